// Stand-in for MMKV; see the README.
package com.tencent.mmkv;

import android.content.Context;

/**
 * Stand-in for MMKV (its AAR needs Android native code): the app only calls initialize, which
 * answers the store's root directory.
 */
public final class MMKV {
    private static String rootDir;

    public static String initialize(Context context) {
        // Only the path is set and returned; MMKV also loads its native library here.
        rootDir = context.getFilesDir().getAbsolutePath() + "/mmkv";
        return rootDir;
    }
}
