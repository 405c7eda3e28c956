/*
 * Runnable bound to one GameAccController; run reaches the controller's connection helper and
 * hands a text message to an object obtained from it.
 */
package api.telemetry;

import com.google.android.gms.common.api.internal.OoO00OOO0_2;

// Disconnects the client because it was signed out
public final class DisconnectLogTask implements Runnable {
    public final GameAccController controller;

    public DisconnectLogTask(GameAccController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        OoO00OOO0_2 clientsettingshelper = this.controller.connection;
        // The message starts with that object's runtime class name, so it names the concrete class
        // rather than the declared type.
        OoO00OOO0_2.OOOOo000ooO(clientsettingshelper).OO0OoO(OoO00OOO0_2.OOOOo000ooO(clientsettingshelper).getClass().getName().concat(" disconnecting because it was signed out."));
    }
}
