package com.galrotec.app.ui;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.ViewFlipper;

/**
 * Shows the views of an adapter one after another, flipping to the next on its own. A tap on the
 * shown view reports its position; a view that handles its own clicks keeps them.
 */
public class GalleryFlipper extends ViewFlipper {

	public interface OnItemClickListener {
		void onItemClick(int position, View view);
	}

	private static final int FLIP_INTERVAL = 4000;

	private OnItemClickListener mOnItemClickListener;

	public GalleryFlipper(Context context) {
		super(context);
		setFlipInterval(FLIP_INTERVAL);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null && getChildCount() > 0) {
					mOnItemClickListener.onItemClick(getDisplayedChild(), getCurrentView());
				}
			}
		});
	}

	public void setAdapter(Adapter adapter) {
		stopFlipping();
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		if (getChildCount() > 1) {
			startFlipping();
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
}
