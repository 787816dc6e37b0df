/*
 * Stand-in for the Adobe AIR runtime, which cannot be had here: only the members that the
 * extensions call, plus what the host example needs to play AIR's part.
 */
package com.adobe.air;

import android.content.res.Configuration;

public interface StateChangeCallback
{
    void onActivityStateChanged( AndroidActivityWrapper.ActivityState state );

    void onConfigurationChanged( Configuration configuration );
}
