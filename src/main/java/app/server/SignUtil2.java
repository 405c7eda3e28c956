/*
 * Produces HMAC-SHA256 request signatures. toMap flattens a JSONObject into string values, and
 * sign sorts the keys and joins the non-empty pairs into a query-like string. That string is MACed
 * with the given key and hex-encoded through toHex.
 */
package app.server;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUtil2 {
    /**
     * For {b:"2", a:"1", c:""} the signed text is "a=1&b=2". When every value is empty, the
     * builder is empty and substring(0, -1) throws.
     */
    public static String sign(Map<String, String> paramMap, String key) {
        List<String> list = new ArrayList<>(paramMap.keySet());
        Collections.sort(list);

        StringBuilder sb = new StringBuilder();
        for (String name: list) {
            if (paramMap.get(name).isEmpty()) {
                continue;
            }
            sb.append(name).append("=").append(paramMap.get(name)).append("&");
        }

        String params = sb.substring(0, sb.length() - 1);

        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return toHex(mac.doFinal(params.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b: bytes) {
            // Masking with 0xFF turns -1 into 255, giving "ff". A value of 10 gives "a", which is
            // padded to "0a", so each byte becomes exactly two chars.
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public static Map<String, String> toMap(JSONObject object) {
        Map<String, String> params = new HashMap<>();
        Iterator<String> keys = object.keys();

        while(keys.hasNext()) {
            String key = keys.next();
            try {
                // When getString throws, the key gets an empty value, which sign then leaves out.
                params.put(key, object.getString(key));
            } catch (JSONException e) {
                params.put(key, "");
            }
        }

        return params;
    }
}
