/*
 * Walks the app's start-up in Robolectric against LocalBackend. It resolves the launcher activity
 * and opens each started screen in turn. It answers the privacy screen and its permission request,
 * waits for the splash to start the next screen, and skips a guide video if one appears. open
 * takes each activity through its lifecycle and records it with show, which prints the visible
 * texts and saves a PNG. started drains the recorded start requests, and the backend is stopped in
 * finally even when a step fails.
 */
package com.drareza;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drareza.common.utils.sp.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localbackend.LocalBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app here: the backend replacement, then the launcher activity from the manifest; agrees
 * to the privacy terms, waits out the splash and lands on the home screen. Prints each screen's
 * visible texts and writes its screenshot to target/start/ (or -Dstart.out=DIR).
 * Run: mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartExample {
    /**
     * Output folder: the start.out system property if set, otherwise target/start.
     */
    private final File out = new File(System.getProperty("start.out", "target/start"));
    /**
     * Screenshot counter that orders the files: 01-..., 02-..., and so on.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        LocalBackend backend = LocalBackend.start();
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(App.getInstance().getPackageName());
            // Resolves the launcher through the manifest's MAIN/LAUNCHER filter instead of naming
            // a class.
            ResolveInfo launcher = App.getInstance().getPackageManager().resolveActivity(launch, 0);
            launch.setClassName(App.getInstance(), launcher.activityInfo.name);
            open(launch);

            // The launcher's first started screen is taken as the privacy screen.
            Activity privacy = open(started().get(0));
            privacy.findViewById(R.id.tv_agree).performClick();
            String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            shadowOf(App.getInstance()).grantPermissions(asked);
            // Grants both permissions on the shadow application first, then delivers the result
            // straight to the screen with request code 100 and both granted.
            privacy.onRequestPermissionsResult(100, asked,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

            open(started().get(0));
            // The app's stored splash time, used only in the final printout.
            int sleep = PreferenceUtils.getInstance(App.getInstance()).getSleepTime();
            long end = System.currentTimeMillis() + 10000;
            // Each pass advances the main looper's clock by 100 ms until the splash starts a
            // screen, giving up after 10 s of real time. The short sleep lets background answers
            // arrive between passes.
            while (shadowOf(App.getInstance()).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            List<Intent> afterSplash = started();
            // The first screen started after the splash is taken as home.
            Activity home = open(afterSplash.get(0));
            if (afterSplash.size() > 1) { // the guide video over the home screen, first pass only
                Activity video = open(afterSplash.get(1));
                video.findViewById(R.id.video_tv_skip).performClick();
            }
            // Gives home two seconds to receive and run its network answers before its screenshot.
            idle(2000);
            show(home);
            System.out.println("home screen reached after a splash of " + sleep + " ms: " + home.getClass().getName());
        } finally {
            backend.stop();
        }
    }

    /** The screens started since the last call, in the order they were started. */
    private List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        // Each call takes one recorded start off the shadow's list. Inserting at 0 reverses the
        // order in which they are drained, and intents without an explicit component are skipped.
        for (Intent i; (i = shadowOf(App.getInstance()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) {
                intents.add(0, i);
            }
        }
        return intents;
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        // Needs an explicit component, since the activity class is loaded by the name in it.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        if (controller.get().isFinishing()) { // finished in onCreate: the system stops it there
            System.out.println("== " + type.getSimpleName() + ": finished at once");
            return controller.get();
        }
        // Finishes the lifecycle up to visible, then idles half a second so first answers are
        // drawn before the screenshot.
        controller.start().postCreate(null).resume().visible();
        idle(500);
        show(controller.get());
        return controller.get();
    }

    /** Lets background answers arrive and the main looper run them. */
    private void idle(long millis) throws InterruptedException {
        // Counts in real time, not looper time: each pass runs what is due now, then sleeps 20 ms.
        // For example, 500 ms allows at most about 25 passes.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void show(Activity activity) throws IOException {
        // The decor view, so the whole window, bars included, ends up in the text list and the
        // picture.
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name + ": " + texts);
        out.mkdirs();
        // Sized from the decor view's laid-out width and height. NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The counter is incremented before use, so the first file is 01-<ActivityName>.png.
        File file = new File(out, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("   screenshot " + file.getPath());
    }

    private void collect(View view, List<String> texts) {
        // isShown also checks every ancestor, so a hidden subtree is skipped whole.
        if (!view.isShown()) return;
        // Empty texts are left out of the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
