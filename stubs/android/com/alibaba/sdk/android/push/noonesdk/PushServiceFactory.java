// Stand-in for Aliyun push's PushServiceFactory (push service, not reachable here): init keeps the
// credentials, getCloudPushService gives the one CloudPushService (throws before init, like an
// SDK that was not set up).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public final class PushServiceFactory {
    private static CloudPushService service;
    private static String appKey, appSecret;

    private PushServiceFactory() {}

    public static synchronized void init(Context context, String appKey, String appSecret) {
        PushServiceFactory.appKey = appKey;
        PushServiceFactory.appSecret = appSecret;
        if (service == null) service = new CloudPushService();
    }

    public static synchronized CloudPushService getCloudPushService() {
        if (service == null) throw new IllegalStateException("PushServiceFactory.init has not been called");
        return service;
    }
}
