/*
 * Lets a caller fetch a parameter Bundle for a plugin package and a target package. DEFAULT
 * answers null for every pair, so callers must handle a null result.
 */
package com.velvidex.raybox.core;

import android.os.Bundle;

public interface IOpenRxAppFromRxApp {

    IOpenRxAppFromRxApp DEFAULT = new IOpenRxAppFromRxApp() {

        @Override
        public Bundle getParamBundle(String pluginPkg, String targetPkg) {
            return null;
        }
    };

    Bundle getParamBundle(String pluginPkg, String targetPkg);
}
