package com.jalrolix.voffice.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.keys.ApiKeys2;
import com.jalrolix.popup.Popup_Info_Product;
import com.jalrolix.popup.Popup_Logout;
import com.jalrolix.popup.Popup_Support;
import com.jalrolix.voffice.calendar.FragmentTabCalendar;
import com.jalrolix.voffice.contact.FragmentTabContact;
import com.jalrolix.voffice.document.FragmentTabDocument;
import com.jalrolix.voffice.document.libsearch.FragmentSearch;
import com.jalrolix.voffice.document.review.FragmentTabDocumentReview;
import com.jalrolix.voffice.documentsign.FragmentTabElectronicSign;
import com.jalrolix.voffice.listnener.StatisticListener;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.FragmentTabWork;
import com.jalrolix.voffice.workpersonal.FragmentTabWorkPersonal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The More tab: first the tabs that do not fit in the bottom bar (the tab order from the fifth
 * entry on; a chosen one opens on top of this tab), then the screens that only this menu opens:
 * the user's statistics, settings, language, download progress, support, product information and
 * log out.
 */
public class FragmentTabShowMore extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        StatisticListener {

    /** Titles and icons of the tabs, by tab id (the ids of the tab order). */
    static final int[] TAB_TITLES = {R.string.title_document_review, R.string.title_tab_sign, R.string.lable_congvan,
            R.string.lable_danhba, R.string.lable_lich, R.string.title_tab_work, R.string.work_personal_title,
            R.string.search_title};
    static final int[] TAB_ICONS = {R.drawable.ic_kyvanban, R.drawable.ic_kyvanban, R.drawable.ic_congvan,
            R.drawable.ic_danhba, R.drawable.ic_lichhop, R.drawable.ic_folder, R.drawable.ic_congvieccanhan_gray,
            R.drawable.ic_search_gray};
    static final String[] TAB_TAGS = {"tab_review", "tab_sign", "tab_document", "tab_contact", "tab_calendar",
            "tab_work", "tab_work_personal", "tab_search"};

    static final int ITEM_SETTINGS = 100;
    static final int ITEM_LANGUAGE = 101;
    static final int ITEM_DOWNLOAD_PROGRESS = 102;
    static final int ITEM_SUPPORT = 103;
    static final int ITEM_PRODUCT_INFO = 104;
    static final int ITEM_LOGOUT = 105;
    static final int ITEM_STATISTIC = 106;

    /** The main screen's request code for the settings (its onActivityResult rebuilds the tabs). */
    static final int REQUEST_SETTINGS = 1110;

    /** Menu entries: a tab id (0-7) or one of the ITEM_ codes. */
    final List<Integer> items = new ArrayList<>();
    private MenuAdapter adapter;
    /** The month ("M/YYYY") the user's statistics open on: this month, or the one last chosen there. */
    String statisticMonth;

    public static FragmentTabShowMore newInstance() {
        return new FragmentTabShowMore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_show_more, container, false);
        ListView menuList = (ListView) view.findViewById(R.id.lv_more_menu);
        adapter = new MenuAdapter();
        menuList.setAdapter(adapter);
        menuList.setOnItemClickListener(this);
        refreshMenu();
        return view;
    }

    /** Rebuilds the menu from the current tab order (called after the tabs were reordered). */
    public void refreshMenu() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        int[] tabOrder;
        // Same choice of stored order as the main screen's bottom bar.
        if (GlobalInfo.managementOrgs.size() > 0 || GlobalInfo.assistantVhrOrgs.size() > 0) {
            tabOrder = GlobalInfo.isSecretary == 1 ? Utils.getTabIdsEight(activity) : Utils.getTabIds(activity);
        } else {
            tabOrder = GlobalInfo.isSecretary == 1 ? Utils.getTaskTabIdsSeven(activity) : Utils.getTaskTabIdsSix(activity);
        }
        items.clear();
        for (int i = 4; i < tabOrder.length; i++) {
            items.add(tabOrder[i]);
        }
        items.add(ITEM_STATISTIC);
        items.add(ITEM_SETTINGS);
        items.add(ITEM_LANGUAGE);
        items.add(ITEM_DOWNLOAD_PROGRESS);
        items.add(ITEM_SUPPORT);
        items.add(ITEM_PRODUCT_INFO);
        items.add(ITEM_LOGOUT);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Activity activity = getActivity();
        int item = items.get(position);
        switch (item) {
            case ITEM_SETTINGS:
                // Started from the main screen, whose result code 1110 rebuilds the tab bar (the
                // settings can reorder the tabs) and then this menu.
                activity.startActivityForResult(new Intent(activity, SettingListActivity.class), REQUEST_SETTINGS);
                break;
            case ITEM_LANGUAGE:
                startActivity(new Intent(activity, Setting_Change_Language_Activity.class));
                break;
            case ITEM_STATISTIC:
                if (statisticMonth == null) {
                    Calendar now = Calendar.getInstance();
                    statisticMonth = (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR);
                }
                // The user's own texts; a month chosen there comes back through onStatistic.
                StatisticUserDetail_Activity.statisticListener = this;
                Intent statistic = new Intent(activity, StatisticUserDetail_Activity.class);
                statistic.putExtra(ApiKeys2.KEY_MONTH_YEAR, statisticMonth);
                statistic.putExtra(ApiKeys2.KEY_STAFF_ID, GlobalInfo.userId);
                statistic.putExtra("empId", GlobalInfo.userIdV2 != null ? GlobalInfo.userIdV2 : "");
                statistic.putExtra(ApiKeys2.KEY_STAFF_NAME, GlobalInfo.fullName);
                startActivity(statistic);
                break;
            case ITEM_DOWNLOAD_PROGRESS:
                startActivity(new Intent(activity, Setting_ChangeProgress_Activity.class));
                break;
            case ITEM_SUPPORT:
                Popup_Support.show(activity, activity, this);
                break;
            case ITEM_PRODUCT_INFO:
                Popup_Info_Product.show(activity, activity, null, null);
                break;
            case ITEM_LOGOUT:
                Popup_Logout.show(activity, null);
                break;
            default:
                ((VOfficeActivity) activity).pushFragment(TAB_TAGS[item], tabFragment(item));
                break;
        }
    }

    /** The tab's screen, opened below the More tab (with its own top bar and back button). */
    private Fragment tabFragment(int tabId) {
        switch (tabId) {
            case 0:
                return FragmentTabDocumentReview.newInstance(false);
            case 1:
                return FragmentTabElectronicSign.newInstance(false);
            case 2:
                return FragmentTabDocument.newInstance(false);
            case 3:
                return FragmentTabContact.newInstance(false);
            case 4:
                return FragmentTabCalendar.newInstance(false);
            case 5:
                return FragmentTabWork.newInstance();
            case 6:
                return FragmentTabWorkPersonal.newInstance();
            default:
                return FragmentSearch.newInstance();
        }
    }

    @Override
    public void onStatistic(String monthYear) {
        statisticMonth = monthYear;
    }

    /**
     * The support popup's rows: call the support line (the number the main screen fetched), write
     * a mail; any row closes the popup (the tree holds no user-guide document to open).
     */
    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        if (v.getId() == R.id.ll_phone) {
            Utils.callPhone(activity, Utils.getStringPref(activity, "CustomerInfo",
                    getString(R.string.supportCustomerInfoDefaut)));
        } else if (v.getId() == R.id.ll_email) {
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.more_support));
            startActivity(Intent.createChooser(mail, getString(R.string.more_support)));
        }
        Popup_Support.dismissDialog();
    }

    private class MenuAdapter extends BaseAdapter {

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
            return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_menu, parent, false);
            }
            int item = items.get(position);
            int title;
            int icon;
            switch (item) {
                case ITEM_STATISTIC:
                    title = R.string.more_statistic;
                    icon = R.drawable.more_ic_chart;
                    break;
                case ITEM_SETTINGS:
                    title = R.string.more_settings;
                    icon = R.drawable.more_ic_settings;
                    break;
                case ITEM_LANGUAGE:
                    title = R.string.more_language;
                    icon = R.drawable.more_ic_language;
                    break;
                case ITEM_DOWNLOAD_PROGRESS:
                    title = R.string.more_download_progress;
                    icon = R.drawable.ic_download;
                    break;
                case ITEM_SUPPORT:
                    title = R.string.more_support;
                    icon = R.drawable.more_ic_support;
                    break;
                case ITEM_PRODUCT_INFO:
                    title = R.string.setting_infoandroid;
                    icon = R.drawable.icon_info;
                    break;
                case ITEM_LOGOUT:
                    title = R.string.more_logout;
                    icon = R.drawable.ic_logout;
                    break;
                default:
                    title = TAB_TITLES[item];
                    icon = TAB_ICONS[item];
                    break;
            }
            ((TextView) convertView.findViewById(R.id.tv_more_item)).setText(title);
            ((ImageView) convertView.findViewById(R.id.imv_more_item)).setImageResource(icon);
            return convertView;
        }
    }
}
