/*
 * Passes the context and orientation straight to the support library's DividerItemDecoration,
 * which draws the theme's divider. It adds no behaviour of its own.
 */
package com.fenterel.shuiwuju.view;

import android.content.Context;

/**
 * The theme's list divider between items; orientation 1 is vertical (a line under each row).
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
