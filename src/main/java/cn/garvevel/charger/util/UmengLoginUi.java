/*
 * Configures the look of the Umeng one-tap auth page and forwards its events. initUI clears
 * earlier registrations, registers the custom XML layout with this object as its view delegate,
 * builds the UI config (texts, colours, privacy links from CacheUtil, orientation), and installs
 * this object as the click listener. onViewCreated wires the layout's back image, and onClick
 * turns SDK click codes into UmengUiListener calls, which UmengLoginHelper implements.
 */
package cn.garvevel.charger.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import cn.garvevel.charger.R;

import com.alibaba.fastjson.JSONObject;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.view.UMAbstractPnsViewDelegate;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

public class UmengLoginUi extends UMAbstractPnsViewDelegate implements UMAuthUIControlClickListener {

    public Context mContext;
    public UMVerifyHelper mUMVerifyHelper;
    private UmengUiListener mUiListener;

    /**
     * The helper and listener are kept for initUI and the callbacks; initUI must be called for any
     * configuration to take effect.
     */
    public UmengLoginUi(Context context, UMVerifyHelper UMVerifyHelper, UmengUiListener uiListener) {
        mContext = context;
        mUMVerifyHelper = UMVerifyHelper;
        mUiListener = uiListener;
    }

    public void initUI() {
        // Removes configs registered by an earlier initUI call, since each login builds a new
        // instance of this class on the same helper.
        mUMVerifyHelper.removeAuthRegisterXmlConfig();
        mUMVerifyHelper.removeAuthRegisterViewConfig();
        // Only on API 26 (O) is the orientation SCREEN_ORIENTATION_BEHIND; every other version
        // uses sensor portrait.
        int mScreenOrientation = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

        // Registering with this object as delegate makes the SDK call onViewCreated with the
        // inflated custom layout.
        UMAuthRegisterXmlConfig xmlBuilder = new UMAuthRegisterXmlConfig.Builder().setLayout(R.layout.activity_umeng_login, this).build();
        mUMVerifyHelper.addAuthRegisterXmlConfig(xmlBuilder);

        // setLogBtnToastHidden(true) suppresses the SDK toast, leaving umengUiListenerClickLogin
        // to warn. The two privacy URLs are read from CacheUtil when the config is built.
        UMAuthUIConfig uiConfig = new UMAuthUIConfig.Builder()
                .setStatusBarColor(Color.BLACK)
                .setLightColor(true)
                .setNavHidden(true)
                .setLogBtnToastHidden(true)
                .setNumberSize(22)
                .setSloganText("快速找桩，就用合肥充电~")
                .setLogBtnText(" ")
                .setLogBtnHeight(45)
                .setLogBtnMarginLeftAndRight(40)
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setSwitchAccText("切换到验证码/密码登录")
                .setLogBtnBackgroundDrawable(mContext.getDrawable(R.drawable.icon_umeng_login_btn))
                .setSwitchAccTextColor(0xff49a34a)
                .setAppPrivacyColor(0xff666666, 0xff49a34a)
                .setSloganTextColor(0xffabb1b8)
                .setSwitchAccTextSize(14)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setWebNavReturnImgPath("ic_back_arrow")
                .setWebSupportedJavascript(true)
                .setAppPrivacyOne("《用户服务协议》", CacheUtil.INSTANCE.getPrivacyAgreed().getUserProtocol())
                .setAppPrivacyTwo("《隐私条款》", CacheUtil.INSTANCE.getPrivacyAgreed().getPrivacyProtocol())

                .setScreenOrientation(mScreenOrientation)

                .create();

        mUMVerifyHelper.setAuthUIConfig(uiConfig);
        // Routes page clicks to onClick below.
        mUMVerifyHelper.setUIClickListener(this);
    }

    @Override
    public void onViewCreated(View view) {
        // The right-side nav image acts as back and triggers teardown in the helper.
        view.findViewById(R.id.nav_right_img).setOnClickListener((view1) -> {
            mUiListener.umengUiListenerBack();
        });
    }

    @Override
    public void onClick(String code, Context context, String jsonString) {
        // Clicks with an empty code are ignored, and the JSON is parsed only for non-empty codes.
        if (!TextUtils.isEmpty(code)) {
            JSONObject jsonObj = JSONObject.parseObject(jsonString);
            // The checkbox state is forwarded only when the payload carries an isChecked key.
            if ("700003".equals(code) && jsonObj.containsKey("isChecked")) {
                boolean isChecked = jsonObj.getBoolean("isChecked");
                mUiListener.umengUiListenerClickAgreeProtocol(isChecked);// 选择协议按钮
            }
            if ("700002".equals(code)) {
                mUiListener.umengUiListenerClickLogin();// 登录按钮
            }
        }

    }

    /**
     * Implemented by UmengLoginHelper to receive back, login and protocol-checkbox events from the
     * auth page.
     */
    public interface UmengUiListener {
        void umengUiListenerBack();// 返回按钮点击返回逻辑

        void umengUiListenerWeChat();

        void umengUiListenerClickLogin();

        void umengUiListenerClickAgreeProtocol(boolean isChecked);// 选择协议按钮
    }
}
