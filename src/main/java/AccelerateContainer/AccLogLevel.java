package AccelerateContainer;

import java.io.Serializable;

/** A gateway route of an AccelerateRequest: destination network and its netmask. */
public class AccLogLevel implements Serializable {
    public String dest;
    public String mask;

    public AccLogLevel(String dest, String mask) {
        this.dest = dest;
        this.mask = mask;
    }

    public String getDest() {
        return dest;
    }

    public String getMask() {
        return mask;
    }
}
