// Stand-in for Umeng's UMShareAPI (com.umeng.umsdk:share-core), not served by any registry reached here: called
// members only. No share or sign-in is ever in flight, so activity results are not for it.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
