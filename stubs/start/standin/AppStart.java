package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brivivel.android.app.activities.SplashActivity;

import org.junit.BeforeClass;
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

    private static int port;

    /** The app reads the server's address as the application starts, before the test method runs. */
    @BeforeClass
    public static void pointTheAppAtTheServer() {
        port = StandInServer.freePort();
        System.setProperty("server.url", "http://127.0.0.1:" + port + "/v4/");
        System.setProperty("twitter4j.restBaseURL", "http://127.0.0.1:" + port + "/twitter/1.1/");
        // twitter4j takes the JVM's http.proxyHost as its own and then ignores http.nonProxyHosts
        System.setProperty("twitter4j.http.proxyHost", "");
    }

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(port);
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
