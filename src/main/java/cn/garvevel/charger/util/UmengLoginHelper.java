/*
 * Process-wide singleton that drives the Umeng one-tap phone login. login() stores the caller's
 * context and callback, shows a loading dialog, configures the verify helper with the secret key
 * from the cached app config, starts the environment check, and builds UmengLoginUi to style the
 * auth page and report clicks back through UmengUiListener. SDK results arrive at
 * onTokenSuccess/onTokenFailed, and processStatus routes each code to a token request, a dialog
 * dismissal, the token callback or teardown through recycler. All state sits in fields of the
 * shared instance, so each login() call overwrites the context and callback of the call before it.
 */
package cn.garvevel.charger.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;

public class UmengLoginHelper implements UMTokenResultListener, UmengLoginUi.UmengUiListener {

    // 正常打开登录
    public static final int OPEN_TYPE_LOGIN = 1;
    // 绑定微信
    public static final int OPEN_TYPE_WX_BIND = 2;
    /**
     * Built lazily on mContext and set back to null by recycler.
     */
    private ProgressDialog mLoadingDialog;
    private UMVerifyHelper mUMVerifyHelper;
    private UVTokenCallBack mUVTokenCallBack;
    private Context mContext;
    /**
     * Reset to false on every login, updated by the UI's checkbox callback, and read when the
     * login button is tapped.
     */
    private boolean mIsAgreeProtocol;
    /**
     * Set to true once the auth page has opened; only then does the fallback show its failure
     * toast. recycler clears it.
     */
    private boolean showGetTokenError = false;

    /**
     * Gates whether an environment-available result goes on to request a login token.
     */
    private boolean checkDone = false;

    private UmengLoginHelper() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, under the JVM's
     * class-initialisation locking.
     */
    private static class SingleTon {
        private static final UmengLoginHelper INSTANCE = new UmengLoginHelper();
    }

    public static UmengLoginHelper getInstance() {
        return SingleTon.INSTANCE;
    }

    /**
     * Order matters: the SDK helper must exist before UmengLoginUi is built on it, and this object
     * becomes both the token listener and the UI listener.
     */
    public void login(Context context, boolean checkDoneValue, UVTokenCallBack uvTokenCallBack) {
        mIsAgreeProtocol = false;
        mUVTokenCallBack = uvTokenCallBack;
        mContext = context;
        checkDone = checkDoneValue;
        showDialog();
        mUMVerifyHelper = UMVerifyHelper.getInstance(context, this);
        mUMVerifyHelper.setAuthSDKInfo(CacheUtil.INSTANCE.getAppConfig().getUmVerifySecretKey());
        // Its outcome comes back through processStatus, where the 600024 case may go on to request
        // the token.
        mUMVerifyHelper.checkEnvAvailable(2);
        mUmengLoginUi = new UmengLoginUi(mContext, mUMVerifyHelper, this);
        mUmengLoginUi.initUI();

    }

    @Override
    public void onTokenSuccess(String s) {
        processStatus(s);

    }

    @Override
    public void onTokenFailed(String s) {
        processStatus(s);

    }

    private void processStatus(final String s) {
        UMTokenRet tokenRet = UMTokenRet.fromJson(s);
        // 只记录返回码，避免把token写入日志
        LogUtils.d(tokenRet.getCode());
        // Codes 700000 and 700001 both tear the login down.
        if ("700000".equals(tokenRet.getCode())) {
            recycler();
        } else if ("700001".equals(tokenRet.getCode())) {
            recycler();
        } else if ("600001".equals(tokenRet.getCode())) {  //启动授权页成功
            tokenSuccessStartAuthPage();
        } else if ("600000".equals(tokenRet.getCode())) { //获取token成功
            tokenSuccessGetToken(tokenRet.getToken());
        } else if ("600024".equals(tokenRet.getCode())) { //环境可用时获取登录token
            if (checkDone) {
                // Requested with 5000 as the timeout argument; when checkDone is false the result
                // is ignored and the loading dialog stays as it is.
                mUMVerifyHelper.getLoginToken(mContext, 5000);
            }
        } else {
            // Every code not listed above, failures included, falls back to the app's own login
            // handling.
            gotoAppLoginActivity();
        }
    }

    private void tokenSuccessStartAuthPage() {
        // Records that the auth page appeared, so a later failure tells the user about the switch
        // to another login method.
        showGetTokenError = true;
        dismissDialog();
    }

    /**
     * 一键登录一些额外逻辑
     */
    private void tokenSuccessGetToken(final String token) {
        dismissDialog();
        Log.d("UmengLoginHelper", "token received");
        // mUVTokenCallBack comes from login(), so it must be called before any token result
        // arrives.
        mUVTokenCallBack.gotUVToken(mUMVerifyHelper.getVerifyId(mContext), token);
    }


    // Umeng Ui 回调

    private UmengLoginUi mUmengLoginUi;

    @Override
    public void umengUiListenerBack() {
        // The back image in the custom auth layout ends the whole login flow.
        recycler();

    }

    @Override
    public void umengUiListenerWeChat() {

    }

    @Override
    public void umengUiListenerClickLogin() {
        // This only warns; UmengLoginUi hides the SDK's own login-button toast, so this message is
        // the one the user sees.
        if (!mIsAgreeProtocol) {
            Toast.makeText(mContext, "请仔细阅读理解并同意相关协议", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void umengUiListenerClickAgreeProtocol(boolean isChecked) {
        mIsAgreeProtocol = isChecked;
    }

    /**
     * Does nothing if login() was never called, because the helper is still null.
     */
    public void gotoAppLoginActivity() {
        if (mUMVerifyHelper != null) {
            if (showGetTokenError) {
                Toast.makeText(mContext, "一键登录失败，已为您切换到其它登录方式", Toast.LENGTH_SHORT).show();
            }
            recycler();
        }
    }

    public void recycler() {
        try {
            if (mUMVerifyHelper != null) {
                // Closes the SDK auth page before local state is reset.
                mUMVerifyHelper.quitLoginPage();
            }
            showGetTokenError = false;


            // The dialog is dismissed before the reference is dropped, so it is not left on screen
            // without an owner.
            dismissDialog();
            // Dropped so the next login builds its dialog on that call's context.
            mLoadingDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoginLoading() {
        if (mUMVerifyHelper != null) {
            mUMVerifyHelper.hideLoginLoading();
        }
    }

    private void initDialog() {
        // Reuses an existing dialog, so repeated showDialog calls do not stack dialogs.
        if (mLoadingDialog != null) {
            return;
        }
        mLoadingDialog = new ProgressDialog(mContext);
        mLoadingDialog.setCancelable(true);
    }

    private void showDialog() {
        initDialog();
        if (mLoadingDialog != null) {
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }
    }

    private void dismissDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Receives the verify ID and token after a successful one-tap login.
     */
    public interface UVTokenCallBack {
        void gotUVToken(String verifyId, String token);
    }
}
