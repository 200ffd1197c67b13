/*
 * Two public mutable slots tagged with an int kind. Only kind 19 changes construction, and cancel
 * acts only when second holds a Runnable.
 */
package com.google.android.gms.internal.measurement;

import android.os.Handler;
import android.os.Looper;

/**
 * A small holder of two values, read by kind. Kind 19 is a cancellable delay: first is the main
 * thread's Handler and second the Runnable posted on it, which cancel() removes. Other kinds hold
 * a pair, such as a view binding (first the root, second the view) or a check's config (first)
 * and manager (second).
 */
public final class TaggedPair {
    public final int kind;
    public Object first;
    public Object second;

    public TaggedPair(int kind, Object value) {
        this.kind = kind;
        // Any other kind, or kind 19 with a non-null value, stores the value as is. second stays
        // null until it is assigned directly.
        this.first = kind == 19 && value == null ? new Handler(Looper.getMainLooper()) : value;
    }

    public TaggedPair(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * When second is a Runnable, first must be a Handler, or the cast throws ClassCastException.
     */
    public void cancel() {
        if (second instanceof Runnable) {
            ((Handler) first).removeCallbacks((Runnable) second);
        }
    }
}
