package com.galrotec.app;

import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

/**
 * The support library's FragmentPagerAdapter, with the current page kept where subclasses can
 * read it. The pending page transaction is committed before a page becomes the primary one, so
 * that the page is attached to its parent fragment when it is told it shows.
 */
public abstract class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    protected Object mCurrentPrimaryItem;

    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        finishUpdate(container);
        super.setPrimaryItem(container, position, object);
        mCurrentPrimaryItem = object;
    }
}
