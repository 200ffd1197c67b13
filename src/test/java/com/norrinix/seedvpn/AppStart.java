/*
 * Runs the app end to end as a program rather than a test: main runs the nested Run class through
 * JUnitCore, prints each failure's trace and exits with 0 on success or 1 otherwise. Run keeps its
 * own back stack of activity controllers and plays the system's part. follow pumps the looper,
 * creates requested services, opens each activity the top one starts and drops finished ones,
 * while start performs the user's taps between follow calls. report prints and draws every screen
 * reached, and it numbers the image files with a counter kept for the whole run.
 */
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
import org.robolectric.shadows.ShadowLooper;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric, as a launcher would, on the local server stand-in, and goes
 * the way a user would: splash, main screen, the drawer, the server chooser, a server chosen, the
 * detail screen of the connection. Each screen reached is printed with its visible texts and
 * drawn to target/screens/. Run it with the README's start command; it is not a test.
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
        /**
         * The counter is incremented before use, so the first screen is saved as 1-<Activity>.png.
         */
        private int screen;

        /**
         * Back stack: the last element is the activity on screen. follow pushes and pops at the
         * end, and top() needs at least one element.
         */
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

        private Activity top() {
            return stack.get(stack.size() - 1).get();
        }

        /**
         * Runs the main looper as the system would: starts requested services, opens started
         * activities and returns to the previous one when the top finishes, until the top activity
         * is of the given type and nothing has happened for three seconds.
         */
        private void follow(String until, long timeoutMillis) throws Exception {
            // Both limits use wall-clock time: end bounds the whole wait, and quietSince marks the
            // last push or pop.
            long end = System.currentTimeMillis() + timeoutMillis;
            long quietSince = System.currentTimeMillis();
            while (System.currentTimeMillis() < end) {
                TestEnv.startRequestedServices();
                // The looper clock moves 200 ms per pass whatever the real time; the sleep gives
                // background threads real time between passes.
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
                // getNextStartedActivity takes the intent off the queue, so an intent without a
                // component is dropped and never followed.
                Intent next = Shadows.shadowOf(top()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    ActivityController<? extends Activity> previous = stack.get(stack.size() - 1);
                    // An activity that finished itself while starting another is not paused here;
                    // the sweep below destroys it.
                    if (!previous.get().isFinishing()) {
                        previous.pause().stop();
                    }
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    // setup() creates, starts and resumes the activity and makes it visible, so it
                    // is on screen before report runs.
                    stack.add(Robolectric.buildActivity(type, next).setup());
                    report(top(), "");
                    quietSince = System.currentTimeMillis();
                } else if (top().isFinishing() && stack.size() > 1) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                    stack.get(stack.size() - 1).start().resume();
                    report(top(), " (back)");
                    quietSince = System.currentTimeMillis();
                } else if (top().getClass().getSimpleName().equals(until) && System.currentTimeMillis() - quietSince > 3000) {
                    return;
                }
                // The loop counts down so that remove(i) does not shift entries still to be
                // checked, and it skips the top, which the branches above handle.
                for (int i = stack.size() - 2; i >= 0; i--) {
                    if (stack.get(i).get().isFinishing()) {
                        stack.remove(i).destroy();
                    }
                }
            }
            throw new AssertionError("the app did not reach " + until);
        }

        @Test
        public void start() throws Exception {
            TestEnv env = new TestEnv();
            try {
                // The providers the system creates from the manifest.
                for (android.content.pm.ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager()
                        .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
                    // Each provider is registered under its manifest authority, so queries to it
                    // resolve.
                    Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class), provider.authority);
                }
                String pkg = RuntimeEnvironment.getApplication().getPackageName();
                // The first activity is whichever one the manifest declares as the launcher, not a
                // fixed class.
                Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
                Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
                stack.add(Robolectric.buildActivity(type, launcher).setup());
                report(top(), "");
                follow("MainActivity", 120_000);

                System.out.println("USER taps Menu");
                top().findViewById(R.id.menuButton).performClick();
                // After the click the drawer still has to move; animate draws frames until it is
                // open, so the report shows it.
                animate(top());
                report(top(), " (drawer open)");
                ((DrawerLayout) top().findViewById(R.id.drawerLayout)).closeDrawers();
                // Animated again, so the close has finished before the next tap.
                animate(top());

                System.out.println("USER taps Servers");
                top().findViewById(R.id.serversButton).performClick();
                follow("ChooseActivity", 60_000);

                RecyclerView list = top().findViewById(R.id.recyclerView);
                // The list is measured and laid out by hand at 1000 x 2000 so that rows get bound;
                // without this, findViewHolderForAdapterPosition(0) gives null and the next line
                // throws.
                list.measure(0, 0);
                list.layout(0, 0, 1000, 2000);
                View row = list.findViewHolderForAdapterPosition(0).itemView;
                System.out.println("USER taps " + ((TextView) row.findViewById(R.id.serverName)).getText());
                row.performClick();
                follow("DetailActivity", 120_000);
            } finally {
                env.close();
            }
        }

        /**
         * Lets a view animation run: the drawer moves as it is drawn, frame by frame.
         */
        private static void animate(Activity activity) {
            View root = activity.getWindow().getDecorView();
            // The size is at least 1 x 1 because createBitmap throws on a zero width or height, as
            // happens for a view not yet laid out.
            Bitmap frame = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            // 40 steps of 20 ms give the animation 800 ms of looper time, with a frame drawn after
            // each step.
            for (int i = 0; i < 40; i++) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                root.draw(new Canvas(frame));
            }
        }

        private void report(Activity activity, String note) throws Exception {
            // Idles first so that updates still posted appear both in the text list and in the
            // picture.
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            System.out.println("SCREEN " + activity.getClass().getSimpleName() + note + ": " + texts);
            int width = Math.max(root.getWidth(), 1);
            int height = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory the program is started from.
            File dir = new File("target/screens");
            dir.mkdirs();
            // Pushes and returns both count; for example, the third screen reported, if it is
            // MainActivity, is saved as 3-MainActivity.png.
            File file = new File(dir, (++screen) + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  drawn to " + file.getPath());
        }

        private static void collect(View view, List<String> texts) {
            // A view that is not VISIBLE is skipped together with all its children, so only text
            // that can be seen is listed.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // TextViews with empty text are left out of the list.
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
