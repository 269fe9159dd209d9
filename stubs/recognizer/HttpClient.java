// Stand-in: the ACRCloud SDK's server recognizer (the SDK isn't served): opens a session and signs the
// requests RecordingThread posts to config.host.
package recognizer;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import client.EngineConfig;
import errors.ErrorCodes;
import net.RequestBuilder;

public class HttpClient implements RequestClient {
    public final EngineConfig config;

    public HttpClient(EngineConfig config) {
        this.config = config;
    }

    public String getRequestUrl() {
        return "http://" + config.host + "/v1/identify";
    }

    public HashMap createParams() {
        HashMap params = new HashMap();
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    /** Adds "signature": HMAC-SHA1 with the access secret over the text values, in key order. */
    public void signParams(Map params) {
        StringBuilder text = new StringBuilder();
        for (Object entry : new TreeMap(params).entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            if (e.getValue() instanceof String) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('\n');
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(String.valueOf(config.accessSecret).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] signature = mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8));
            params.put("signature", Base64.encodeToString(signature, Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public EngineResponse requestSession(Map<String, String> extraParams) throws ErrorCodes {
        HashMap params = createParams();
        params.put("action", "session");
        params.put("access_key", config.accessKey);
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        signParams(params);
        EngineResponse response = new EngineResponse();
        response.parse(RequestBuilder.post(getRequestUrl(), params, config.requestTimeoutMs));
        return response;
    }
}
