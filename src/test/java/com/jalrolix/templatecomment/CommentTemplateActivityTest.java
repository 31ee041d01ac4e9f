/*
 * Drives the comment-template screen against a stub server, after a seed user has logged in, and
 * checks that the shown list and the server's stored rows stay in step. Each test opens the screen
 * with the "doc" type and waits for the server to settle. It then works the add dialog, edit mode,
 * row checkboxes and drag gestures. serverNames reads the stub store's templates table directly,
 * so a test can compare the screen's order with the stored order. The first test covers loading,
 * adding, refusing a duplicate and reordering by drag. The second covers editing, deleting and
 * picking a template as the screen's result.
 */
package com.jalrolix.templatecomment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.ServerTestSupport;
import com.mobeta.android.dslv.DragSortListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Call;
import stubserver.StubServer;

/** Comment templates: the user's list from the server, add one, refuse a duplicate, reorder by drag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentTemplateActivityTest {
    /**
     * A new server is started in setUp and stopped in tearDown, so each test begins from the same
     * seeded templates.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.start();
        // A bare activity is enough to host the login calls. The session they set is kept in
        // static GlobalInfo fields, which the template screen then uses.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServerTestSupport.login(server, host, "minh", "Minh@2024");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the stored names for user id 9 and one tempType, sorted by tempIndex in ascending
     * order. A row without tempIndex sorts as 0 through optInt. userId is compared as a string, so
     * a numeric id and a string id both match.
     */
    private List<String> serverNames(String type) throws Exception {
        List<String> names = new ArrayList<>();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : Call.rows(server.store.table("templates"))) rows.add(t);
        rows.sort((a, b) -> Integer.compare(a.optInt("tempIndex"), b.optInt("tempIndex")));
        for (JSONObject t : rows) {
            if ("9".equals(String.valueOf(t.get("userId"))) && type.equals(t.optString("tempType"))) names.add(t.optString("tempName"));
        }
        return names;
    }

    /**
     * Opens the add dialog, types the text and confirms. The settle lets the stub server's reply
     * arrive before the caller asserts on the list or the toast.
     */
    private void add(CommentTemplateActivity screen, String text) throws Exception {
        screen.findViewById(R.id.imgAddComment).performClick();
        // The latest dialog is the one the add button has just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editContenTemplate)).setText(text);
        dialog.findViewById(R.id.btnOk).performClick();
        server.settle();
    }

    @Test
    public void documentTemplatesLoadAddAndReorder() throws Exception {
        CommentTemplateActivity screen = Robolectric.buildActivity(CommentTemplateActivity.class,
                new Intent().putExtra("TYPE", "doc")).setup().visible().get();
        // Without this settle, templateList would still be empty when the next lines count it.
        server.settle();
        assertEquals(2, screen.templateList.size());
        assertEquals("Đồng ý, đề nghị thực hiện", screen.templateList.get(0).getContent());

        add(screen, "Chuyển phòng Tài chính xem xét");
        assertEquals(3, screen.templateList.size());
        // The stored rows the "doc" screen is compared with are those of tempType "1". The new
        // name sits at index 2, after the two seeded rows.
        assertEquals(serverNames("1").get(2), "Chuyển phòng Tài chính xem xét");
        assertEquals(screen.getString(R.string.save_to_template_success), ShadowToast.getTextOfLatestToast());

        // The same text again is refused by the server (700) and the list stays as it is.
        add(screen, "Chuyển phòng Tài chính xem xét");
        assertEquals(screen.getString(R.string.template_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(3, screen.templateList.size());

        // In edit mode the first row is dragged onto the second; the server keeps the new order.
        screen.findViewById(R.id.tvEditTemplateC).performClick();
        // The fixed screen qualifiers together with visible() give the list laid-out children, so
        // getChildAt returns real rows with real positions.
        DragSortListView list = (DragSortListView) screen.findViewById(R.id.lvTemplate);
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // x is the row's horizontal centre. It stays the same for all three events, so the drag is
        // purely vertical.
        float x = first.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // The gesture is a down at the middle of the first row, a move 50 ms later to the middle
        // of the second row, and an up there at 100 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, first.getTop() + first.getHeight() / 2f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, second.getTop() + second.getHeight() / 2f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, second.getTop() + second.getHeight() / 2f, 0));
        server.settle();
        // After the drop, the seeded second row is first in the stored order, and the screen's
        // list agrees.
        assertEquals("Giao phòng Kế hoạch chủ trì", serverNames("1").get(0));
        assertEquals("Giao phòng Kế hoạch chủ trì", screen.templateList.get(0).getContent());
        // Reordering type "1" leaves the type "0" templates in the store.
        assertTrue(serverNames("0").contains("Đã xem, đồng ý ký"));
    }

    @Test
    public void templatesAreEditedDeletedAndPickedForTheCommentBox() throws Exception {
        CommentTemplateActivity screen = Robolectric.buildActivity(CommentTemplateActivity.class,
                new Intent().putExtra("TYPE", "doc")).setup().visible().get();
        server.settle();
        DragSortListView list = (DragSortListView) screen.findViewById(R.id.lvTemplate);
        screen.findViewById(R.id.tvEditTemplateC).performClick();

        // The pencil of the first row edits it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgEdit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editContenTemplate)).setText("Đồng ý");
        dialog.findViewById(R.id.btnOk).performClick();
        server.settle();
        assertEquals("Đồng ý", serverNames("1").get(0));
        assertEquals("Đồng ý", screen.templateList.get(0).getContent());

        // Delete with nothing ticked only warns; the ticked second row is deleted after the question.
        screen.findViewById(R.id.imgDeleteTemplate).performClick();
        assertEquals(screen.getString(R.string.not_select_template), ShadowToast.getTextOfLatestToast());
        list.getAdapter().getView(1, null, list).findViewById(R.id.imgCheckBox).performClick();
        screen.findViewById(R.id.imgDeleteTemplate).performClick();
        // tv_confirm in the latest dialog answers yes to the delete question.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        server.settle();
        // A new server per test means two seeded rows here, so one delete leaves one row on screen
        // and one in the store.
        assertEquals(1, screen.templateList.size());
        assertEquals(1, serverNames("1").size());

        // Out of edit mode, a tap picks the template: its text goes back to the comment box.
        screen.findViewById(R.id.tvEditTemplateC).performClick();
        // The second tap on the edit toggle leaves edit mode. performItemClick then calls the
        // list's item-click listener for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The picked text comes back under the "data" extra, together with RESULT_OK.
        assertEquals("Đồng ý", shadowOf(screen).getResultIntent().getStringExtra("data"));
    }
}
