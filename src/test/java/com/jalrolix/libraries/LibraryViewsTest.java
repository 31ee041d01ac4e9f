package com.jalrolix.libraries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.andexert.expandablelayout.library.m;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.hoaphat.R;
import com.linearlistview.LinearListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The served list and section views inflated from the app's layouts and driven as its screens
 * drive them: the document list's pull-to-refresh, and the task history dialog's attachment
 * section (expandable layout with its open/close listener, linear list view of files).
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryViewsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void documentListReloadsOnPullDownAndStopsOnComplete() {
        View root = LayoutInflater.from(activity).inflate(R.layout.document_doc_list, null);
        activity.setContentView(root);
        PullToRefreshListView listView = (PullToRefreshListView) root.findViewById(R.id.pull_refresh_list);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("Document 1", "Document 2")));
        final List<String> pulls = new ArrayList<>();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulls.add("up");
            }
        });
        settle();

        // The user pulls the list down from its top and lets go: the screen's listener reloads.
        long time = SystemClock.uptimeMillis();
        listView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 400; y += 20) {
            listView.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        listView.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        settle();
        assertEquals(Arrays.asList("down"), pulls);
        assertTrue(listView.isRefreshing());

        // The reply came: the screen ends the refresh (n() in the app = onRefreshComplete()).
        listView.onRefreshComplete();
        settle();
        assertFalse(listView.isRefreshing());

        // A reload the screen starts itself shows the refreshing header (o() = setRefreshing())
        // without calling the pull listener again.
        listView.setRefreshing();
        settle();
        assertTrue(listView.isRefreshing());
        assertEquals(1, pulls.size());
        listView.onRefreshComplete();
        settle();
        ListView rows = listView.getRefreshableView();
        assertEquals("Document 2", rows.getItemAtPosition(rows.getHeaderViewsCount() + 1));
    }

    @Test
    public void attachmentSectionOpensOnHeaderClickAndItsFileRowsClick() {
        View root = LayoutInflater.from(activity)
                .inflate(R.layout.layout_dialog_detail_history_update_process_task_persion, null);
        activity.setContentView(root);
        final ImageView stateImage = (ImageView) root.findViewById(R.id.img_state_list_attach_his_pro_task_persion);
        ExpandableLayout section = (ExpandableLayout) root.findViewById(R.id.ll_att_his_pr_task_persion);
        LinearListView fileList = (LinearListView) root.findViewById(R.id.lv_list_attach_his_pro_task_persion);
        final List<String> files = new ArrayList<>(Arrays.asList("plan.pdf", "report.docx"));
        final List<Integer> icons = new ArrayList<>();
        // As the task screens do: the icon shows "open" only when the section opens with files.
        m.listen(section, new m() {
            @Override
            public void a(boolean opened) {
                icons.add(opened && files.size() > 0 ? R.drawable.ic_tru_black_06 : R.drawable.ic_cong_black_03);
                stateImage.setImageResource(icons.get(icons.size() - 1));
            }
        });
        final List<Integer> clicked = new ArrayList<>();
        fileList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, files));
        fileList.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                clicked.add(position);
            }
        });
        settle();
        assertEquals(View.GONE, section.getContentLayout().getVisibility());

        section.getHeaderLayout().performClick();
        settle();
        assertEquals(View.VISIBLE, section.getContentLayout().getVisibility());
        assertEquals(Arrays.asList(R.drawable.ic_tru_black_06), icons);

        section.getHeaderLayout().performClick();
        settle();
        assertEquals(View.GONE, section.getContentLayout().getVisibility());
        assertEquals(Arrays.asList(R.drawable.ic_tru_black_06, R.drawable.ic_cong_black_03), icons);

        // The linear list draws one child per file; tapping the second reports position 1.
        assertEquals(2, fileList.getChildCount());
        fileList.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), clicked);

        // Opened from the code (c() in the app's build = m.show), the section shows and the listener is told.
        m.show(section);
        settle();
        assertEquals(View.VISIBLE, section.getContentLayout().getVisibility());
        assertEquals(Arrays.asList(R.drawable.ic_tru_black_06, R.drawable.ic_cong_black_03, R.drawable.ic_tru_black_06), icons);
    }
}
