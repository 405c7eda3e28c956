package com.velvidex.raybox.core.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.velvidex.raybox.RayboxCore;

/**
 * The screen shown while a guest app starts: it carries the launched activity and its user and
 * closes when the real activity has come up over it.
 */
public class RxAppPreviewActivity extends Activity {
    public static final String EXTRA_ACTIVITY_INFO = "_RX_|_activity_info_";
    public static final String EXTRA_USER_ID = "_RX_|_user_id_";

    public static void startPreview(ActivityInfo info, int userId) {
        Context context = RayboxCore.getInstance().getContext();
        Intent intent = new Intent(context, RxAppPreviewActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_INFO, info);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }
}
