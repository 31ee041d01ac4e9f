package com.jalrolix.voffice.work;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrolix.voffice.ServerTestSupport;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The stand-in server for the work tests and a seed user logged in through ServerRequest. */
public class WorkTestSupport extends ServerTestSupport {
    private WorkTestSupport() {
    }

    public static JSONObject mission(StubServer server, int missionId) throws Exception {
        return server.store.find("missions", "missionId", missionId);
    }

    public static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first shown view under root whose text is the given text. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
