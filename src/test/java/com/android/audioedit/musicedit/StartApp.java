package com.android.audioedit.musicedit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.audioedit.musicedit.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts MainActivity from the launcher intent, as Android would, under
 * Robolectric with the host and engine stand-ins, then runs the steps given in -Dsteps, writes a PNG of
 * the screen after each step and prints the texts on screen (and the last toast).
 * <ul>
 * <li>-Dmedia=DIR: its files are copied to the device's Music folder first (the files you place);</li>
 * <li>-Dshare=FILE: start with ACTION_SEND of that file instead, as another app would;</li>
 * <li>-Dsteps="tap:TEXT;type:ID=TEXT;long:TEXT;touch:ID=FX,FY;drag:TEXT=FROM,TO;drag:TEXT=X0,Y0,X1,Y1;
 * wait:TEXT;back;sleep:MS;pick:FILE": tap a view showing TEXT (or with the id name TEXT, or a list row showing TEXT though
 * scrolled out of view), type into an EditText, touch a view (a slider, a wheel) at a fraction of its width and
 * height, drag a finger across a view from FROM to TO (fractions of its width, at its middle height) or from
 * (X0,Y0) to (X1,Y1) (fractions of its size), wait until TEXT shows, press back (a showing dialog takes it first), answer the picker the app opened
 * last with FILE, as the user's choice.</li>
 * <li>The activities a step starts are printed; one of this app opens on top, as Android would.</li>
 * <li>-Dout=DIR: where the PNGs and the device's saved files are written (default target/start).</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private Activity activity;
    private final Deque<Activity> below = new ArrayDeque<>();
    private final StringBuilder startedLog = new StringBuilder();
    private File out;
    private int shot;

    @Test
    public void start() throws Exception {
        // Resolved against the working directory.
        out = new File(System.getProperty("out", "start")).getAbsoluteFile();
        out.mkdirs();
        JobHost.install();
        String media = System.getProperty("media");
        if (media != null) {
            File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
            music.mkdirs();
            File[] files = new File(media).listFiles();
            // A missing or unreadable folder copies nothing. Subfolders are not walked, and
            // Files.copy makes only an empty folder for each one.
            for (File f : files == null ? new File[0] : files) {
                Files.copy(f.toPath(), new File(music, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Intent intent;
        String share = System.getProperty("share");
        if (share != null) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType(share.matches("(?i).*\\.(mp4|mkv|3gp|webm|mov|avi)$") ? "video/*" : "audio/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(share)));
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // An explicit component sends both the launcher and the share intent straight to
        // MainActivity.
        intent.setClassName(JobHost.app(), MainActivity.class.getName());
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        JobHost.settle(1500);
        report("start");
        String steps = System.getProperty("steps", "");
        // An empty -Dsteps, or blanks between semicolons, run nothing.
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            run(step);
            followActivities();
            report(step);
        }
        File saved = new File(out, "device");
        copyTree(Environment.getExternalStorageDirectory(), saved);
        System.out.println("device storage copied to " + saved);
    }

    private void run(String step) {
        // Everything after the first colon, so TEXT may itself contain colons. It is empty for
        // back.
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("tap:") || step.startsWith("long:")) {
            View v = JobHost.find(arg);
            // Only windows above the found view's window are searched, so a visible match is not
            // passed over. With no match at all, every window is searched.
            if (step.startsWith("tap:") && tapRowOutOfView(arg, v == null ? null : v.getRootView())) {
                JobHost.settle(800);
                return;
            }
            if (v == null) {
                throw new AssertionError("nothing on screen shows " + arg);
            }
            View target = v;
            // Climbs to the nearest view taking this kind of click, but stops at a list row whose
            // parent is an AdapterView.
            while (target != null && !(step.startsWith("tap:") ? target.isClickable() : target.isLongClickable())
                    && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
                target = (View) target.getParent();
            }
            // An unclickable list row is clicked through its list, so the item click listener runs
            // as it would for a finger.
            if (step.startsWith("tap:") && !target.isClickable() && target.getParent() instanceof AdapterView) {
                // a row of a list or of a popup menu: its list handles the tap
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
            } else if (step.startsWith("tap:")) {
                (target == null ? v : target).performClick();
            } else {
                (target == null ? v : target).performLongClick();
            }
            JobHost.settle(800);
        } else if (step.startsWith("type:")) {
            // Split at the first '=' only, so the typed text may contain '='.
            String[] kv = arg.split("=", 2);
            View v = JobHost.find(kv[0]);
            ((EditText) v).setText(kv[1]);
            JobHost.settle(300);
        } else if (step.startsWith("touch:")) {
            String[] kv = arg.split("=", 2);
            String[] xy = kv[1].split(",");
            JobHost.touch(JobHost.find(kv[0]), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
        } else if (step.startsWith("wait:")) {
            JobHost.waitFor(() -> JobHost.find(arg) != null, 120_000);
        } else if (step.startsWith("sleep:")) {
            JobHost.settle(Long.parseLong(arg));
        } else if (step.startsWith("drag:")) {
            String[] kv = arg.split("=", 2);
            // Two numbers drag at middle height. Otherwise four are read as x0, y0, x1, y1.
            String[] at = kv[1].split(",");
            if (at.length == 2) {
                JobHost.drag(JobHost.find(kv[0]), Float.parseFloat(at[0]), Float.parseFloat(at[1]));
            } else {
                JobHost.drag(JobHost.find(kv[0]), Float.parseFloat(at[0]), Float.parseFloat(at[1]),
                        Float.parseFloat(at[2]), Float.parseFloat(at[3]));
            }
            JobHost.settle(800);
        } else if (step.startsWith("pick:")) {
            // receiveResult finds the request code from the intent the picker was started with, so
            // the answer reaches that request.
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(new File(arg))));
            JobHost.settle(800);
        } else if (step.equals("back")) {
            // back goes to the top window: a showing dialog first, else the activity
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            Dialog dialog = null;
            // The newest shown dialog that is still showing takes back.
            for (int i = dialogs.size() - 1; i >= 0 && dialog == null; i--) {
                dialog = dialogs.get(i).isShowing() ? dialogs.get(i) : null;
            }
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                activity.onBackPressed();
            }
            JobHost.settle(800);
        } else {
            throw new AssertionError("unknown step " + step);
        }
    }

    /**
     * Prints the activities a step started; one of this app opens on top as Android would, and a
     * finished one closes, showing the one below.
     */
    private void followActivities() throws Exception {
        Intent started;
        // Drains every start the step made. Only this app's activities are built; the rest are
        // only logged.
        while ((started = shadowOf(JobHost.app()).getNextStartedActivity()) != null) {
            startedLog.append("\n   started ").append(started).append(" ").append(started.getExtras());
            if (started.getComponent() != null
                    && started.getComponent().getPackageName().equals(JobHost.app().getPackageName())) {
                // The current activity is kept beneath, so finishing the new one returns to it.
                below.push(activity);
                activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup().get();
                JobHost.settle(800);
            }
        }
        // Checked once per step, popping at most one level. The bottom activity stays on even when
        // it is finishing.
        if (activity.isFinishing() && !below.isEmpty()) {
            // Hiding the decor makes report skip that window.
            activity.getWindow().getDecorView().setVisibility(View.GONE);
            activity = below.pop();
        }
    }

    /**
     * Taps the row showing text of a list scrolled out of view (a long popup menu) in a window above
     * the window of the view found showing it (above, the top window first).
     */
    private static boolean tapRowOutOfView(String text, View foundRoot) {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        // Goes from the top window down, stopping at the window of the found view.
        for (int i = roots.size() - 1; i >= 0 && roots.get(i) != foundRoot; i--) {
            if (tapRowOutOfView(roots.get(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean tapRowOutOfView(View v, String text) {
        if (v instanceof AdapterView && v.isShown()) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getCount(); i++) {
                // Matches by String.valueOf of the adapter item, so a row counts whether or not it
                // is on screen.
                if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                    // The row may be off screen and have no view, so null is passed.
                    list.performItemClick(null, i, list.getItemIdAtPosition(i));
                    return true;
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tapRowOutOfView(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Writes the screen (every window, bottom first) to a PNG and prints the texts it shows. */
    private void report(String step) throws Exception {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        View decor = activity.getWindow().getDecorView();
        // At least 1x1, since createBitmap rejects a zero size before the first layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<String> texts = new ArrayList<>();
        // Roots are in the order they were added, so later windows paint over earlier ones, each
        // at the canvas origin.
        for (View root : roots) {
            if (root.getVisibility() == View.VISIBLE && root.isAttachedToWindow()) {
                root.draw(canvas);
                collectTexts(root, texts);
            }
        }
        // Numbered from 00 in step order.
        File png = new File(out, String.format("screen_%02d.png", shot++));
        try (FileOutputStream fos = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("== " + step + " -> " + png);
        System.out.println("   " + String.join(" | ", texts) + startedLog);
        // Cleared so each report lists only the starts since the previous one.
        startedLog.setLength(0);
        // This is the latest toast of the whole run, so it is printed again after later steps
        // until another replaces it.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void collectTexts(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    private static void copyTree(File from, File to) throws Exception {
        // A missing or unreadable folder copies nothing and makes no target folder.
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File f : files) {
            if (f.isDirectory()) {
                copyTree(f, new File(to, f.getName()));
            } else {
                Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
