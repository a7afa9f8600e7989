// Stand-in for Umeng U-Verify's auth-page look (one-tap sign-in service, not reachable here). The
// builder stores every value under its setter's name (without "set"), e.g. get("SloganText");
// a two-argument setter stores an Object[] of both.
package com.umeng.umverify.view;

import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * create copies the builder's map, so later setter calls on the same builder leave configs already
 * created unchanged, and the copy is then wrapped read-only. Values are stored as given, with no
 * check, and nothing in this stub reads them to draw a page. A caller reads them back only through
 * get, by key: a name never set, such as get("Unknown"), gives null, and two-argument setters give
 * an Object[] whose first element is the first argument.
 */
public class UMAuthUIConfig {
    private final Map<String, Object> values;

    private UMAuthUIConfig(Map<String, Object> values) { this.values = Collections.unmodifiableMap(values); }

    public Object get(String name) { return values.get(name); }

    public static class Builder {
        private final Map<String, Object> v = new HashMap<>();

        private Builder put(String name, Object value) { v.put(name, value); return this; }

        public Builder setStatusBarColor(int color) { return put("StatusBarColor", color); }
        public Builder setLightColor(boolean light) { return put("LightColor", light); }
        public Builder setNavHidden(boolean hidden) { return put("NavHidden", hidden); }
        public Builder setLogBtnToastHidden(boolean hidden) { return put("LogBtnToastHidden", hidden); }
        public Builder setNumberSize(int size) { return put("NumberSize", size); }
        public Builder setSloganText(String text) { return put("SloganText", text); }
        public Builder setSloganTextColor(int color) { return put("SloganTextColor", color); }
        public Builder setLogBtnText(String text) { return put("LogBtnText", text); }
        public Builder setLogBtnHeight(int height) { return put("LogBtnHeight", height); }
        public Builder setLogBtnMarginLeftAndRight(int margin) { return put("LogBtnMarginLeftAndRight", margin); }
        public Builder setLogBtnBackgroundDrawable(Drawable drawable) { return put("LogBtnBackgroundDrawable", drawable); }
        public Builder setAuthPageActIn(String in, String out) { return put("AuthPageActIn", new Object[]{in, out}); }
        public Builder setAuthPageActOut(String in, String out) { return put("AuthPageActOut", new Object[]{in, out}); }
        public Builder setSwitchAccText(String text) { return put("SwitchAccText", text); }
        public Builder setSwitchAccTextColor(int color) { return put("SwitchAccTextColor", color); }
        public Builder setSwitchAccTextSize(int size) { return put("SwitchAccTextSize", size); }
        public Builder setAppPrivacyColor(int base, int link) { return put("AppPrivacyColor", new Object[]{base, link}); }
        public Builder setAppPrivacyOne(String name, String url) { return put("AppPrivacyOne", new Object[]{name, url}); }
        public Builder setAppPrivacyTwo(String name, String url) { return put("AppPrivacyTwo", new Object[]{name, url}); }
        public Builder setVendorPrivacyPrefix(String prefix) { return put("VendorPrivacyPrefix", prefix); }
        public Builder setVendorPrivacySuffix(String suffix) { return put("VendorPrivacySuffix", suffix); }
        public Builder setWebNavReturnImgPath(String path) { return put("WebNavReturnImgPath", path); }
        public Builder setWebSupportedJavascript(boolean supported) { return put("WebSupportedJavascript", supported); }
        public Builder setScreenOrientation(int orientation) { return put("ScreenOrientation", orientation); }

        public UMAuthUIConfig create() { return new UMAuthUIConfig(new HashMap<>(v)); }
    }
}
