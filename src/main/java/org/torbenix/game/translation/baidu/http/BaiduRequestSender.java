/*
 * Sends a TranslateRequest over HTTP with OkHttp and delivers the result asynchronously to a
 * callback. buildCall makes a bare GET when the request is null or marked GET, ignoring its
 * fields. Otherwise it POSTs a body built by buildRequestBody: URL-encoded form fields when there
 * are no files, or multipart form data holding each file and then each field. One client is
 * created per sender and reused for every call.
 */
package org.torbenix.game.translation.baidu.http;

import java.io.File;
import java.util.Map;

import translate.TranslateRequest;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class BaiduRequestSender {
    private final OkHttpClient httpClient = new OkHttpClient.Builder().build();

    /**
     * The builder is typed Object so one loop can fill either builder kind; any other type
     * silently adds nothing.
     */
    private static void addFormFields(Object builder, TranslateRequest request) {
        for(Map.Entry<String, String> entry : request.getFields().entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            if(builder instanceof FormBody.Builder) {
                ((FormBody.Builder)builder).add(name, value);
            } else if(builder instanceof MultipartBody.Builder) {
                ((MultipartBody.Builder)builder).addFormDataPart(name, value);
            }
        }

    }

    private static RequestBody buildRequestBody(TranslateRequest request) {
        Map<String, TranslateRequest.FilePart> partMap = request.getFiles();
        RequestBody requestBody;
        // An empty file map selects a plain URL-encoded form; any file forces multipart.
        if(partMap.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            addFormFields(builder, request);
            requestBody = builder.build();
        } else {
            MultipartBody.Builder builder = (new MultipartBody.Builder()).setType(MultipartBody.FORM);

            for(String name : partMap.keySet()) {
                TranslateRequest.FilePart filePart = partMap.get(name);
                File file = filePart.file;
                String contentType = filePart.contentType;
                // Each file part takes its map key as field name and the file's own name as
                // filename, with the body read from the file under the given content type.
                builder.addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse(contentType), file));
            }

            addFormFields(builder, request);
            requestBody = builder.build();
        }

        return requestBody;
    }

    private static Call buildCall(OkHttpClient httpClient, String url, TranslateRequest request) {
        Call call;
        if(request != null && !request.isGet()) {
            Request.Builder builder = (new Request.Builder()).url(url);
            builder.post(buildRequestBody(request));
            Request requestBuild = builder.build();
            call = httpClient.newCall(requestBuild);
        } else {
            Request requestBuild = (new Request.Builder()).url(url).build();
            call = httpClient.newCall(requestBuild);
        }

        return call;
    }

    public void send(String url, TranslateRequest request, ResponseCallback<?> callback) {
        Call call = buildCall(this.httpClient, url, request);
        // enqueue returns at once; OkHttp runs the request on its own threads and reports success
        // or failure to the callback.
        call.enqueue(callback);
    }

}
