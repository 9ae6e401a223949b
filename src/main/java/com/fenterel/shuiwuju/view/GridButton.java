/*
 * Holds a button's label, icon resource id and click listener, all set once by the constructor.
 */
package com.fenterel.shuiwuju.view;

import android.view.View;

public class GridButton {
    private String mLabel;
    private int mIconRes;
    private View.OnClickListener mAction;

    public GridButton(String label, int icon, View.OnClickListener action) {
        mLabel = label;
        mIconRes = icon;
        mAction = action;
    }
}
