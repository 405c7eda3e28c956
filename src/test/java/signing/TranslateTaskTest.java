package signing;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import callback.TranslateCallback;
import servers.TranslateServer;
import translate.TranslateRequest;

/** The request signature: a request signed with another secret is refused by the server. */
public class TranslateTaskTest {

    @Test
    public void requestSignedWithWrongSecretIsRefused() throws Exception {
        File data = File.createTempFile("translate", ".txt");
        Files.write(data.toPath(), "account app-1 secret-1\nphrase Start\t开始\n".getBytes(StandardCharsets.UTF_8));
        File image = File.createTempFile("shot", ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        try (TranslateServer server = new TranslateServer(data)) {
            TranslateRequest request = new TranslateRequest(server.url(), "app-1", "other-secret");
            request.setLanguages("auto", "zh");
            request.setText(image.getPath());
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
            assertEquals("54001", new JSONObject(result.get(10, TimeUnit.SECONDS)).getString("error_code"));
        }
    }
}
