package com.velvidex.raybox.utils.copy;

import com.velvidex.raybox.utils.copy.CopyListenerAdapter;
import com.velvidex.raybox.RayboxCore;

public class RxCopyPackageResProcess extends CopyListenerAdapter {
    public boolean clearAfterInterrupt = true;

    public boolean isClearAfterInterrupt() {
        return clearAfterInterrupt;
    }

    public void setClearAfterInterrupt(boolean clearAfterInterrupt) {
        this.clearAfterInterrupt = clearAfterInterrupt;
    }

    public void tryToDoAfterInterrupted(final String packageName) {
        if (!isDoInterrupt() && isClearAfterInterrupt()) {
            // Delete the app data on a separate thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RayboxCore.getInstance().deleteAppData(packageName);
                }
            }).start();
        }
        super.tryToDoAfterInterrupted();
    }
}
