/*
 * The host activity and an event channel to the AIR runtime.
 */
package com.elsarix.core.utils;

import android.app.Activity;

public interface IExtensionContext
{
    Activity getActivity();

    void dispatchEvent( String code, String data );
}
