/*
 * Builds a title bar with a 45 dip square frame on each side, vertically centered, each holding a
 * 20 dip image, and a title text centered in the bar. The left image loads back_button.png, while
 * the right image starts empty. The frames, images and title are public, so callers set the title
 * text, the right icon and click handlers on them directly. The bar's own height is not set here
 * and comes from the parent's layout params.
 */
package com.galrotec.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrotec.util.Tools;

public class TitleBarLayout extends RelativeLayout {
	private Context mContext;
	public FrameLayout mLeftFrameLayout;
	public FrameLayout mRightFrameLayout;
	public ImageView mLeftImageView;
	public ImageView mRightImageView;
	public TextView mTitleTextView;

	public TitleBarLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;

		setBackgroundColor(0xFF061F20);

		// 左边按钮
		mLeftFrameLayout = new FrameLayout(mContext);
		LayoutParams leftWrapLayoutLP = new LayoutParams(Tools.dip2px(mContext,
				45), Tools.dip2px(mContext, 45));
		leftWrapLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftWrapLayoutLP.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(mLeftFrameLayout, leftWrapLayoutLP);
		// Both icons use this size; inside a 45 dip frame a 20 dip icon leaves 12.5 dip on each
		// side, giving a larger tap area than the icon.
		int iconSize = Tools.dip2px(mContext, 20);
		mLeftImageView = createBackImageView();
		FrameLayout.LayoutParams backLP = new FrameLayout.LayoutParams(
				iconSize, iconSize);
		backLP.gravity = Gravity.CENTER;
		mLeftFrameLayout.addView(mLeftImageView, backLP);

		// 标题
		mTitleTextView = createTitleTextView();
		LayoutParams titleLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The title is centered on the whole bar, not on the space between the two frames.
		titleLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(mTitleTextView, titleLP);

		// 右边按钮
		mRightFrameLayout = new FrameLayout(mContext);
		RelativeLayout.LayoutParams rightFrameLayoutLP = new RelativeLayout.LayoutParams(
				Tools.dip2px(mContext, 45), Tools.dip2px(mContext, 45));
		rightFrameLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightFrameLayoutLP.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(mRightFrameLayout, rightFrameLayoutLP);

		mRightImageView = createRightImageView();
		FrameLayout.LayoutParams rightImageLP = new FrameLayout.LayoutParams(
				iconSize, iconSize);
		rightImageLP.gravity = Gravity.CENTER;
		mRightFrameLayout.addView(mRightImageView, rightImageLP);

	}

	/**
	 * 图片:back_button.png 类型：ImageView 缩放：FIT_XY
	 */
	private ImageView createBackImageView() {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(Tools.getAssetBitmap(mContext,
				"back_button.png"));
		return imageView;
	}

	private TextView createTitleTextView() {
		TextView textView = new TextView(mContext);
		textView.setTextSize(16);
		textView.setTextColor(Color.WHITE);
		textView.setSingleLine();
		// Together with single line and END ellipsizing, titles longer than 240 dip are cut off
		// with an ellipsis.
		textView.setMaxWidth(Tools.dip2px(mContext, 240));
		textView.setEllipsize(TextUtils.TruncateAt.END);
		return textView;
	}
	
	private ImageView createRightImageView() {
		// No image is set; callers supply one through mRightImageView.
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

}
