/*
 * Builds a request signature: the lowercase MD5 of prefix, optional image file hash, the salt,
 * cuid and mac headers, and suffix, concatenated in that order.
 */
package signing;

import translate.TranslateRequest;

import java.util.Map;

import hashing.Md5Helper;
import params.SignParams;

public class RequestSigner {
    public static String buildSignature(TranslateRequest request, SignParams signParams) {
        if (request == null || signParams == null) {
            // A missing request or parameter set gives an empty signature rather than an
            // exception.
            return "";
        }
        Map<String, String> headers = signParams.getHeaders();
        Map<String, SignParams.Param> params = signParams.getParams();
        String prefix = request.getPrefix();
        String imageHash = "";
        if (params.containsKey("image")) {
            // The image parameter's value is hashed as a file; without it this segment is empty.
            imageHash = Md5Helper.hashFile(params.get("image").value).toLowerCase();
        }
        String sign = Md5Helper.hashString(prefix
                + imageHash
                + headers.get("salt")
                + headers.get("cuid")
                + headers.get("mac")
                + request.getSuffix()).toLowerCase();
        return sign;
    }
}
