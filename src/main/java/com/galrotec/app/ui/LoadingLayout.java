package com.galrotec.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.galrotec.util.Tools;

/**
 * White cover with a progress indicator in its centre, shown while content loads.
 */
public class LoadingLayout extends FrameLayout {

	public LoadingLayout(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		ProgressBar progressBar = new ProgressBar(context);
		int size = Tools.dip2px(context, 40);
		addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
	}
}
