package signing;

import org.torbenix.game.translation.baidu.http.BaiduRequestSender;
import org.torbenix.game.translation.baidu.http.ResponseCallback;

import java.io.File;
import java.io.IOException;

import callback.TranslateCallback;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;
import params.SignParams;
import translate.TranslateRequest;

/**
 * Sends one picture-translation request: the image named by the request text is signed with
 * RequestSigner and posted with the account fields to the request URL. The callback runs on an
 * OkHttp worker thread with the response body, or with the failure.
 */
public class TranslateTask {

    private static final BaiduRequestSender SENDER = new BaiduRequestSender();

    private TranslateRequest request;

    public void setRequest(TranslateRequest request) {
        this.request = request;
    }

    public void execute(final TranslateCallback callback) {
        if (request == null || request.getText() == null) {
            callback.onFailure(new IllegalStateException("no translate request"));
            return;
        }
        File image = new File(request.getText());
        SignParams signParams = new SignParams();
        signParams.getHeaders().put("salt", String.valueOf(System.currentTimeMillis()));
        signParams.getHeaders().put("cuid", "APICUID");
        signParams.getHeaders().put("mac", "mac");
        signParams.getParams().put("image", new SignParams.Param(image));

        request.addField("appid", request.getPrefix());
        for (String name : signParams.getHeaders().keySet()) {
            request.addField(name, signParams.getHeaders().get(name));
        }
        request.addField("version", "3");
        request.addField("sign", RequestSigner.buildSignature(request, signParams));
        request.addFile("image", image, "image/jpeg");

        SENDER.send(request.getUrl(), request, new ResponseCallback<String>() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        callback.onFailure(new IOException("HTTP " + response.code()));
                        return;
                    }
                    callback.onSuccess(body.string());
                }
            }
        });
    }
}
