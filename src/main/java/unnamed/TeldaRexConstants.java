package unnamed;

/** Constants shared by TeldaRexService and TeldaRexThread. */
public class TeldaRexConstants {
    /**
     * The acceleration flags (AccelerateRequest.accFlag is the name); mode is the number the native
     * client gets in the config ("client.mode") and reports back in VpnEvent.getMode().
     */
    public enum TeldaRexTypes {
        QyVpn(1),
        TeldaRex(2),
        QyPure(3);

        public final int mode;

        TeldaRexTypes(int mode) {
            this.mode = mode;
        }
    }
}
