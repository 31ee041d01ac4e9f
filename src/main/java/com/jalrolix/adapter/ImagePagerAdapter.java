/*
 * Pages through a list of bitmaps, creating a new TouchImageView for each page and adding it to
 * the ViewPager. Because getItemPosition answers POSITION_NONE, the pager treats every page as
 * stale after a data change and rebuilds all of them. destroyItem and isViewFromObject both expect
 * the page object to be the TouchImageView itself.
 */
package com.jalrolix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jalrolix.voffice.lib.common.TouchImageView;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    public List bitmaps;
   

    public ImagePagerAdapter(Context context, List bitmaps, boolean isPortrait) {
        super();
        this.context = context;
        this.bitmaps = bitmaps;
        
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and reinstantiate every page, so new
        // bitmaps in the list show up on screen.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Works only because instantiateItem returns the view itself as the page object.
        TouchImageView view = (TouchImageView) object;
        ((ViewPager) container).removeView(view);
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((TouchImageView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TouchImageView imageView = new TouchImageView(context);
        // The new view is removed from the container before it is filled and added.
        destroyItem(container, position, imageView);
        // An empty or null list gives a blank image. With items present, resetZoom starts each new
        // page at its default zoom.
        if (bitmaps != null && bitmaps.size() > 0) {
            imageView.setImageBitmap((Bitmap) bitmaps.get(position));
            imageView.resetZoom();
        } else {
            imageView.setImageBitmap(null);
        }
        ((ViewPager) container).addView(imageView, 0);

        return imageView;
    }

}
