package com.galrotec.app;

import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

/**
 * The support library's FragmentPagerAdapter, with the current page kept where subclasses can
 * read it.
 */
public abstract class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    protected Object mCurrentPrimaryItem;

    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentPrimaryItem = object;
    }
}
