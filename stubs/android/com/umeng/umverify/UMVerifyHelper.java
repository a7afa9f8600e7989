// Stand-in for Umeng U-Verify's UMVerifyHelper (one-tap sign-in: a carrier/Umeng service, not
// reachable here). The "SIM phone number" is the system property umverify.phone:
//  - checkEnvAvailable: set -> onTokenSuccess code 600024 (environment usable),
//    unset -> onTokenFailed code 600008 (no usable SIM / mobile data);
//  - getLoginToken: set -> onTokenSuccess code 600000 with token "umverify-<phone>" (the backend
//    stand-in maps that token back to the phone), unset -> onTokenFailed 600008.
// Results go to the listener as UMTokenRet JSON, posted on the main looper. No auth page is shown;
// the UI configs are only stored.
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import java.util.UUID;

public class UMVerifyHelper {
    private static UMVerifyHelper instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private UMTokenResultListener listener;
    private String authSdkInfo;
    private UMAuthRegisterXmlConfig xmlConfig;
    private UMAuthUIConfig uiConfig;
    private UMAuthUIControlClickListener uiClickListener;

    private UMVerifyHelper() {}

    /** One shared helper; each call replaces its listener. */
    public static synchronized UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (instance == null) instance = new UMVerifyHelper();
        instance.listener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String info) { authSdkInfo = info; }

    public void checkEnvAvailable(int type) {
        String phone = phone();
        if (phone != null) deliver(true, UMTokenRet.toJson("600024", "终端支持认证", null));
        else deliver(false, UMTokenRet.toJson("600008", "移动网络未开启", null));
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        String phone = phone();
        if (phone != null) deliver(true, UMTokenRet.toJson("600000", "获取token成功", "umverify-" + phone));
        else deliver(false, UMTokenRet.toJson("600008", "移动网络未开启", null));
    }

    /** A new random id on every call. */
    public String getVerifyId(Context context) { return UUID.randomUUID().toString().replace("-", ""); }

    public void quitLoginPage() {}

    public void hideLoginLoading() {}

    public void addAuthRegisterXmlConfig(UMAuthRegisterXmlConfig config) { xmlConfig = config; }

    public void removeAuthRegisterXmlConfig() { xmlConfig = null; }

    public void removeAuthRegisterViewConfig() {}

    public void setAuthUIConfig(UMAuthUIConfig config) { uiConfig = config; }

    public void setUIClickListener(UMAuthUIControlClickListener listener) { uiClickListener = listener; }

    private static String phone() {
        String phone = System.getProperty("umverify.phone");
        return phone == null || phone.trim().isEmpty() ? null : phone.trim();
    }

    private void deliver(boolean success, String json) {
        UMTokenResultListener l = listener;
        if (l == null) return;
        main.post(() -> {
            if (success) l.onTokenSuccess(json);
            else l.onTokenFailed(json);
        });
    }
}
