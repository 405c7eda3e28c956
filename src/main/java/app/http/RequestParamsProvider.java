package app.http;

import java.util.HashMap;

/** The shared default parameters that DefaultParamsMap starts from; the tree names none. */
public class RequestParamsProvider {

    public static HashMap<String, String> getDefaultParams() {
        return new HashMap<>();
    }
}
