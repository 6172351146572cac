/*
 * Builds a white bar with three children: a back icon pinned left, a title centred, and a right
 * icon pinned right, all vertically centred. init creates them in that order and exposes each as a
 * public field. Callers use these fields to attach click handlers, set and reveal the title, and
 * give the right icon its image, which is left empty here.
 */
package com.galrotec.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrotec.util.Tools;

public class BottomNavigatorLayout extends RelativeLayout {
	
	private Context mContext;
	public ImageView backImageView;
	public TextView titleTextView;
	public ImageView rightImageView;

	public BottomNavigatorLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setBackgroundColor(Color.WHITE);
		//back imageView.
		backImageView = createBackImageView();
		LayoutParams backLP = new RelativeLayout.LayoutParams(Tools.dip2px(mContext, 45), Tools.dip2px(mContext, 45));
		backLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backLP.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(backImageView,backLP);
		
		//title textView
		titleTextView = createTitleTextView();
		LayoutParams titleLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(titleTextView, titleLP);
		// INVISIBLE rather than GONE, so the title keeps its measured centre position and only
		// shows once a caller makes it visible.
		titleTextView.setVisibility(View.INVISIBLE);
		//right imageView.
		rightImageView = createRightImageView();
		LayoutParams rightLP = new RelativeLayout.LayoutParams(Tools.dip2px(mContext, 45), Tools.dip2px(mContext, 45));
		rightLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightLP.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(rightImageView,rightLP);
	}
	
	private ImageView createBackImageView(){
		ImageView backIV = new ImageView(mContext);
		backIV.setScaleType(ImageView.ScaleType.FIT_XY);
		int paddingTopAndBottom = Tools.dip2px(mContext, 14);
		int paddingLeftAndRight = Tools.dip2px(mContext, 18);
		// In a 45-square box, padding of 18 left/right and 14 top/bottom leaves a 9 by 17 area,
		// and FIT_XY stretches the back image to fill it.
		backIV.setPadding(paddingLeftAndRight, paddingTopAndBottom, paddingLeftAndRight, paddingTopAndBottom);
		backIV.setImageBitmap(Tools.getAssetBitmap(mContext, "adrss_ic_back.png"));
		return backIV;
	}
	
	private TextView createTitleTextView(){
		TextView titleTV = new TextView(mContext);
		titleTV.setTextSize(16);
		titleTV.setTextColor(0xff666666);
		titleTV.setSingleLine();
		// With the 200 cap, a long single-line title is cut at that width instead of growing
		// across the bar toward the 45-wide side icons.
		titleTV.setMaxWidth(Tools.dip2px(mContext, 200));
		return titleTV;
	}
	
	private ImageView createRightImageView(){
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		int padding = Tools.dip2px(mContext, 15);
		// Padding 15 on every side of the 45 box leaves a 15-square area for the image callers
		// set.
		imageView.setPadding(padding, padding, padding, padding);
		return imageView;
	}
}
