package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brivivel.android.app.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, run in Robolectric (the host): starts the server stand-in on a loopback port, points the
 * app at it, launches the launcher activity and follows the activities it opens, printing what each screen
 * shows and saving a screenshot of each under target/start/.
 * Run with: mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static final int MAX_SCREENS = 4;

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        System.setProperty("server.url", server.baseUrl());
        try {
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            for (int screen = 1; activity != null; screen++) {
                Screens.waitFor(activity, 3000);
                Screens.show(activity, screen);
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null || screen == MAX_SCREENS) {
                    break;
                }
                System.out.println("opens " + next);
                Class<? extends Activity> type =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
            }
        } finally {
            server.stop();
        }
    }
}
