/*
 * Drives the app like a user on the JVM host and logs what each screen shows. The static block
 * starts the StubServer before the test runs and puts its base address in the host property. run
 * then builds the first activity and, for each step, calls doStep, settle and show in that order.
 * The field current is the single activity that every helper acts on, and settle moves it to the
 * newest started activity. find, print and show look at that activity's window plus the latest
 * dialog while that dialog is showing.
 */
package harness;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start harness (host side only): runs the manifest's launcher activity under the manifest's Application,
 * then the steps given in -Dsteps (separated by ';'):
 * click:ID_OR_TEXT, type:ID_OR_TEXT=TEXT, back, wait:MS. -Dstart=CLASS starts at that activity instead. After each step it prints the visible views with their
 * texts and writes target/screens/NN.png. Started activities are followed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHarness {
    static { try { stubServerStart(); } catch (Exception e) { throw new IllegalStateException(e); } }
    /**
     * The activity that steps, lookups and screens act on; settle replaces it with each activity
     * started from it, and only the newest is kept.
     */
    private Activity current;
    /**
     * Counts the screens taken: 0 names the start screen, and each show call adds one.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        String start = System.getProperty("start", "");
        // An empty start property means the launcher activity from the manifest; otherwise the
        // named class must extend Activity or asSubclass throws ClassCastException.
        Class<? extends Activity> first = start.isEmpty() ? launcherClass() : Class.forName(start).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible before any step acts
        // on it.
        current = Robolectric.buildActivity(first).setup().get();
        try {
            settle(500);
            show("start");
            String steps = System.getProperty("steps", "");
            // With no steps property the split yields one empty string, which the empty check
            // skips, so only the start screen is taken.
            for (String step : steps.split(";")) {
                step = step.trim();
                if (step.isEmpty()) continue;
                doStep(step);
                settle(300);
                show(step);
            }
        } catch (Exception e) {
            // A failing step ends the run here with its trace printed, so the test itself still
            // passes and the screens taken so far remain.
            System.out.println("== the app stopped with:");
            e.printStackTrace(System.out);
        }
    }

    /** Starts the stand-in API server and points the app's API hosts at it. */
    static StubServer stubServerStart() throws Exception {
        StubServer server = new StubServer();
        String base = server.start(0);
        System.setProperty(StubServer.HOST_PROPERTY, base);
        System.out.println("stub server: " + base);
        return server;
    }

    private Class<? extends Activity> launcherClass() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
        // The activity tag must be followed, after whitespace only, by an intent-filter, and the
        // tempered group stops at that filter's closing tag, so a LAUNCHER category in a later
        // filter is not matched; the first activity that fits wins.
        Matcher m = Pattern.compile("<activity[^>]*android:name=\"([^\"]+)\"[^>]*>\\s*<intent-filter>(?:(?!</intent-filter>).)*android.intent.category.LAUNCHER", Pattern.DOTALL).matcher(manifest);
        if (!m.find()) throw new IllegalStateException("no launcher activity in the manifest");
        String name = m.group(1);
        // A relative name such as .MainActivity becomes com.landaren.desktopportal.MainActivity.
        if (name.startsWith(".")) name = "com.landaren.desktopportal" + name;
        return Class.forName(name).asSubclass(Activity.class);
    }

    private void doStep(String step) throws Exception {
        if (step.equals("back")) {
            Dialog d = ShadowDialog.getLatestDialog();
            // A showing dialog takes the back press first; only without one does the activity get
            // it.
            if (d != null && d.isShowing()) d.onBackPressed(); else current.onBackPressed();
        } else if (step.startsWith("wait:")) {
            settle(Long.parseLong(step.substring(5)));
        } else if (step.startsWith("click:")) {
            View v = find(step.substring(6));
            if (v == null) throw new IllegalStateException("no view " + step.substring(6));
            v.performClick();
        } else if (step.startsWith("type:")) {
            // Splits at the first '=' only, so type:note=a=b enters a=b, and without any '=' the
            // field is cleared.
            String[] kv = step.substring(5).split("=", 2);
            View v = find(kv[0]);
            if (!(v instanceof EditText)) throw new IllegalStateException("no field " + kv[0]);
            ((EditText) v).setText(kv.length > 1 ? kv[1] : "");
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** Lets the main looper and background work run for ms, following started activities. */
    private void settle(long ms) throws Exception {
        // The loop runs at least once even for wait:0, and its end is measured in wall time.
        long end = System.currentTimeMillis() + ms;
        do {
            // Each pass advances the main looper's clock by 50 ms but sleeps only about 20 ms, so
            // the app's scheduled time can run ahead of the real wait; the sleep is what gives
            // background threads time.
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            // An intent with no component is not followed, and at most one started activity is
            // taken per pass.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The new activity is built with the intent that started it, so it sees that
                // intent's extras.
                current = Robolectric.buildActivity(c, next).setup().get();
                System.out.println("-> " + c.getName());
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private View[] roots() {
        Dialog d = ShadowDialog.getLatestDialog();
        View top = d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
        // The dialog's window comes last, so it is drawn over the activity and searched first.
        return top == null ? new View[]{current.getWindow().getDecorView()} : new View[]{current.getWindow().getDecorView(), top};
    }

    private View find(String key) {
        View[] roots = roots();
        for (int i = roots.length - 1; i >= 0; i--) {
            // getIdentifier gives 0 when the key is not an id name in the app's package, and the
            // key is then matched only as a text.
            int id = current.getResources().getIdentifier(key, "id", current.getPackageName());
            View v = id != 0 ? roots[i].findViewById(id) : null;
            if (v == null) v = byText(roots[i], key);
            if (v != null) return v;
        }
        return null;
    }

    private static View byText(View v, String text) {
        // Invisible and gone views are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) return null;
        // The text must equal the key exactly; the first match in depth-first order wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = byText(g.getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    private void show(String step) throws Exception {
        System.out.println("== [" + step + "] " + current.getClass().getName());
        View[] roots = roots();
        for (View r : roots) print(r, "  ");
        View base = roots[0];
        // The screen takes the activity window's size, at least 1 by 1, since createBitmap rejects
        // a zero width or height before layout.
        Bitmap b = Bitmap.createBitmap(Math.max(base.getWidth(), 1), Math.max(base.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // A dialog is drawn at its own window's origin on the same canvas, and any part beyond the
        // activity's size is cut off.
        for (View r : roots) r.draw(c);
        File dir = new File("target/screens");
        dir.mkdirs();
        // Names run 00.png, 01.png and so on, and a later run writes over files of the same name.
        File f = new File(dir, String.format("%02d.png", shot++));
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        System.out.println("   screen: " + f);
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        // Only positive ids are looked up; an id with no resource entry throws here and the view
        // is printed without a name.
        try { if (v.getId() > 0) id = "#" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception ignored) { }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Layout groups with neither id nor text are not printed, but their children still are,
        // one level deeper.
        if (!id.isEmpty() || !text.isEmpty() || !(v instanceof ViewGroup)) {
            System.out.println(indent + v.getClass().getSimpleName() + id + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }
}
