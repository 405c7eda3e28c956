package signing;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import callback.TranslateCallback;
import servers.TranslationServer;
import translate.TranslateRequest;

public class TranslateTaskTest {

    private TranslationServer server;
    private File image;

    @Before
    public void setUp() throws Exception {
        image = File.createTempFile("shot", ".jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(image.toPath()))) {
            md5.append(String.format("%02x", b));
        }
        File data = File.createTempFile("translations", ".tsv");
        Files.write(data.toPath(), (md5 + "\tStart\t开始\t10 20 30 40\n").getBytes(StandardCharsets.UTF_8));
        server = new TranslationServer("app1", "secret1", data);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject translate(String secret) throws Exception {
        TranslateRequest request = new TranslateRequest(server.url(), "app1", secret);
        request.setLanguages("auto", "zh");
        request.setText(image.getPath());
        request.setMode(2);
        request.setFormat(2);
        CompletableFuture<String> result = new CompletableFuture<>();
        TranslateTask task = new TranslateTask();
        task.setRequest(request);
        task.execute(new TranslateCallback() {
            @Override
            public void onSuccess(String body) {
                result.complete(body);
            }

            @Override
            public void onFailure(Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return new JSONObject(result.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void signedPictureIsTranslated() throws Exception {
        JSONObject reply = translate("secret1");
        assertEquals("0", reply.getString("error_code"));
        JSONObject item = reply.getJSONObject("data").getJSONArray("content").getJSONObject(0);
        assertEquals("Start", item.getString("src"));
        assertEquals("10 20 30 40", item.getString("rect"));
    }

    @Test
    public void wrongSecretGivesSignError() throws Exception {
        assertEquals("54001", translate("other").getString("error_code"));
    }
}
