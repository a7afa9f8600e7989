// Stand-in for Umeng U-Verify's UMTokenRet (one-tap sign-in service, not reachable here): the
// result JSON {"code":..., "msg":..., "token":...} the listener receives.
package com.umeng.umverify.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UMTokenRet {
    private String code, msg, token;

    public String getCode() { return code; }
    public String getToken() { return token; }

    /** Parses a result string; unreadable text gives an empty result (null code). */
    public static UMTokenRet fromJson(String json) {
        UMTokenRet ret = new UMTokenRet();
        try {
            JSONObject o = new JSONObject(json);
            ret.code = o.optString("code", null);
            ret.msg = o.optString("msg", null);
            ret.token = o.optString("token", null);
        } catch (JSONException | NullPointerException ignored) {
        }
        return ret;
    }

    /** The JSON this stand-in's UMVerifyHelper sends. */
    public static String toJson(String code, String msg, String token) {
        try {
            JSONObject o = new JSONObject().put("code", code).put("msg", msg);
            if (token != null) o.put("token", token);
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
