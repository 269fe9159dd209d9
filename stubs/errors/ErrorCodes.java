// Stand-in: the ACRCloud SDK's error type (the SDK isn't served): a code and its text, given to listeners as
// the same JSON shape the server answers with ({"status":{"code":..,"msg":..}}).
package errors;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorCodes extends Exception {
    public final int code;

    public ErrorCodes(int code, String detail) {
        super(detail);
        this.code = code;
    }

    public static String describe(int code) {
        return describeWithDetail(code, null);
    }

    public static String describeWithDetail(int code, String detail) {
        String msg;
        switch (code) {
            case 1001: msg = "No result"; break;
            case 2000: msg = "Recording error"; break;
            case 2001: msg = "Network error"; break;
            case 2002: msg = "Unreadable response"; break;
            case 2004: msg = "No fingerprint could be made"; break;
            case 2005: msg = "Timed out"; break;
            case 2006: msg = "Unknown engine type"; break;
            case 2010: msg = "No session"; break;
            default: msg = "Error";
        }
        if (detail != null) {
            msg = msg + ": " + detail;
        }
        try {
            return new JSONObject().put("status", new JSONObject().put("code", code).put("msg", msg)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return describeWithDetail(code, getMessage());
    }
}
