/*
 * Proxy activity that the launcher intents from App's configuration are sent to. Intents whose
 * action is a notification action are forwarded to MainActivity. Any other intent either starts
 * the app, finishes at once, or finishes after two animation frames, depending on AppLauncher's
 * state. Every path ends with finish and no transition animation.
 */
package org.torbenix.game;

import app.teldafen.AppBootstrap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.core.AppLauncher;
import app.core.NotificationActions;

public class LauncherProxyActivity extends Activity {

    /**
     * 判断是否为代理拦截的 intent
     */
    public final boolean isProxyIntent(Intent intent) {
        if (intent == null) return false;
        String action = intent.getAction();
        boolean isNotificationAction = NotificationActions.isNotificationAction(action);
        return isNotificationAction;
    }
    /**
     * 等待两帧动画后结束代理
     */
    public final void finishAfterFrames() {
        View decor = getWindow().getDecorView();
        // The nested post means finishProxy runs on the second animation callback, not the first.
        decor.postOnAnimation(() -> {
            decor.postOnAnimation(() -> finishProxy());
        });
    }
    /**
     * 结束代理 Activity
     */
    public final void finishProxy() {
        finish();
        // Called right after finish to suppress the exit transition.
        overridePendingTransition(0, 0);
    }
    /**
     * 把代理 intent 转交给 MainActivity
     */
    public final void relaunchMainActivity(Intent intent) {
        // The copy keeps the action and extras. SINGLE_TOP with CLEAR_TOP reuses an existing
        // MainActivity instead of stacking a new one.
        Intent next = new Intent(intent);
        next.setClass(this, MainActivity.class);
        next.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NO_ANIMATION
        );
        startActivity(next);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        AppBootstrap.applySplashExitAnimation(this);
        // Checked in this order: not alive → launch and finish; active keys → finish at once;
        // otherwise finish after two frames.
        if (!isProxyIntent(getIntent())) {
            // 未存活时直接启动
            if (!AppLauncher.isActivityAlive()) {
                AppLauncher.launchApp(this);
                finishProxy();
                return;
            }
            if (AppLauncher.hasActiveKeys()) {
                finishProxy();
                return;
            }
            finishAfterFrames();
            return;
        } else{
            relaunchMainActivity(getIntent());
            finishProxy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see it. Intents that are not proxy
        // intents are stored but otherwise left alone.
        setIntent(intent);
        if (isProxyIntent(intent)) {
            relaunchMainActivity(intent);
            finishProxy();
        }
    }
}
