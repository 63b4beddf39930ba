package com.gyf.barlibrary;

import android.app.Activity;

/**
 * Stand-in for the 2.x ImmersionBar library (com.gyf.barlibrary), which no registry serves. It
 * hands on to the served ImmersionBar 3.2.2 (com.gyf.immersionbar).
 */
public final class ImmersionBar {
    private final com.gyf.immersionbar.ImmersionBar delegate;

    private ImmersionBar(com.gyf.immersionbar.ImmersionBar delegate) {
        this.delegate = delegate;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(com.gyf.immersionbar.ImmersionBar.with(activity));
    }

    public void init() {
        delegate.init();
    }

    /** 3.x unregisters itself when the activity is destroyed; nothing to do. */
    public void destroy() {
    }
}
