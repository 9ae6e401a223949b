package com.fenterel.shuiwuju.view;

import android.support.v4.view.ViewPager;

/**
 * A ViewPager listener which provides ability to block onPageSelected.
 * With autoClear the block is lifted after one blocked call.
 */
public abstract class BlockableOnPageSelectedListenner extends ViewPager.SimpleOnPageChangeListener {

    private boolean mBlock;
    private boolean autoClear;

    public BlockableOnPageSelectedListenner() {
        // Defaults to autoClear, so a single block() swallows exactly one page selection.
        this(true);
    }

    public BlockableOnPageSelectedListenner(boolean autoClear) {
        this.autoClear = autoClear;
    }

    public abstract void onPageSelectedUnBlock(int position);

    public void block() {
        mBlock = true;
    }

    public void unBlock() {
        mBlock = false;
    }

    /**
     * Final so that blocking cannot be bypassed; subclasses get unblocked selections through
     * onPageSelectedUnBlock. With autoClear, the first blocked call is dropped and only lifts the
     * block.
     */
    @Override
    final public void onPageSelected(int position) {
        if (!mBlock) {
            onPageSelectedUnBlock(position);
        } else if (autoClear) {
            unBlock();
        }
    }
}
