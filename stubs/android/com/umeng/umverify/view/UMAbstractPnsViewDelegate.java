// Stand-in for Umeng U-Verify's custom-layout delegate (one-tap sign-in service, not reachable
// here; no auth page is shown, so onViewCreated is never called by this stand-in).
package com.umeng.umverify.view;

import android.view.View;

public abstract class UMAbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
