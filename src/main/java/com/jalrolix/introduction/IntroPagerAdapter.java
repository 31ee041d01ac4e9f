package com.jalrolix.introduction;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The intro pages of the fingerprint-login offer: one image page per drawable of the first array
 * resource given (VOfficeActivity gives the same array for all three).
 */
public class IntroPagerAdapter extends PagerAdapter {
    private final Context context;
    private final TypedArray images;

    public IntroPagerAdapter(Context context, int images, int images2, int images3) {
        this.context = context;
        this.images = context.getResources().obtainTypedArray(images);
    }

    @Override
    public int getCount() {
        return images.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setImageDrawable(images.getDrawable(position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
