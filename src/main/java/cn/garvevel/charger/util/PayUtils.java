/*
 * Starts a payment for a ResAllPay order through Alipay (channel type 2) or WeChat (channel type
 * 3). getEnableMini() decides how: it either jumps into the provider's mini program using the jump
 * config, or calls the provider's in-app payment SDK with the order body. The in-app Alipay call
 * blocks, so it runs on a new thread and posts its result map to the static handler, which reads
 * the status code. The WeChat paths only send a request, and no WeChat result is handled in this
 * class.
 */
package cn.garvevel.charger.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.garvevel.charger.App;
import cn.garvevel.charger.constant.Constants;
import cn.garvevel.charger.data.model.ResData.PayResult;
import cn.garvevel.charger.data.model.ResData.ResAllPay;
import cn.garvevel.charger.data.model.ResData.ResWechatPay;

import com.alipay.sdk.app.PayTask;
import com.hjq.toast.Toaster;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayUtils {

    /**
     * Shared `what` code that ties the message posted by the Alipay payment thread to the matching
     * case in the handler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /** 支付宝 */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-arg Handler binds to the looper of the thread that first initialises this
            // class, so this code runs there rather than on the payment thread.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The cast holds only because the payment runnable below puts the Map returned
                    // by payV2 into msg.obj under SDK_PAY_FLAG.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    } else if(TextUtils.equals(resultStatus, "6001")){

                        // Only status 6001 gives the user feedback here; any other status that is
                        // not 9000 passes silently.
                        Toaster.show("取消支付");
                    }
                }
            }
        }
    };

    /**
     * 调起支付（小程序或APP支付）
     *
     * @param resAllPay
     */
    public static void upPay(Context context, ResAllPay resAllPay) {
        // A null order stops here with a toast before any channel is tried.
        if (resAllPay == null) {
            Toaster.show("支付参数异常，请重试");
            return;
        }
        // All branches require an Activity, though only the in-app Alipay branch uses it, for
        // PayTask and runOnUiThread.
        if (!(context instanceof Activity)) {
            Toaster.show("支付环境异常，请重试");
            return;
        }

        // Mini-program jump versus native SDK payment; a channel type other than 2 or 3 does
        // nothing in either branch.
        if (resAllPay.getEnableMini()) {
            if (resAllPay.getChannelType() == 2) {
                try {
                    // The whole "?data=..." suffix is URL-encoded, not just the data, while the
                    // path is not; e.g. path "pages/pay" and data "x y" give
                    // page=pages/pay%3Fdata%3Dx+y&query=scene%3D1300.
                    String intentFullUrl = "alipayqr://platformapi/startapp?appId="
                            + resAllPay.getJumpConfig().getName() + "&page=" +
                            resAllPay.getJumpConfig().getPath() +
                            StringUtils.urlEncode("?data=" + resAllPay.getJumpConfig().getData()) +
                            "&query=" + StringUtils.urlEncode("scene=1300");
                    // A malformed URI or the lack of any app for the alipayqr scheme throws, and
                    // the catch below reports it as Alipay not being installed.
                    Intent intent = Intent.parseUri(intentFullUrl, Intent.URI_INTENT_SCHEME);
                    // The activity is started from the application context, not an Activity, which
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getInstance().startActivity(intent);
                } catch (Exception e) {
                    Toaster.show("请下载并安装支付宝APP");
                    e.printStackTrace();
                }

            } else if (resAllPay.getChannelType() == 3) {
                // The WeChat install check runs before the request is built, so a device without
                // WeChat gets a toast and nothing is sent.
                IWXAPI api = WXAPIFactory.createWXAPI(App.getInstance(), Constants.WX_APP_ID);
                //判断否安装微信
                if (!api.isWXAppInstalled()) {
                    Toaster.show("没有安装微信,请先安装微信!");
                    return;
                }
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = resAllPay.getJumpConfig().getName(); // 小程序原始ID
                // Unlike the Alipay branch, only the data value is encoded here; e.g. data "a=b"
                // gives path + "?data=a%3Db".
                req.path = resAllPay.getJumpConfig().getPath() + "?data=" +
                        StringUtils.urlEncode(resAllPay.getJumpConfig().getData());//拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = Constants.WX_MINI_PROGRAM_TYPE_ENV;//可选打开 开发版，体验版和正式版
                api.sendReq(req);
            }
        } else {
            if (resAllPay.getChannelType() == 2) {
                //支付宝支付
                Runnable payRunnable = () -> {
                    try {
                        // payV2 blocks until the user leaves the Alipay flow, which is why this
                        // runs on its own thread; true asks the SDK to show its loading view.
                        PayTask alipay = new PayTask((Activity) context);
                        Map<String, String> result = alipay.payV2(resAllPay.getBody(), true);
                        // The raw result map goes to the handler, which turns it into a PayResult
                        // and reads the status.
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        ((Activity) context).runOnUiThread(() -> {
                            // Any exception in the payment call is reported as a cancel, and the
                            // toast is moved to the UI thread.
                            Toaster.show("取消支付");
                        });
                    }
                };
                // Each call starts a new, unmanaged thread.
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else if (resAllPay.getChannelType() == 3) {
                //微信支付
                ResWechatPay bean = AppUtils.getJsonBean(resAllPay.getBody(), ResWechatPay.class);
                // The API is created without an app ID and then registered with WX_APP_ID on the
                // next line before any request is sent.
                IWXAPI msgApi = WXAPIFactory.createWXAPI(App.getInstance(), null);

                // 将该app注册到微信
                msgApi.registerApp(Constants.WX_APP_ID);
                // If the body fails to parse into a bean, the field reads below throw, and the
                // catch shows the cancel toast instead of sending.
                try {
                    PayReq request = new PayReq();
                    request.appId = bean.getAppId();
                    request.partnerId = bean.getPartnerId();
                    request.prepayId = bean.getPrepayId();
                    request.nonceStr = bean.getNonceStr();
                    request.timeStamp = bean.getTimestamp();
                    request.packageValue = bean.getPack();
                    request.sign = bean.getSign();
                    request.extData = "app data"; // optional

                    msgApi.sendReq(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toaster.show("取消支付");
                }


            }
        }

    }
}
