package com.ravencorp.ravenesslibrary.divers;

import android.view.View;

/**
 * Replacement for the shared library's page: a view subtree shown or hidden as a whole. The
 * constructors call nothing overridable (the subclasses' setDisplayed read their own fields).
 */
public class MyPage {
    protected View root;

    public MyPage(View root) {
        this.root = root;
    }

    /** displayed: the initial visibility of root, set directly (no setDisplayed override runs). */
    public MyPage(View root, boolean displayed) {
        this.root = root;
        root.setVisibility(displayed ? View.VISIBLE : View.GONE);
    }

    public void setDisplayed(boolean displayed) {
        root.setVisibility(displayed ? View.VISIBLE : View.GONE);
    }
}
