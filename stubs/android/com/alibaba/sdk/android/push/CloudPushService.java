// Stand-in for Aliyun push's cloud push service (push service, not reachable here). Plain state:
// register succeeds with a device id made for this install, bindAccount remembers the account,
// the push channel is a flag. Callbacks are posted on the main looper.
// How a message reaches the app on this machine: deliverNotificationOpened(...) below.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

public class CloudPushService {
    private final Handler main = new Handler(Looper.getMainLooper());
    private int logLevel;
    private String deviceId, account;
    private boolean pushChannelOn = true;

    public void setLogLevel(int level) { logLevel = level; }

    public void register(Context context, CommonCallback callback) {
        if (deviceId == null) deviceId = UUID.randomUUID().toString().replace("-", "");
        succeed(callback);
    }

    /** Null until register has run. */
    public String getDeviceId() { return deviceId; }

    public void bindAccount(String account, CommonCallback callback) {
        this.account = account;
        succeed(callback);
    }

    public void unbindAccount(CommonCallback callback) {
        account = null;
        succeed(callback);
    }

    /** The bound account, or null. */
    public String getAccount() { return account; }

    public void turnOnPushChannel(CommonCallback callback) {
        pushChannelOn = true;
        succeed(callback);
    }

    public void turnOffPushChannel(CommonCallback callback) {
        pushChannelOn = false;
        succeed(callback);
    }

    public boolean isPushChannelOn() { return pushChannelOn; }

    private void succeed(CommonCallback callback) {
        if (callback != null) main.post(() -> callback.onSuccess("success"));
    }

    /**
     * How a push message is delivered on this machine: builds the "notification opened" intent
     * (title, summary, extras as a JSON string) and sends it as an explicit broadcast to
     * {@code receiver} (a MessageReceiver subclass; it must be registered, e.g. in the manifest).
     * Returns the intent, which a test may also hand to the receiver's onReceive itself.
     */
    public static Intent deliverNotificationOpened(Context context, Class<? extends MessageReceiver> receiver,
                                                   String title, String summary, Map<String, String> extras) {
        Intent intent = new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED)
                .setClass(context, receiver)
                .putExtra(MessageReceiver.EXTRA_TITLE, title)
                .putExtra(MessageReceiver.EXTRA_SUMMARY, summary)
                .putExtra(MessageReceiver.EXTRA_EXTRA_MAP, extras == null ? "{}" : new JSONObject(extras).toString());
        context.sendBroadcast(intent);
        return intent;
    }
}
