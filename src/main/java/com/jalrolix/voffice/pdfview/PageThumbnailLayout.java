/*
 * A vertical layout holding one centered image view that fills it and scales the picture to fit
 * inside without cropping.
 */
package com.jalrolix.voffice.pdfview;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrolix.voffice.utils.Utils;

public class PageThumbnailLayout extends LinearLayout {
	
	private ImageView imageView;
	
	public PageThumbnailLayout(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setWeightSum(5);
		imageView = new ImageView(context);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setAdjustViewBounds(true);
		// One dp in pixels; the image gets that much padding on the sides and twice as much at the
		// top and bottom.
		int padding = Utils.dpToPx(1, context);
		imageView.setPadding(padding, padding * 2, padding, padding * 2);
		
		setGravity(Gravity.CENTER);
		addView(imageView);
		
	}

	public ImageView getImageView() {
		return imageView;
	}

}
