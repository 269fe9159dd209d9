// Stand-in: the ACRCloud SDK's HTTP helper (the SDK isn't served): a multipart form POST, byte arrays as file parts.
package net;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import errors.ErrorCodes;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class RequestBuilder {
    private RequestBuilder() {}

    public static String post(String url, Map params, int timeoutMs) throws ErrorCodes {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Object entry : params.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            String key = String.valueOf(e.getKey());
            if (e.getValue() instanceof byte[]) {
                body.addFormDataPart(key, key, RequestBody.create(MediaType.parse("application/octet-stream"), (byte[]) e.getValue()));
            } else {
                body.addFormDataPart(key, String.valueOf(e.getValue()));
            }
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        try (Response response = client.newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new ErrorCodes(3000, "HTTP " + response.code());
            }
            return response.body().string();
        } catch (IOException e) {
            throw new ErrorCodes(2001, e.getMessage());
        }
    }
}
