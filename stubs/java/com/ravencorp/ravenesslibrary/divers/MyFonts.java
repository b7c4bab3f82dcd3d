package com.ravencorp.ravenesslibrary.divers;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Replacement for the shared library's fonts: the system's regular and bold typefaces, and the
 * *ToAll helpers that set a typeface on every TextView under a root.
 */
public class MyFonts {
    private final Typeface regular = Typeface.DEFAULT;
    private final Typeface bold = Typeface.DEFAULT_BOLD;

    public MyFonts(Context context) {
    }

    public Typeface getDefautRegular() {
        return regular;
    }

    public Typeface getDefautBold() {
        return bold;
    }

    public void setRegularToAll(View root) {
        setFontForAll(root, regular);
    }

    public void setBoldToAll(View root) {
        setFontForAll(root, bold);
    }

    public static void setFontForAll(View root, Typeface typeface) {
        if (root instanceof TextView) {
            ((TextView) root).setTypeface(typeface);
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) setFontForAll(group.getChildAt(i), typeface);
        }
    }
}
