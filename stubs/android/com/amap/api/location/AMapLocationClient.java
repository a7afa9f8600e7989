// Stand-in for AMap's AMapLocationClient (location SDK: native library and a positioning device).
// startLocation posts ONE fix, the machine's position (AMapLocation.machineFix, system property
// amap.location), to the listeners on the main looper; it does not repeat at the option's interval.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {
    private static boolean privacyShown, privacyContained, privacyAgreed;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocation last;
    private boolean started;

    public AMapLocationClient(Context context) {}

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) { privacyAgreed = isAgree; }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void setLocationListener(AMapLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(AMapLocationListener listener) { listeners.remove(listener); }

    public void startLocation() {
        started = true;
        main.post(() -> {
            if (!started) return;
            last = AMapLocation.machineFix();
            if (option.isOnceLocation()) started = false;
            for (AMapLocationListener l : listeners) l.onLocationChanged(last);
        });
    }

    public void stopLocation() { started = false; }

    public boolean isStarted() { return started; }

    /** The last fix delivered, or the machine's position if there was none yet. */
    public AMapLocation getLastKnownLocation() { return last != null ? last : AMapLocation.machineFix(); }

    public void onDestroy() {
        started = false;
        listeners.clear();
    }
}
