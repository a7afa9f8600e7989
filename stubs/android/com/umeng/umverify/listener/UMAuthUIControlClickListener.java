// Stand-in for Umeng U-Verify's auth-page click listener (one-tap sign-in service, not reachable
// here; this stand-in shows no auth page, so it is only stored).
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMAuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
