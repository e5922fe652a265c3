package cn.alveria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.alveria.controller.SplashActivity;

/**
 * Starts the app in Robolectric from its launcher, against the server at -Dihealth.server (default
 * http://127.0.0.1:8060), plays the steps in -Dapp.steps, comma separated: "type:<id>=<text>", "click:<id>",
 * "tap:<shown text>" (also list rows and dialog buttons), "date:<yyyy-MM-dd>" (into the date picker that is up),
 * "pick:<file>" (the picture chosen in the gallery or camera the screen opened), "allow:" (grants what the permission
 * dialog asks) and "back:"; after each it prints the screen that is up with its visible texts and saves a PNG of it in
 * target/screens. With -Dapp.more=<file>, it then plays each line added to that file, up to a line "quit".
 * Run: mvn -B test -Dtest=AppRun [-Dapp.steps=...] [-Dapp.more=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    private Activity current;
    private Intent outside;
    private final java.util.ArrayDeque<Activity> stack = new java.util.ArrayDeque<>();
    private int shot;

    @Test
    public void run() throws IOException {
        if (System.getProperty("ihealth.server") == null) System.setProperty("ihealth.server", "http://127.0.0.1:8060");
        current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        String steps = System.getProperty("app.steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) play(step);
        String more = System.getProperty("app.more"); // a file: each line added to it is played as a step, up to "quit"
        for (int done = 0; more != null; ) {
            java.util.List<String> lines = new File(more).isFile() ? java.nio.file.Files.readAllLines(new File(more).toPath())
                    : java.util.Collections.emptyList();
            if (lines.size() <= done) {
                shadowOf(Looper.getMainLooper()).idle();
                sleep();
            } else if (lines.get(done++).trim().equals("quit")) {
                break;
            } else {
                play(lines.get(done - 1).trim());
            }
        }
    }

    private void play(String step) throws IOException {
        String[] kv = step.split(":", 2);
        String[] target = kv[1].split("=", 2);
        View v = kv[0].equals("tap") ? withText(root(), kv[1])
                : kv[0].equals("back") ? null : root().findViewById(current.getResources().getIdentifier(target[0], "id", "cn.alveria"));
        if (kv[0].equals("back")) {
            current.onBackPressed();
        } else if (kv[0].equals("pick")) { // the picture chosen in the gallery or camera the screen opened
            Uri photo = outside.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT); // the camera writes here
            if (photo != null) try (java.io.OutputStream out = current.getContentResolver().openOutputStream(photo)) {
                java.nio.file.Files.copy(new File(kv[1]).toPath(), out);
            }
            shadowOf(current).receiveResult(outside, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(kv[1]))));
        } else if (kv[0].equals("allow")) { // the permission dialog that is up: each permission granted
            org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(current).getLastRequestedPermission();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            current.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        } else if (kv[0].equals("date")) {
            java.time.LocalDate d = java.time.LocalDate.parse(kv[1]); // into the date picker that is up
            ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                    .updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        } else if (v != null && v.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position)); // a tap on a list row
        } else if (kv[0].equals("type")) {
            ((TextView) v).setText(target[1]);
        } else {
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent(); // a tap reaches the clickable parent
            v.performClick();
        }
        System.out.println("-- " + step);
        settle();
    }

    /** The view of the last showing dialog of the screen that is up, else the screen's. */
    private View root() {
        View root = current.getWindow().getDecorView();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.content.Context c = d.getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && c == current) root = d.getWindow().getDecorView();
        }
        return root;
    }

    /** The first shown view with exactly this text: its nearest clickable ancestor, or the list row holding it. */
    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            View c = v;
            while (!c.isClickable() && c.getParent() instanceof View && !(c.getParent() instanceof android.widget.AdapterView)) {
                c = (View) c.getParent();
            }
            return c;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets requests answer, follows started screens, then prints and saves the screen that is up. */
    private void settle() throws IOException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                outside = next; // another app's screen (gallery, camera, permissions): answered by a pick: step
                System.out.println("   opens: " + next.getAction() + (next.getData() == null ? "" : " " + next.getData()));
            } else if (next != null) {
                stack.push(current);
                current = AppTestBase.launch(next);
                i = 0;
            } else if (current.isFinishing() && !stack.isEmpty()) {
                Activity done = current;
                current = stack.pop();
                try { // the result goes back to the screen that asked for it
                    shadowOf(current).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without a request code: nothing to hand back
                }
                i = 0;
            }
            sleep();
        }
        View root = root();
        System.out.println("== screen: " + current.getClass().getName() + (root == current.getWindow().getDecorView() ? "" : " (dialog)"));
        System.out.println("   texts: " + AppTestBase.texts(root));
        System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + (++shot) + "-" + current.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   png: " + file.getAbsolutePath());
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
