package com.galrotec.app;

/**
 * Told when its page becomes the shown one of a pager, and when it stops being so.
 */
public interface TabChangeListener {

    void onShow();

    void onDismiss();
}
