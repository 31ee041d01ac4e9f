package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrolix.voffice.utils.ServerPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import stubserver.StubServer;

/**
 * The app on a Robolectric "phone" against the stand-in server: launches the manifest's launcher,
 * follows the activities it starts (a back stack), and does what a user does: type, click, back.
 * Each action is followed by idling the main looper and the server's replies.
 */
public final class Device {
    public final StubServer server;
    public final Application app;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    /** A phone whose user has granted the app's permissions, talking to a fresh stand-in server. */
    public Device() throws Exception {
        device.AndroidKeyStoreProvider.install();
        server = StubServer.start();
        ServerPath.useServer(server.url());
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) shadowOf(app).grantPermissions(info.requestedPermissions);
        ShadowSettings.setCanDrawOverlays(true);
    }

    public void close() {
        while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
        server.stop();
    }

    /** Starts the manifest's MAIN/LAUNCHER activity, optionally with a deep link. */
    public Activity launch(String link) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        if (link != null) intent.setData(android.net.Uri.parse(link));
        start(intent);
        settle();
        return current();
    }

    /** Opens an activity as the system would for the intent (e.g. a notification's), then settles. */
    public Activity open(Intent intent) throws Exception {
        start(intent);
        settle();
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Idles the main looper and the server until quiet, starting the activities the app asked for. */
    public void settle() throws Exception {
        for (int round = 0; round < 50; round++) {
            server.settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                start(next);
                continue;
            }
            if (stack.size() > 1 && current().isFinishing()) {
                stack.pop().pause().stop().destroy();
                stack.peek().restart().start().resume();
                continue;
            }
            return;
        }
    }

    private void start(Intent intent) throws Exception {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("started outside the app: " + intent);
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        while (!stack.isEmpty() && (clearTask || current().isFinishing())) stack.pop().pause().stop().destroy();
        if (!stack.isEmpty()) stack.peek().pause().stop();
        stack.push(Robolectric.buildActivity(type, intent).setup());
        System.out.println("screen: " + type.getName());
    }

    /** The showing dialog on top of the activity, or null. */
    public Dialog dialog() {
        List<Dialog> shown = dialogs();
        return shown.isEmpty() ? null : shown.get(0);
    }

    /** The showing dialogs of the current activity, the latest first. */
    private List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            if (dialog.isShowing() && (!(owner instanceof Activity) || owner == current())) shown.add(0, dialog);
        }
        return shown;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : dialogs()) roots.add(dialog.getWindow().getDecorView());
        roots.add(current().getWindow().getDecorView());
        return roots;
    }

    /** A shown view by id name (e.g. "buttonLogin") or by its shown text; the dialog's first. */
    public View find(String idOrText) {
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        for (View root : roots()) {
            View view = id != 0 ? root.findViewById(id) : null;
            if (view == null) view = byText(root, idOrText);
            if (view != null && view.isShown()) return view;
        }
        throw new IllegalArgumentException("no shown view \"" + idOrText + "\"");
    }

    private static View byText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public void type(String id, String text) throws Exception {
        ((TextView) find(id)).setText(text);
        settle();
    }

    public void click(String idOrText) throws Exception {
        View view = find(idOrText);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    public void back() throws Exception {
        if (dialog() != null) dialog().onBackPressed();
        else current().onBackPressed();
        settle();
    }

    /** Prints the shown views (class, id, text; off-screen ones left out) of the activity and the dialogs over it. */
    public void print() {
        System.out.println("== " + current().getClass().getName() + (dialogs().isEmpty() ? "" : " + " + dialogs().size() + " dialog(s)"));
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) dump(roots.get(i), 0);
    }

    /** Saves a PNG of the activity with the dialog (if any) drawn over its middle. */
    public File png(File file) throws Exception {
        View decor = current().getWindow().getDecorView();
        int w = Math.max(1, decor.getWidth()), h = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        List<Dialog> shown = dialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View top = shown.get(i).getWindow().getDecorView();
            canvas.save();
            canvas.translate((w - top.getWidth()) / 2f, (h - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void dump(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE || (depth > 0 && !view.getGlobalVisibleRect(new Rect()))) return;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) line.append("  ");
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" id=").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" id=0x").append(Integer.toHexString(view.getId()));
            }
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (tv.getText().length() > 0) line.append(" text=\"").append(tv.getText()).append('"');
            if (tv.getHint() != null) line.append(" hint=\"").append(tv.getHint()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i), depth + 1);
        }
    }
}
