package unnamed;

/**
 * What the VPN service side (TeldaRexService, QyVpnAuthActivity) asks of the accelerator module:
 * its state, its string/icon resources and key names. Found through ModuleServiceLocator.
 */
public interface ModuleService {
    boolean isVpnPortConnected();

    void execStartVpnService();

    void debugPrintln(String info);

    int getAccCodeValue(String flag);

    /** A string resource id, -1 when unknown. */
    int getResourceStr(String flag);

    /** A drawable resource id, -1 when unknown. */
    int getDrawableIcon(String flag);

    String getAccKeyString(String flag);
}
