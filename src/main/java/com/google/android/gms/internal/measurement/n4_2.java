package com.google.android.gms.internal.measurement;

import android.os.Handler;
import android.os.Looper;

/**
 * A small holder of two values, read by kind. Kind 19 is a cancellable delay: u is the main
 * thread's Handler and v the Runnable posted on it, which f() removes. Other kinds hold a pair,
 * such as a view binding (u the root, v the view) or a check's config (u) and manager (v).
 */
public final class n4_2 {
    public final int t;
    public Object u;
    public Object v;

    public n4_2(int kind, Object value) {
        this.t = kind;
        this.u = kind == 19 && value == null ? new Handler(Looper.getMainLooper()) : value;
    }

    public n4_2(Object u, int kind, Object v) {
        this.t = kind;
        this.u = u;
        this.v = v;
    }

    public void f() {
        if (v instanceof Runnable) {
            ((Handler) u).removeCallbacks((Runnable) v);
        }
    }
}
