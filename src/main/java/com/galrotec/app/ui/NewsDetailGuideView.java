/*
 * Draws a full-size overlay with a translucent dark background that teaches the swipe gesture,
 * built once in the constructor and holding no state. A 110 dip strip, centered by the outer
 * gravity, contains a row of two arrow images at its top, a finger image centered horizontally
 * over the strip's full height, and two bordered hint texts bottom-aligned on either side of the
 * finger. The finger view gets an id so the hint texts can be positioned relative to it.
 */
package com.galrotec.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrotec.util.Tools;

public class NewsDetailGuideView extends RelativeLayout {

	private Context mContext;
	private ImageView mArrowLeftView;
	private ImageView mArrowRightView;
	private ImageView mFingerView;
	private TextView mArrowLeftHintView;
	private TextView mArrowRightHintView;

	public NewsDetailGuideView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;

		setGravity(Gravity.CENTER);
		// In ARGB the alpha is 0x90 out of 0xFF, so the screen behind stays partly visible through
		// the black.
		setBackgroundColor(0x90000000);

		initViews();
	}

	private void initViews() {
		// The arrow row and both arrow images share this height, so the images fill the row
		// exactly.
		int arrowViewHeight = Tools.dip2px(mContext, 26);

		RelativeLayout relativeLayout = new RelativeLayout(mContext);
		{
			LinearLayout arrowLayout = new LinearLayout(mContext);
			arrowLayout.setOrientation(LinearLayout.HORIZONTAL);
			arrowLayout.setGravity(Gravity.CENTER);
			// This is RelativeLayout.LayoutParams with no rules, so the arrow row sits at the top
			// of the strip, across its full width.
			LayoutParams arrowLp = new LayoutParams(
					LayoutParams.MATCH_PARENT, arrowViewHeight);
			relativeLayout.addView(arrowLayout, arrowLp);
			{
				mArrowLeftView = createImageView();
				mArrowLeftView.setImageBitmap(Tools.getAssetBitmap(mContext,
						"adrss_guide_arrowleft.png"));
				LinearLayout.LayoutParams arrowLeftViewLp = new LinearLayout.LayoutParams(
						Tools.dip2px(mContext, 48), arrowViewHeight);
				// The 27 dip margin here and the one on the right arrow leave a 54 dip gap between
				// the arrows, the same as the finger's width, so the finger fits between them.
				arrowLeftViewLp.rightMargin = Tools.dip2px(mContext, 27);
				arrowLayout.addView(mArrowLeftView, arrowLeftViewLp);

				mArrowRightView = createImageView();
				mArrowRightView.setImageBitmap(Tools.getAssetBitmap(mContext,
						"adrss_guide_arrowright.png"));
				LinearLayout.LayoutParams arrowRightViewLp = new LinearLayout.LayoutParams(
						Tools.dip2px(mContext, 48), arrowViewHeight);
				arrowRightViewLp.leftMargin = Tools.dip2px(mContext, 27);
				arrowLayout.addView(mArrowRightView, arrowRightViewLp);
			}

			mFingerView = createImageView();
			mFingerView.setImageBitmap(Tools.getAssetBitmap(mContext,
					"adrss_guide_finger.png"));
			// The id must be set before the LEFT_OF and RIGHT_OF rules below read it; without it
			// the hints could not be placed beside the finger.
			mFingerView.setId(1);
			RelativeLayout.LayoutParams fingerViewLp = new RelativeLayout.LayoutParams(
					Tools.dip2px(mContext, 54), LayoutParams.MATCH_PARENT);
			fingerViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			relativeLayout.addView(mFingerView, fingerViewLp);
			
			mArrowLeftHintView = createTextView();
			mArrowLeftHintView.setText("slip left to read next one");
			RelativeLayout.LayoutParams arrowLeftHintViewLp = new RelativeLayout.LayoutParams(
					Tools.dip2px(mContext, 121), Tools.dip2px(mContext, 48));
			// Each hint box is 121 by 48 dip, 15 dip from the finger and 5 dip above the strip's
			// bottom edge.
			arrowLeftHintViewLp.addRule(RelativeLayout.LEFT_OF, mFingerView.getId());
			arrowLeftHintViewLp.leftMargin = Tools.dip2px(mContext, 15);
			arrowLeftHintViewLp.rightMargin = Tools.dip2px(mContext, 15);
			arrowLeftHintViewLp.bottomMargin = Tools.dip2px(mContext, 5);
			arrowLeftHintViewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			relativeLayout.addView(mArrowLeftHintView, arrowLeftHintViewLp);
			
			mArrowRightHintView = createTextView();
			mArrowRightHintView.setText("slip right to read next one");
			RelativeLayout.LayoutParams arrowRightHintViewLp = new RelativeLayout.LayoutParams(
					Tools.dip2px(mContext, 121), Tools.dip2px(mContext, 48));
			arrowRightHintViewLp.addRule(RelativeLayout.RIGHT_OF, mFingerView.getId());
			arrowRightHintViewLp.leftMargin = Tools.dip2px(mContext, 15);
			arrowRightHintViewLp.rightMargin = Tools.dip2px(mContext, 15);
			arrowRightHintViewLp.bottomMargin = Tools.dip2px(mContext, 5);
			arrowRightHintViewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			relativeLayout.addView(mArrowRightHintView, arrowRightHintViewLp);
		}
		// The strip spans the full width and is 110 dip tall, which the finger's MATCH_PARENT
		// height fills.
		addView(relativeLayout, LayoutParams.MATCH_PARENT,
				Tools.dip2px(mContext, 110));
	}

	private ImageView createImageView() {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	private TextView createTextView() {
		TextView textView = new TextView(mContext);
		// Two lines at 12sp, inside 5 dip padding, fit the 48 dip hint box.
		textView.setMaxLines(2);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(12);
		textView.setGravity(Gravity.CENTER);
		int padding = Tools.dip2px(mContext, 5);
		textView.setPadding(padding, padding, padding, padding);
		textView.setBackgroundDrawable(Tools.getAssetDrawable(mContext, "adrss_guide_hint_bg.png"));
		return textView;
	}

}
