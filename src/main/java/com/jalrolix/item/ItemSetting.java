/*
 * Binds one settings row, found in a supplied view, to a SettingObj: an icon, a label and, when
 * isEnabled is set, a slide switch. Switch callbacks go to the ChangeSwitchButtonListener together
 * with the setting's key. Row taps go to the context as event 406 carrying the setting, so the
 * context must implement OnEventListener.
 */
package com.jalrolix.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.ChangeSwitchButtonListener;
import com.leaking.slideswitch.SlideSwitch;
import com.leaking.slideswitch.c;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.SettingObj;
import com.jalrolix.voffice.listnener.OnEventListener;

public class ItemSetting extends LinearLayout implements View.OnClickListener {
    LinearLayout itemLayout;
    TextView textView;
    ImageView iconView;
    SlideSwitch switchView;
    SettingObj setting;
    OnEventListener listener;
    ChangeSwitchButtonListener switchListener;
    public ItemSetting(Context context) {
        super(context);
    }
    public ItemSetting(Context _context, View view, ChangeSwitchButtonListener _switchListener) {
        super(_context);
        initViews(view);
        // The context is cast to OnEventListener, so building this item from a context that does
        // not implement it throws ClassCastException.
        listener = (OnEventListener) _context;
        switchListener = _switchListener;
    }

    void initViews(View view) {
        itemLayout = (LinearLayout) view.findViewById(R.id.ll_setting_item);
        itemLayout.setOnClickListener(this);
        iconView = (ImageView) view.findViewById(R.id.setting_icon);
        textView = (TextView) view.findViewById(R.id.setting_text);
        switchView = (SlideSwitch) view.findViewById(R.id.sb_touch_id);
    }

    public void bind(final SettingObj settingObj) {
        // The row is reused, so clearView resets the icon and label before the new setting's
        // values are applied.
        clearView();
        setting = settingObj;
        if (setting.isEnabled()) {
            switchView.setVisibility(VISIBLE);
            switchView.b(setting.isVisible());
            // both switch callbacks report the same event to the listener
            switchView.a(new c() {
                @Override
                public void a() {
                    switchListener.a(switchView, setting.getKey());
                }

                @Override
                public void b() {
                    switchListener.a(switchView, setting.getKey());
                }
            });
            // initViews already registered this same listener on the row. These calls set it again
            // and do not change which rows respond to taps.
            if (setting.isSelected()) {
                itemLayout.setOnClickListener(this);
            }
        } else {
            switchView.setVisibility(GONE);
            itemLayout.setOnClickListener(this);
        }

        // getSortOrder() is used directly as a drawable resource id for the icon background.
        iconView.setBackgroundResource(setting.getSortOrder());

        textView.setText(setting.getLabel());
    }

    public void clearView() {
        iconView.setBackgroundResource(R.drawable.icon_emai_noread);
        textView.setText("");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_setting_item) {
            // The setting sent is the one from the latest bind.
            listener.onEvent(406, setting);
        }
    }
}
