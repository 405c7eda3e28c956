package com.velvidex.raybox.core.interfaces;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.Map;

public class RxCoreInterface {
    /**
     * 应用安装和卸载监听
     */
    public interface AppRequestListener {
        //当要通过第三方应用商店安装是调用
        void onRequestThirdInstall(String pluginPackageName, String pluginAuth, String versionCode);

        //当应用要安装时调用
        void onRequestInstall(String packageName);

        //当 GMS 支持未安装时调用
        void onRequestGmsSupportNotInstalled();

        //当应用安装完成时调用
        void onRequestInstallSuccess(Map uuidList);

        //当应用卸载时调用
        void onRequestUninstall(String packageName);

        /**
         * Reports a provider install failure with the package, its version code and extra details.
         */
        void onInstallProviderError(String packageName, int versionCode, Bundle extras);
    }

    /**
     * 注入 BugLy 的监听器
     */
    public interface BugLyListener {
        void onStart(Context context);
    }

    /**
     *  悬浮按钮监听
     */
    public interface FloatButtonListener {
        void onStart(Activity context);

        void onRequestInfo(Map uuidList);

        void onRequestInfoFail(Map uuidList);
    }

    /**
     *  对话框监听
     */
    public interface DialogListener {
        void onStart(Activity context, Bundle bundle);
    }

    /**
     *  快捷方式监听
     */
    public interface OnEmitShortcutListener {
        /**
         * Called when a shortcut is emitted; it returns the label to use, given the proposed name.
         */
        String getName(String name);

        /**
         * Returns the icon to use, given the proposed bitmap.
         */
        Bitmap getIcon(Bitmap bitmap);
    }
}
