/*
 * Finds a sound by building its resource name at runtime, so adding a raw file named after the
 * code is enough for it to be found.
 */
package com.pelrorex.tryfits.common.play;

import android.content.Context;

/**
 * Maps a sound code of the app (e.g. 10011, the end-of-run sound) to its raw resource, which is
 * named "sound_" followed by the code.
 */
public class AudioResolver {

    private static final String PREFIX = "sound_";

    /**
     * @return the raw resource id, or 0 when the app has no sound for this code
     */
    public static int getRawResId(Context context, int soundCode) {
        // Resources.getIdentifier returns 0 when no such name exists. Example: code 10011 looks up
        // raw sound_10011.
        return context.getResources().getIdentifier(PREFIX + soundCode, "raw", context.getPackageName());
    }
}
