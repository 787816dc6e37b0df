/*
 * Stand-in for the Adobe AIR runtime, which cannot be had here: only the members that the
 * extensions call, plus what the host example needs to play AIR's part.
 */
package com.adobe.air;

import android.content.Intent;

public interface ActivityResultCallback
{
    void onActivityResult( int requestCode, int resultCode, Intent intent );
}
