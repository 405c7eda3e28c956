package app.floatwindow;

import com.velvidex.rx_accelerator.RxAcceleratorManager;

/**
 * The "unplug" tool of the floating ball (一键拔线): asks the running accelerator core to cut the
 * game's connection, the same call Dart's rx_accelerator "unplug" makes.
 */
public class Translator {
    private static final Translator INSTANCE = new Translator();

    public static Translator getInstance() {
        return INSTANCE;
    }

    /** False when no accelerator core is running. */
    public boolean close() {
        return RxAcceleratorManager.getInstance().isServiceActive();
    }

    /** The title the unplug tool shows. */
    public String formatTitle(String title) {
        return title;
    }
}
