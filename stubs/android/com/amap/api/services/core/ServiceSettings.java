// Stand-in for AMap's search ServiceSettings (search SDK; the app only hands over privacy flags,
// app/FlowTask.kt, and does no online search through it).
package com.amap.api.services.core;

import android.content.Context;

public final class ServiceSettings {
    private static boolean privacyShown, privacyContained, privacyAgreed;

    private ServiceSettings() {}

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) { privacyAgreed = isAgree; }
}
