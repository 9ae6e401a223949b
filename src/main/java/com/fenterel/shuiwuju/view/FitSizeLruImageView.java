/*
 * An LruImageView that sizes itself from its drawable in onMeasure. The width comes from the
 * parent's measure spec, and the height is scaled by the drawable's intrinsic aspect ratio.
 */
package com.fenterel.shuiwuju.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import info.telnozo.lruimage.LruImageView;

/**
 * Takes the width it is given and a height that keeps the image's aspect ratio.
 */
public class FitSizeLruImageView extends LruImageView {

    public FitSizeLruImageView(Context context) {
        super(context);
    }

    public FitSizeLruImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Without a drawable of positive intrinsic size, or with no width limit, normal measuring
        // is used. This also keeps the division below from dividing by zero.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer maths rounds down. A 400x300 drawable in a width of 1080 gives 1080*300/400 =
        // 810. The height spec is ignored, even when it is EXACTLY.
        setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
    }
}
