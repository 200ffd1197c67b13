package com.norrinix.seedvpn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric, as a launcher would, on the local server stand-in: each
 * activity reached is printed with its visible texts and drawn to target/screens/. Run it with the
 * README's start command; it is not a test.
 */
public final class AppStart {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(failure -> System.out.println("START FAILED: " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static final class Run {
        private int screen;

        @Test
        public void start() throws Exception {
            TestEnv env = new TestEnv();
            try {
                // The providers the system creates from the manifest.
                for (android.content.pm.ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager()
                        .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
                    Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class), provider.authority);
                }
                String pkg = RuntimeEnvironment.getApplication().getPackageName();
                Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
                long settleUntil = 0;
                Activity current = null;
                long end = System.currentTimeMillis() + 120_000;
                while (System.currentTimeMillis() < end) {
                    if (intent != null) {
                        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
                        current = controller.get();
                        intent = null;
                        settleUntil = System.currentTimeMillis() + 3000;
                        report(current);
                    }
                    TestEnv.startRequestedServices();
                    org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
                    Thread.sleep(20);
                    Intent next = Shadows.shadowOf(current).getNextStartedActivity();
                    if (next != null && next.getComponent() != null) {
                        intent = next;
                    } else if (current.getClass().getSimpleName().equals("MainActivity") && System.currentTimeMillis() > settleUntil) {
                        report(current);
                        return;
                    }
                }
                throw new AssertionError("the start did not reach the main screen");
            } finally {
                env.close();
            }
        }

        private void report(Activity activity) throws Exception {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            System.out.println("SCREEN " + activity.getClass().getSimpleName() + ": " + texts);
            int width = Math.max(root.getWidth(), 1);
            int height = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, (++screen) + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  drawn to " + file.getPath());
        }

        private static void collect(View view, List<String> texts) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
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
}
