package com.fenterel.shuiwuju.view;

import android.view.View;

public class GridButton {
    private static String mLabel;
    private static int mIconRes;
    private static View.OnClickListener mAction;

    public GridButton(String label, int icon, View.OnClickListener action) {
        mLabel = label;
        mIconRes = icon;
        mAction = action;
    }
}
