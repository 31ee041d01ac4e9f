// Stand-in for the dismiss listener of the tooltips library the app used (tomergoldst "tooltips",
// obfuscated com.h.a.o, not served): a(tipView, anchorViewId, byUser) after a tooltip was removed.
package com.h.a;

import android.view.View;

public interface o {

    void a(View tipView, int anchorViewId, boolean byUser);
}
