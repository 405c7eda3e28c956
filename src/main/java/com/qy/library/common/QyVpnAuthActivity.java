/*
 * Checks VPN permission with VpnService.prepare and reports the result as a broadcast limited to
 * this app's package. When the intent carries a profile, a granted permission instead starts the
 * VPN service named in the intent with that profile. If no consent is needed, onCreate acts at
 * once and closes. Otherwise it opens the system consent screen and starts a Timer that polls
 * while waiting. The lifecycle callbacks, onActivityResult and the timer thread share the paused,
 * resultReceived and static isBreaking flags to tell whether the consent screen closed without
 * returning a result.
 */
package com.qy.library.common;

import AccelerateContainer.AccelerateRequest;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AccResourceFiles;
import unnamed.ModuleService;
import unnamed.ModuleServiceLocator;

/**
 * 描述：本页面专门应用于处理VPN设备端权限
 */
public class QyVpnAuthActivity extends Activity {

    /**
     * Set in onPause and cleared in onResume and onDestroy; the timer takes a paused page as a
     * sign that the consent dialog still covers it.
     */
    public boolean paused = false;
    /**
     * Set once onActivityResult runs, so a timer tick that races with the result does not also
     * report an abnormal close.
     */
    public boolean resultReceived = false;
    /**
     * Non-null only while polling; cancelPermissionTimer nulls it, so cancelling again from
     * another path does nothing.
     */
    public Timer permissionTimer;
    public ModuleService moduleService = null;
    /**
     * Static, so every instance shares it; while true, startVpnService does nothing and the next
     * timer tick closes the page.
     */
    public static boolean isBreaking = false;
    /**
     * Static flag set in onCreate and not cleared in this class.
     */
    public static boolean isCreated = false;
    /**
     * Read from the "profile" extra: null means only the permission is checked, non-null means the
     * VPN is started after consent.
     */
    public AccelerateRequest profile;

    /**
     * 描述：关闭当前页面
     */
    public final void closePage(String from) {
        if (moduleService != null) {
            moduleService.debugPrintln("======QyVpnAuthActivity======>closePage:" + from);
        }
        // Can run on the Timer thread as well as the main thread, because the timer task calls
        // closePage directly.
        finish();
    }

    /**
     * 描述：启动intent中指定的VPN服务，并传入profile
     */
    public final void startVpnService() {
        if (!isBreaking) {
            String vpnServiceName = getIntent().getStringExtra("vpnServiceName");
            // With no "vpnServiceName" extra, nothing is started and no broadcast is sent.
            if (TextUtils.isEmpty(vpnServiceName)) return;
            if (moduleService != null) {
                moduleService.execStartVpnService();
            }
            Intent i = new Intent();
            i.setClassName(QyVpnAuthActivity.this, vpnServiceName);
            i.putExtra("profile", profile);
            // A service started with startForegroundService must call startForeground soon after
            // it starts, or Android stops it.
            QyVpnAuthActivity.this.startForegroundService(i);
        }
    }

    /**
     * 描述：取消定时器
     */
    public final void cancelPermissionTimer() {
        try {
            if (permissionTimer != null) {
                // Timer.cancel stops future runs, but a run that is already executing still
                // finishes.
                permissionTimer.cancel();
                permissionTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述：发送授权检查失败或被拒绝的广播，errMsg不为空时附加在提示信息后
     */
    public final void sendAuthBroadcast(String errMsg) {
        Intent intent = new Intent(moduleService != null ? moduleService.getAccKeyString("BroadCastAccAction") : "");
        intent.setPackage(getPackageName());
        // A null profile reports the check-fail code and a non-null profile reports the refused
        // code. Either way errMsg is appended in parentheses, so "notNormalClose" gives the
        // message followed by "(notNormalClose)".
        if (profile == null) {
            intent.putExtra(moduleService != null ? moduleService.getAccKeyString("AccErrCodeKey") : "",
                    moduleService != null ? moduleService.getAccCodeValue("QyCode_VpnAuthCheckFail") : -1);
            intent.putExtra(moduleService != null ? moduleService.getAccKeyString("AccErrMsgKey") : "",
                    getString(moduleService != null ? moduleService.getResourceStr("msg_vpn_auth_check_fail") : -1)
                            + (!TextUtils.isEmpty(errMsg) ? ("(" + errMsg + ")") : ""));
        } else {
            intent.putExtra(moduleService != null ? moduleService.getAccKeyString("AccErrCodeKey") : "",
                    moduleService != null ? moduleService.getAccCodeValue("QyCode_VpnAuthRefused") : -1);
            intent.putExtra(moduleService != null ? moduleService.getAccKeyString("AccErrMsgKey") : "",
                    getString(moduleService != null ? moduleService.getResourceStr("msg_vpn_auth_refused") : -1)
                            + (!TextUtils.isEmpty(errMsg) ? ("(" + errMsg + ")") : ""));
        }
        sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (moduleService != null) {
            moduleService.debugPrintln("======QyVpnAuthActivity======>onActivityResult:" + resultCode);
        }
        // Set before the timer is cancelled, so a tick already running skips the abnormal-close
        // branch.
        resultReceived = true;
        cancelPermissionTimer();
        if (resultCode == RESULT_OK) {//用户允许回传到onActivityResult时resultCode == -1
            // With no profile, only the check-pass broadcast is sent; with a profile,
            // startVpnService runs and this method sends no broadcast.
            if (profile == null) {
                Intent i = new Intent(moduleService != null ? moduleService.getAccKeyString("BroadCastAccAction") : "");
                i.setPackage(getPackageName());
                i.putExtra(moduleService != null ? moduleService.getAccKeyString("AccErrCodeKey") : "",
                        moduleService != null ? moduleService.getAccCodeValue("QyCode_VpnAuthCheckPass") : -1);
                i.putExtra(moduleService != null ? moduleService.getAccKeyString("AccErrMsgKey") : "",
                        getString(moduleService != null ? moduleService.getResourceStr("msg_vpn_auth_check_pass") : -1));
                sendBroadcast(i);
            } else {
                startVpnService();
            }
        } else {//用户拒绝
            // Any result other than RESULT_OK, including a cancel, is reported as refused, whether
            // or not a profile was given.
            Intent i = new Intent(moduleService != null ? moduleService.getAccKeyString("BroadCastAccAction") : "");
            i.setPackage(getPackageName());
            i.putExtra(moduleService != null ? moduleService.getAccKeyString("AccErrCodeKey") : "",
                    moduleService != null ? moduleService.getAccCodeValue("QyCode_VpnAuthRefused") : -1);
            i.putExtra(moduleService != null ? moduleService.getAccKeyString("AccErrMsgKey") : "",
                    getString(moduleService != null ? moduleService.getResourceStr("msg_vpn_auth_refused") : -1));
            sendBroadcast(i);
        }
        // Every branch ends by closing the page.
        closePage("onActivityResult");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        isCreated = true;
        // The content is a blank View, so the page shows no UI of its own.
        View view = new View(this);
        setContentView(view);
        profile = (AccelerateRequest) getIntent().getSerializableExtra("profile");
        // If the locator has no module service, creation stops with an exception before any
        // permission work is done.
        moduleService = (ModuleService) ModuleServiceLocator.getService(ModuleServiceLocator.moduleServiceKey);
        if (moduleService == null) {
            throw new NullPointerException("QyVpnAuthActivity iModuleService is empty, Please check whether the implementation class existence!");
        }
        // A null result means permission is already granted. Otherwise the returned intent opens
        // the system consent activity.
        Intent intent = VpnService.prepare(this);//检查vpn相关权限
        if (moduleService != null) {
            moduleService.debugPrintln("======QyVpnAuthActivity======>intent:" + (intent != null));
        }
        if (intent != null) {
            try {
                if (moduleService != null) {
                    moduleService.debugPrintln("======QyVpnAuthActivity======>startActivityForResult");
                }
                // Request code 0; onActivityResult does not check the request code.
                startActivityForResult(intent, 0);
                //用户没允许授权的话，这里来定时器来检查页面是否退出了
                permissionTimer = new Timer();
                // The 800 ms delay and 1000 ms period give ticks at about 0.8 s, 1.8 s, 2.8 s and
                // so on, until the timer is cancelled.
                permissionTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (QyVpnAuthActivity.this.isBreaking) {
                            cancelPermissionTimer();
                            closePage("checkPermissionTimer isBreaking");
                            return;
                        }
                        // Three checks run in order: this dialog lookup by class name, then the
                        // top activity's name, then the paused flag. If any of them is true,
                        // polling continues.
                        boolean isShowVpnAuthDialog = AccResourceFiles.getInstance().checkDialogShowing(QyVpnAuthActivity.this
                                , "com.android.vpndialogs.ConfirmDialog", (msg) -> {
                                    if (moduleService != null) {
                                        moduleService.debugPrintln(msg);
                                    }
                                    return null;
                                });
                        if (!isShowVpnAuthDialog) {
                            //如果上面方法没有检查到本组件弹出的VPN授权弹窗，则再做以下特殊处理
                            String topActName = AccResourceFiles.getInstance().getTopActivityName(QyVpnAuthActivity.this, (msg) -> {
                                if (moduleService != null) {
                                    moduleService.debugPrintln(msg);
                                }
                                return null;
                            });
                            // For example, a top activity name of
                            // "com.android.vpndialogs.ConfirmDialog" contains ".vpndialogs." and
                            // counts as the dialog showing.
                            isShowVpnAuthDialog = !TextUtils.isEmpty(topActName) && topActName.contains(".vpndialogs.");
                        }
                        if (!isShowVpnAuthDialog) {
                            //如果还是没确定，则再双重以本页面是否pause进行判断
                            isShowVpnAuthDialog = paused;
                        }
                        if (moduleService != null) {
                            moduleService.debugPrintln("======QyVpnAuthActivity======>isPagePause:" + paused + "===>isShowVpnAuthDialog:" + isShowVpnAuthDialog);
                        }
                        // Only when all three checks fail and no result has arrived is this
                        // treated as an abnormal close. It reports check-fail with a null profile,
                        // or refused with a profile.
                        if (!isShowVpnAuthDialog && !resultReceived) {
                            cancelPermissionTimer();
                            sendAuthBroadcast("notNormalClose");
                            closePage("checkPermissionTimer notNormalClose");
                        }
                    }
                }, 800, 1000);
            } catch (Exception e) {
                // If launching the consent screen or scheduling the timer throws, the exception
                // message is passed on as the broadcast's errMsg.
                cancelPermissionTimer();
                sendAuthBroadcast(e.getMessage());
                closePage("startActivityForResult checkPermissionTimer err:" + e.getMessage());
            }
        } else {//不需要授权
            // Same handling as a RESULT_OK result in onActivityResult, because no consent is
            // needed.
            if (profile == null) {
                Intent i = new Intent(moduleService != null ? moduleService.getAccKeyString("BroadCastAccAction") : "");
                i.setPackage(getPackageName());
                i.putExtra(moduleService != null ? moduleService.getAccKeyString("AccErrCodeKey") : "",
                        moduleService != null ? moduleService.getAccCodeValue("QyCode_VpnAuthCheckPass") : -1);
                i.putExtra(moduleService != null ? moduleService.getAccKeyString("AccErrMsgKey") : "",
                        getString(moduleService != null ? moduleService.getResourceStr("msg_vpn_auth_check_pass") : -1));
                sendBroadcast(i);
            } else {
                startVpnService();
            }
            closePage("notEmptyIntent");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (moduleService != null) {
            moduleService.debugPrintln("======QyVpnAuthActivity======>onResume");
        }
        // Back in front, so the timer no longer treats the page as covered by the dialog.
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (moduleService != null) {
            moduleService.debugPrintln("======QyVpnAuthActivity======>onPause");
        }
        // Used by the timer as the last check that the consent dialog is still in front.
        paused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (moduleService != null) {
            moduleService.debugPrintln("======QyVpnAuthActivity======>onDestroy:" + paused);
        }
        // Reset so a later timer tick cannot read a stale paused state.
        paused = false;
    }
}
