/*
 * Backs a paged chart viewer in which each list entry is an ImageSlideObject whose image is either
 * already held as a bitmap or fetched by Universal Image Loader from getImageName(). getView binds
 * one recycled row, sets a page counter, and then either shows the stored bitmap or starts a load.
 * That load's listener toggles the progress wheel, the no-data text and the reload layout, and
 * stores the finished bitmap back on the item. Because a successful load is kept on the item,
 * later binds of the same position skip the loader. The touch listeners tie the image's zoom state
 * to the outer CustomScrollView, turning its scrolling off while the chart is zoomed.
 */
package com.jalrolix.voffice.more;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.PopupInfoChart;
import com.jalrolix.voffice.common.CustomScrollView;
import com.jalrolix.voffice.lib.common.TouchImageView;
import com.jalrolix.voffice.obj.ImageSlideObject;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;

public class ChartPagerAdapter extends BaseAdapter {
    /**
     * Raw list whose elements getView casts to ImageSlideObject, so an element of any other type
     * throws ClassCastException when its row is bound. Bitmaps written back by the load callbacks
     * live on these elements.
     */
    ArrayList items;
    Activity activity;
    private LayoutInflater inflater;
    /**
     * Outer scroller whose scrolling the touch listeners switch off while a chart is zoomed.
     */
    CustomScrollView scrollView;

    public ChartPagerAdapter(final Activity act, ArrayList items, CustomScrollView scrollView) {
        this.items = items;
        this.activity = act;
        this.scrollView = scrollView;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only stays stable while the list order doesn't
        // change.
        return position;
    }

    /**
     * Cached child views of one row, stored as the row's tag so that a recycled convertView skips
     * the findViewById calls. imageUrl holds the Utils.nowFormatted() value taken when a load
     * starts.
     */
    static class ViewHolder {
        final ChartPagerAdapter adapter;

        TouchImageView image;
        TextView indexText;
        TextView noDataText;
        ProgressWheel progressWheel;
        RelativeLayout parentLayout;
        LinearLayout reloadLayout;
        String imageUrl;
        ImageView infoButton;
        ViewHolder(ChartPagerAdapter adapter) {
            this.adapter = adapter;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a fresh row inflates its layout and looks up its children. A recycled row reuses
        // the holder from its tag, and everything below rebinds it to this position.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.viewpager_item_chart,
                    parent, false);
            holder = new ViewHolder(this);
            holder.image = (TouchImageView) convertView.findViewById(R.id.landing_img_slide);
            holder.noDataText = (TextView) convertView.findViewById(R.id.tvNodata);
            holder.indexText = (TextView) convertView.findViewById(R.id.stt);
            holder.progressWheel = (ProgressWheel) convertView.findViewById(R.id.progress);
            holder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.parent);
            holder.reloadLayout = (LinearLayout) convertView.findViewById(R.id.ln_reload);
            holder.infoButton = (ImageView) convertView.findViewById(R.id.img_info_chart);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The counter is 1-based, so position 0 of 5 items shows "1/5".
        holder.indexText.setText("" + (position + 1) + "/" + items.size());

        // Retry for this page. It repeats the same load as the first attempt. The reload layout
        // only becomes visible after a failure other than DECODING_ERROR.
        holder.reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true).build();
                ImageLoader mImageLoader = ImageLoader.getInstance();
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
                        .threadPoolSize(1).build();
                mImageLoader.init(config);
                mImageLoader.displayImage(((ImageSlideObject) items.get(position)).getImageName(), holder.image, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.progressWheel.setVisibility(View.VISIBLE);
                        holder.noDataText.setVisibility(View.GONE);
                        holder.reloadLayout.setVisibility(View.GONE);
                        // This start value is logged later by onLoadingFailed and
                        // onLoadingComplete, next to a second Utils.nowFormatted() value taken
                        // when the load ends.
                        holder.imageUrl = Utils.nowFormatted();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.progressWheel.setVisibility(View.GONE);
                        // DECODING_ERROR means no image came, so retrying is pointless and only the
                        // no-data text shows. Every other failure offers the reload layout
                        // instead.
                        if (failReason.getType() == FailReason.FailType.DECODING_ERROR) {
                            holder.noDataText.setVisibility(View.VISIBLE);
                            holder.reloadLayout.setVisibility(View.GONE);
                        } else {
                            holder.noDataText.setVisibility(View.GONE);
                            holder.reloadLayout.setVisibility(View.VISIBLE);
                        }
                        Utils.logVipAction(activity, "SLKD.DownloadImageReport", holder.imageUrl, Utils.nowFormatted(), "", "LoadingFailed");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        // Guards against the list having shrunk while the download ran. If the
                        // index is still present, the bitmap is cached on the item, so the next
                        // bind of this position takes the stored-bitmap branch.
                        if (items.size() > position) {
                            ((ImageSlideObject) items.get(position)).setImage(loadedImage);
                        }
                        Handler handle = new Handler();
                        // After 200 ms the indicators are hidden and the zoom is set back to 1.0
                        // for the newly shown bitmap.
                        handle.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                holder.reloadLayout.setVisibility(View.GONE);
                                holder.progressWheel.setVisibility(View.GONE);
                                holder.noDataText.setVisibility(View.GONE);
                                holder.image.setZoom(1.0f);
                            }

                        }, 200);
                        Utils.logVipAction(activity, "SLKD.DownloadImageReport", holder.imageUrl, Utils.nowFormatted(), "", "200");
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // A cancelled load, for example one stopped by cancelDisplayTask when the
                        // row is rebound to a page with a stored bitmap, hides all three
                        // indicators and shows neither error state.
                        holder.reloadLayout.setVisibility(View.GONE);
                        holder.progressWheel.setVisibility(View.GONE);
                        holder.noDataText.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Stored-bitmap path, taken when an earlier completed load has already cached the image on
        // the item.
        if (((ImageSlideObject) items.get(position)).getImage() != null) {
            // The cancel stops a load still pending on this recycled ImageView. Such a load was
            // started for whatever page the row showed before and would otherwise finish later and
            // replace the bitmap set here. The isInited check keeps the call from running before
            // the loader has ever been set up.
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().cancelDisplayTask(holder.image);
            }
            holder.image.setImageBitmap(((ImageSlideObject) items.get(position)).getImage());
        } else {
            // First-load path, with the same options and loader setup as the retry listener:
            // memory and disk caching on, full ARGB_8888 colour, and EXIF orientation respected.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true).build();
            ImageLoader mImageLoader = ImageLoader.getInstance();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
                    .threadPoolSize(1).build();
            mImageLoader.init(config);
            // The callbacks write to the captured holder, so they change the row's current views
            // even if the row is rebound before the load ends.
            mImageLoader.displayImage(((ImageSlideObject) items.get(position)).getImageName(), holder.image, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.progressWheel.setVisibility(View.VISIBLE);
                    holder.noDataText.setVisibility(View.GONE);
                    holder.reloadLayout.setVisibility(View.GONE);
                    holder.imageUrl = Utils.nowFormatted();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.progressWheel.setVisibility(View.GONE);
                    if (failReason.getType() == FailReason.FailType.DECODING_ERROR) {
                        holder.noDataText.setVisibility(View.VISIBLE);
                        holder.reloadLayout.setVisibility(View.GONE);
                    } else {
                        holder.noDataText.setVisibility(View.GONE);
                        holder.reloadLayout.setVisibility(View.VISIBLE);
                    }
                    Utils.logVipAction(activity, "SLKD.DownloadImageReport", holder.imageUrl, Utils.nowFormatted(), "", "LoadingFailed");
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                    // The same shrink guard as in the retry path; caching the bitmap here is what
                    // lets later binds skip the loader.
                    if (items.size() > position) {
                        ((ImageSlideObject) items.get(position)).setImage(loadedImage);
                    }
                    Handler handle = new Handler();
                    handle.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            holder.reloadLayout.setVisibility(View.GONE);
                            holder.progressWheel.setVisibility(View.GONE);
                            holder.noDataText.setVisibility(View.GONE);
                            holder.image.setZoom(1.0f);
                        }

                    }, 200);
                    Utils.logVipAction(activity, "SLKD.DownloadImageReport", holder.imageUrl, Utils.nowFormatted(), "", "200");
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    holder.reloadLayout.setVisibility(View.GONE);
                    holder.progressWheel.setVisibility(View.GONE);
                    holder.noDataText.setVisibility(View.GONE);
                }
            });
        }

        // Size the chart as a share of the screen, depending on orientation
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int height;
        int width;
        // Landscape takes 60% of the width and 70% of the height, portrait 90% and 50%. A
        // 1080x1920 portrait screen gives 972 by 960 pixels, and a 1920x1080 landscape screen
        // gives 1152 by 756. Multiplying before dividing leaves the integer truncation to the last
        // step.
        if (metrics.widthPixels > metrics.heightPixels) {
            width = 60 * metrics.widthPixels / 100;
            height = 70 * metrics.heightPixels / 100;
        } else {
            width = 90 * metrics.widthPixels / 100;
            height = 50 * metrics.heightPixels / 100;
        }
        // The metrics are read and written into the layout params on every bind, so a new
        // orientation is picked up the next time a row is bound.
        holder.image.getLayoutParams().width = width;
        holder.image.getLayoutParams().height = height;
        // While the image is zoomed, the outer scroller is disabled so that drags pan the chart
        // instead. Returning false lets TouchImageView still handle the event itself.
        holder.image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (holder.image.isZoomed()) {
                    scrollView.setScrollingEnabled(false);
                } else {
                    scrollView.setScrollingEnabled(true);
                }
                return false;
            }
        });

        // Touches on the surrounding layout only ever re-enable scrolling, and only when the chart
        // isn't zoomed, so a zoomed chart keeps the scroller locked until it is zoomed back out.
        holder.parentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!holder.image.isZoomed()) {
                    scrollView.setScrollingEnabled(true);
                }


                return false;
            }
        });
        holder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at this bind. The listeners are replaced on every
                // bind, so a recycled row always opens its current item.
                PopupInfoChart.show(activity, (ImageSlideObject) items.get(position));
            }
        });
        return convertView;
    }
}
