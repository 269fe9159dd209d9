// Stand-in: the ACRCloud SDK's parsed server answer (the SDK isn't served). The whole JSON text stays in
// message, which is what listeners get; the session and status fields are read from it.
package recognizer;

import org.json.JSONException;
import org.json.JSONObject;

import errors.ErrorCodes;

public class EngineResponse {
    public int status;
    public String message;
    public String ekey;
    public int fpTime;
    public int serviceType;
    public int engineType;
    public int humFpType = -1;
    public int autoIntervalMs;
    public int matchedServiceType;
    public long costTime;

    public void parse(String json) throws ErrorCodes {
        try {
            JSONObject root = new JSONObject(json);
            status = root.getJSONObject("status").getInt("code");
            message = json;
            ekey = root.optString("ekey", null);
            fpTime = root.optInt("fp_time");
            serviceType = root.optInt("service_type");
            engineType = root.optInt("engine_type");
            humFpType = root.optInt("hum_fp_type", -1);
            autoIntervalMs = root.optInt("auto_interval_ms");
            matchedServiceType = root.optInt("result_type");
        } catch (JSONException e) {
            throw new ErrorCodes(2002, e.getMessage());
        }
    }
}
