package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Merges the new values into the captured map, saves it under "deeplinkAttribution" while the
 * referenced context still exists, then passes the merged map on.
 */
final class AppsFlyerLib$1 implements t.c {
    private AppsFlyerLib ˋ;
    private Map ॱ;
    private WeakReference ˎ;

    AppsFlyerLib$1(AppsFlyerLib lib, Map map, WeakReference reference) {
        this.ˋ = lib;
        this.ॱ = map;
        this.ˎ = reference;
    }

    @Override
    public final void ˊ(Map<String, String> map) {
        for (String key : map.keySet()) {
            this.ॱ.put(key, map.get(key));
        }
        ˋ(this.ॱ);
        AppsFlyerLib.access$5000(this.ॱ);
    }

    @Override
    public final void ˏ(String s) {
        // With no listener set, a failure is dropped and the map is not saved.
        if (AppsFlyerLib.ॱˊ != null) {
            ˋ(this.ॱ);
            AppsFlyerLib.ॱˊ.onAttributionFailure(s);
        }
    }

    private void ˋ(Map<String, String> map) {
        // The context is held weakly, so nothing is saved once it is gone.
        if (ˎ.get() != null) {
            String s = new org.a.c(map).toString();
            AppsFlyerLib.access$3200((Context) ˎ.get(), "deeplinkAttribution", s);
        }
    }
}
