// Stand-in for Umeng U-Verify's token listener (one-tap sign-in service, not reachable here).
// Both callbacks get a UMTokenRet JSON string.
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
