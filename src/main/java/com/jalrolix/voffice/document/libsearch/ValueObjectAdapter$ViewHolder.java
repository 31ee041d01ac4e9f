package com.jalrolix.voffice.document.libsearch;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one inflated row's child views so a recycled row skips findViewById.
 */
class ViewHolder
    {
        TextView titleView;
        ImageView imageView;
        final ValueObjectAdapter adapter;

ViewHolder(ValueObjectAdapter adapter1)
        {
            super();
            adapter = adapter1;
        }
    }
