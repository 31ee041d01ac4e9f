package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.voffice.utils.ServerPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The app on a Robolectric "phone" against the stand-in server: launches the manifest's launcher,
 * follows the activities it starts (a back stack, handing results back), and does what a user does:
 * type, click, long click, Enter, swipe, drag, scroll, back. Each action is followed by idling the
 * main looper and the server's replies, the looper's clock moving on by {@link #CLOCK_STEP}.
 */
public final class Device {
    public final StubServer server;
    public final Application app;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The activities started for a result, with the intent that started them. */
    private final Map<Activity, Intent> forResult = new HashMap<>();
    /** How far each settle moves the looper's clock: the app's posted delays (up to 1.5 s) and scrolls run. */
    private static final Duration CLOCK_STEP = Duration.ofSeconds(2);
    private int toasts;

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
        start(intent, false);
        settle();
        return current();
    }

    /** Opens an activity as the system would for the intent (e.g. a notification's), then settles. */
    public Activity open(Intent intent) throws Exception {
        start(intent, false);
        settle();
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * Idles the main looper and the server until quiet, starting the activities the app asked for
     * and handing a finished one's result back; once quiet, moves the clock on and does it again.
     */
    public void settle() throws Exception {
        boolean moved = false;
        for (int round = 0; round < 50; round++) {
            server.settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                ShadowActivity.IntentForResult sent = shadowOf(current()).getNextStartedActivityForResult();
                start(next, sent != null && sent.requestCode >= 0);
                continue;
            }
            if (stack.size() > 1 && current().isFinishing()) {
                Activity done = stack.pop().pause().stop().destroy().get();
                stack.peek().restart().start();
                Intent request = forResult.remove(done);
                if (request != null) shadowOf(current()).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                stack.peek().resume();
                continue;
            }
            if (!moved) {
                shadowOf(Looper.getMainLooper()).idleFor(CLOCK_STEP);
                frames();
                moved = true;
                continue;
            }
            return;
        }
    }

    /** Draws the windows as the display's frames do (Robolectric draws none): a scroll, such as a page turn, moves on with the clock and ends. */
    private void frames() {
        for (int frame = 0; frame < 2; frame++) {
            for (View root : roots()) {
                Picture picture = new Picture();
                root.draw(picture.beginRecording(Math.max(1, root.getWidth()), Math.max(1, root.getHeight())));
                picture.endRecording();
            }
        }
    }

    /** Lets ms more of the looper's and the server's clocks pass (the app's timers and delays, the sessions' idle time), then settles. */
    public void idle(long ms) throws Exception {
        server.passTime(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        frames();
        settle();
    }

    private void start(Intent intent, boolean result) throws Exception {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("started outside the app: " + intent);
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        while (!stack.isEmpty() && (clearTask || current().isFinishing())) stack.pop().pause().stop().destroy();
        if (!stack.isEmpty()) stack.peek().pause().stop();
        stack.push(Robolectric.buildActivity(type, intent).setup());
        if (result) forResult.put(current(), intent);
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
            Context owner = owner(dialog.getContext());
            if (dialog.isShowing() && (!(owner instanceof Activity) || owner == current())) shown.add(0, dialog);
        }
        return shown;
    }

    private static Context owner(Context owner) {
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        return owner;
    }

    /** The showing PopupWindow (a drop-down menu) of the current activity, or null. */
    private PopupWindow popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() && owner(popup.getContentView().getContext()) == current() ? popup : null;
    }

    /** The app's overlay windows shown through the WindowManager (alerts that need no activity). */
    private List<View> overlays() {
        List<View> shown = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.isAttachedToWindow() && view.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) shown.add(view);
        }
        return shown;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>(overlays());
        if (popup() != null) roots.add(popup().getContentView().getRootView());
        for (Dialog dialog : dialogs()) roots.add(dialog.getWindow().getDecorView());
        roots.add(current().getWindow().getDecorView());
        return roots;
    }

    /** The windows a finger reaches: while a modal dialog is shown, the windows over it and the top dialog alone. */
    private List<View> reachable() {
        List<View> roots = roots();
        Dialog top = dialog();
        if (top != null && (top.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0) {
            roots.subList(roots.indexOf(top.getWindow().getDecorView()) + 1, roots.size()).clear();
        }
        return roots;
    }

    /**
     * A shown view by id name (e.g. "buttonLogin") or by its shown text (or a link's in it) in the
     * windows a finger reaches; the popup's and dialog's first, and by text one on the screen
     * before one off it.
     */
    public View find(String idOrText) {
        View view = lookup(idOrText, reachable());
        if (view == null) throw new IllegalArgumentException("no shown view \"" + idOrText + "\"" + (lookup(idOrText, roots()) != null ? " (behind a modal dialog)" : ""));
        return view;
    }

    private View lookup(String idOrText, List<View> windows) {
        int in = idOrText.indexOf(" in ");
        int inner = in > 0 ? app.getResources().getIdentifier(idOrText.substring(0, in), "id", app.getPackageName()) : 0;
        // "<id> in <shown text>": the view of that id nearest the text (e.g. the switch of a settings row)
        for (View place = inner != 0 ? lookup(idOrText.substring(in + 4), windows) : null; place != null; place = place.getParent() instanceof View ? (View) place.getParent() : null) {
            View view = place.findViewById(inner);
            if (view != null && view.isShown()) return view;
        }
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        for (boolean onScreen : new boolean[] {true, false}) {
            for (View root : windows) {
                View view = id != 0 ? root.findViewById(id) : null;
                if (view == null) view = byText(root, idOrText, onScreen);
                if (view != null && view.isShown()) return view;
            }
        }
        return null;
    }

    private static View byText(View view, String text, boolean onScreen) {
        if (!view.isShown()) return null;
        // a no-break space is read (and typed in a steps file) as a space
        if (view instanceof TextView && (text.replace('\u00A0', ' ').equals(((TextView) view).getText().toString().replace('\u00A0', ' ')) || span(view, text) != null)
                && (!onScreen || view.getGlobalVisibleRect(new Rect()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text, onScreen);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Typing into a field: the user's tap gives it the focus, in the focused window (Robolectric gives none focus). */
    public void type(String id, String text) throws Exception {
        focus((TextView) find(id)).setText(text);
        settle();
    }

    private static TextView focus(TextView field) {
        field.requestFocus();
        if (!field.hasWindowFocus()) ((ShadowViewRootImpl) Shadow.extract(field.getViewRootImpl())).callWindowFocusChanged(true);
        return field;
    }

    /** The ClickableSpan (a link) of the view's text whose shown text is the given one, or null. */
    private static ClickableSpan span(View view, String text) {
        if (!(view instanceof TextView) || !(((TextView) view).getText() instanceof Spanned)) return null;
        Spanned shown = (Spanned) ((TextView) view).getText();
        for (ClickableSpan span : shown.getSpans(0, shown.length(), ClickableSpan.class)) {
            if (text.equals(shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString().trim())) return span;
        }
        return null;
    }

    /** Where a finger on the view lands: the view or its nearest ancestor that takes the tap, up to a list's row. */
    private static View target(View view, boolean longPress) {
        while (!(longPress ? view.isLongClickable() : view.isClickable()) && view.getParent() instanceof View
                && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        return view;
    }

    /** A finger can't tap a disabled view (which takes the tap and does nothing) nor one of no size: says so. */
    private static boolean tappable(View view, View row, String idOrText) {
        String why = !row.isEnabled() ? "disabled" : view.getWidth() == 0 || view.getHeight() == 0 ? "of no size (" + view.getWidth() + "x" + view.getHeight() + ")" : null;
        if (why != null) System.out.println("not tapped: \"" + idOrText + "\" is " + why);
        return why == null;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The posted notification whose title or text is the given one, or null. */
    private StatusBarNotification notice(String text) {
        for (StatusBarNotification notice : notifications().getActiveNotifications()) {
            if (text.equals(String.valueOf(notice.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)))
                    || text.equals(String.valueOf(notice.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT)))) return notice;
        }
        return null;
    }

    /**
     * A tap: runs a link in a text, a list row's item click, or the view's (or its ancestor's)
     * click; where no view has the text, a posted notification's (in the pulled-down shade).
     */
    public void click(String idOrText) throws Exception {
        StatusBarNotification notice = lookup(idOrText, reachable()) == null ? notice(idOrText) : null;
        if (notice != null) {
            notice.getNotification().contentIntent.send();
            if ((notice.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) notifications().cancel(notice.getTag(), notice.getId());
            settle();
            return;
        }
        View view = find(idOrText);
        ClickableSpan span = span(view, idOrText);
        View row = target(view, false);
        if (!tappable(view, row, idOrText)) return;
        if (span != null) span.onClick(view);
        else if (!row.isClickable() && row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else row.performClick();
        settle();
    }

    /** A long press: a list row's item long click, or the view's (or its ancestor's) long click. */
    public void longClick(String idOrText) throws Exception {
        View view = find(idOrText), row = target(view, true);
        if (!tappable(view, row, idOrText)) return;
        if (!row.isLongClickable() && row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            if (list.getOnItemLongClickListener() != null) list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        } else row.performLongClick();
        settle();
    }

    /**
     * The keyboard's Enter key on a field: the action key the field asks for (its editor action
     * listener), or an Enter key press where it asks for none (its key listener).
     */
    public void enter(String id) throws Exception {
        TextView field = focus((TextView) find(id));
        EditorInfo info = new EditorInfo();
        field.onCreateInputConnection(info);
        int action = info.imeOptions & EditorInfo.IME_MASK_ACTION;
        if ((info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0 && action != EditorInfo.IME_ACTION_NONE) {
            field.onEditorAction(action);
        } else {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
        settle();
    }

    /** A finger's fling across the middle of the view: "left" turns a pager to the next page, "right" back; "down" pulls a list to refresh it, "up" scrolls it on. */
    public void swipe(String id, String direction) throws Exception {
        boolean across = direction.equals("left") || direction.equals("right");
        if (!across && !direction.equals("down") && !direction.equals("up")) throw new IllegalArgumentException("swipe left, right, down or up, not " + direction);
        View view = find(id);
        float size = across ? view.getWidth() : view.getHeight(), middle = (across ? view.getHeight() : view.getWidth()) / 2f;
        float from = size * (direction.equals("left") || direction.equals("up") ? 0.9f : 0.1f), to = size - from; // a pull passes the refresh header of a short list too
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(down, 0, MotionEvent.ACTION_DOWN, across, from, middle));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(touch(down, i * 10, MotionEvent.ACTION_MOVE, across, from + (to - from) * i / 10, middle));
        }
        view.dispatchTouchEvent(touch(down, 100, MotionEvent.ACTION_UP, across, to, middle));
        settle();
    }

    private static MotionEvent touch(long down, long after, int action, boolean across, float along, float middle) {
        return MotionEvent.obtain(down, down + after, action, across ? along : middle, across ? middle : along, 0);
    }

    /** A finger drags a list's row (counted from 1, as shown) onto another shown row: down in its middle, moving, up in the other's. */
    public void drag(String id, int from, int to) throws Exception {
        AdapterView<?> list = (AdapterView<?>) find(id);
        View start = list.getChildAt(from - 1 - list.getFirstVisiblePosition()), end = list.getChildAt(to - 1 - list.getFirstVisiblePosition());
        if (start == null || end == null) throw new IllegalArgumentException("rows " + from + " and " + to + " of " + id + " are not both in sight");
        float x = list.getWidth() / 2f, fromY = start.getTop() + start.getHeight() / 2f, toY = end.getTop() + end.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(touch(down, 0, MotionEvent.ACTION_DOWN, false, fromY, x));
        for (int i = 1; i <= 10; i++) list.dispatchTouchEvent(touch(down, i * 10, MotionEvent.ACTION_MOVE, false, fromY + (toY - fromY) * i / 10, x));
        list.dispatchTouchEvent(touch(down, 100, MotionEvent.ACTION_UP, false, toY, x));
        settle();
    }

    /** Brings the view into sight in its scrolling parents, as a user's scroll does; a list's row not yet in sight, by its text. */
    public void scroll(String idOrText) throws Exception {
        View view = lookup(idOrText, reachable());
        if (view == null) {
            for (View root : reachable()) if (scrollList(root, idOrText)) break;
            settle();
            view = find(idOrText);
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settle();
    }

    /** Moves the first shown list under the view holding a row with the text to that row. */
    private static boolean scrollList(View view, String text) {
        if (!view.isShown()) return false;
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
                if (texts(list.getAdapter().getView(i, null, list)).replace('\u00A0', ' ').contains(text.replace('\u00A0', ' '))) {
                    list.setSelection(i);
                    return true;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (scrollList(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The back key, down and up, through the top window (a dialog's key listener first), as the phone's key does. */
    public void back() throws Exception {
        View top = (dialog() != null ? dialog().getWindow() : current().getWindow()).getDecorView();
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /**
     * Prints the shown views (class, id, text; off-screen ones left out) of the activity and the
     * dialogs and popup over it, then the toasts shown since the last print and the posted notifications.
     */
    public void print() {
        System.out.println("== " + current().getClass().getName() + (dialogs().isEmpty() ? "" : " + " + dialogs().size() + " dialog(s)")
                + (popup() == null ? "" : " + popup") + (overlays().isEmpty() ? "" : " + " + overlays().size() + " overlay(s)"));
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) dump(roots.get(i), 0);
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (Toast toast : shown.subList(toasts, shown.size())) {
            System.out.println("toast: \"" + (toast.getView() == null ? ReflectionHelpers.getField(Shadow.extract(toast), "text") : texts(toast.getView())) + '"');
        }
        toasts = shown.size();
        for (StatusBarNotification notice : notifications().getActiveNotifications()) {
            Bundle extras = notice.getNotification().extras;
            System.out.println("notification: \"" + extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \"" + extras.getCharSequence(Notification.EXTRA_TEXT) + '"');
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }

    /** Saves a PNG of the activity with the dialog (if any) drawn over its middle and the popup (if any) in its place. */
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
        if (popup() != null) {
            View top = popup().getContentView().getRootView();
            WindowManager.LayoutParams place = (WindowManager.LayoutParams) top.getLayoutParams();
            canvas.save();
            canvas.translate(place.x, place.y);
            top.draw(canvas);
            canvas.restore();
        }
        for (View top : overlays()) top.draw(canvas);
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
