package params;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Values that RequestSigner signs: headers (salt, cuid, mac) and file params ("image").
 */
public class SignParams {

    public static class Param {
        public final File value;

        public Param(File value) {
            this.value = value;
        }
    }

    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, Param> params = new HashMap<>();

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, Param> getParams() {
        return params;
    }
}
