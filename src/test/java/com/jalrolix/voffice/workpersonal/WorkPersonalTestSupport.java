package com.jalrolix.voffice.workpersonal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.ServerTestSupport;

import java.time.Duration;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The stand-in server for the personal-work tests and a seed user logged in through ServerRequest. */
class WorkPersonalTestSupport extends ServerTestSupport {
    private WorkPersonalTestSupport() {
    }

    /** A row of the server's "personalTasks" table. */
    static JSONObject task(StubServer server, int taskId) throws Exception {
        return server.store.find("personalTasks", "taskId", taskId);
    }

    /** Lê Thị Hoa's monthly card of the period, as her unit's list opens it. */
    static CardAssignActivity openCard(Activity from, StubServer server, String period) throws Exception {
        Intent intent = new Intent(from, CardAssignActivity.class).putExtra("BUNDLE_DATA_ITEM_TASK", hoa())
                .putExtra("indexUnit", 0).putExtra("arrayListRatioConfig", "").putExtra("period", period);
        CardAssignActivity card = Robolectric.buildActivity(CardAssignActivity.class, intent).setup().get();
        server.settle();
        return card;
    }

    /** Lê Thị Hoa's rating of the period, as her unit's list opens it. */
    static RatingWorkActivity openRating(Activity from, StubServer server, String period) throws Exception {
        Intent intent = new Intent(from, RatingWorkActivity.class).putExtra("BUNDLE_DATA_ITEM_TASK", hoa())
                .putExtra("id_depart", "2").putExtra("name_depart", "Văn phòng Tập đoàn").putExtra("arrayListRatioConfig", "")
                .putExtra("period", period);
        RatingWorkActivity rating = Robolectric.buildActivity(RatingWorkActivity.class, intent).setup().get();
        server.settle();
        return rating;
    }

    private static EmployeePersonalObject hoa() {
        EmployeePersonalObject hoa = new EmployeePersonalObject();
        hoa.setEmployeeId("11");
        hoa.setFullName("Lê Thị Hoa");
        return hoa;
    }

    /**
     * With the soft certificate chosen: confirms the shown sign dialog of a card or rating and its
     * comment, then types the PIN into the dialog that asks for it once step 1 gave the hash.
     */
    static void signWithPin(StubServer server, String pin) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_update_select).performClick();
        server.settle();
        Dialog asked = ShadowDialog.getLatestDialog();
        ((EditText) asked.findViewById(R.id.edit_enter_otp)).setText(pin);
        asked.findViewById(R.id.tv_otp_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        server.settle();
    }
}
