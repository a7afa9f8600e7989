// Stand-in for Aliyun push's CommonCallback (push service, not reachable here).
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
