package com.galrotec.app;

import android.support.v4.app.FragmentManager;
import android.view.View;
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
        if (mCurrentPrimaryItem == null && container.isLayoutRequested()) {
            // The pager's first measure shows the first page; views that the page changes while
            // being shown missed that pass, so the whole window is measured again.
            final View root = container.getRootView();
            root.post(new Runnable() {
                @Override
                public void run() {
                    forceLayout(root);
                    root.requestLayout();
                }
            });
        }
        mCurrentPrimaryItem = object;
    }

    private static void forceLayout(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                forceLayout(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
