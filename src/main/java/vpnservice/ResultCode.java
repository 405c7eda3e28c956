/*
 * Maps each VPN start outcome to an int: 0 means success, and 4001–4005 identify the failed step.
 */
package vpnservice;

public enum ResultCode {
    SUCCESS(0),
    START_EXCEPTION(4001),
    INIT_CONFIG_FAIL(4002),
    START_FAIL(4003),
    SETUP_EXCEPTION(4004),
    VPN_ESTABLISH_NULL(4005);

    private final int code;

    ResultCode(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}
