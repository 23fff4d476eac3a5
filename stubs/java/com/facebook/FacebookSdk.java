// Stand-in for the Facebook SDK's FacebookSdk (com.facebook): the stand-ins need no set-up, so
// sdkInitialize has nothing to do. Not the real SDK.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
