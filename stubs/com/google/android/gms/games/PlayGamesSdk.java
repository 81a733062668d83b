// Stand-in for Play Games Services v2 (not served): start-up of the games SDK, which has nothing to start here.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
    }
}
