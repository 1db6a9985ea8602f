/*
 * Drives the app's two home screens and their hosts in Robolectric, against the server held in the
 * server field from ServerTest. The tests cover the social home with its menu drawer, notification
 * drawer and double-back exit, and each drawer row's fragment with the analytics event it reports.
 * They also cover the guide home as a grid or as a list whose picks start a details host, every
 * host activity showing the fragment its intent names, and the powered-by page with its
 * demo-request form. Each test builds its activities from intents made by start. Because loads are
 * asynchronous, tests wait with await or idle before asserting.
 */
package com.brivivel.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.widget.ListView;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brivivel.android.app.activities.BaseMainActivity;
import com.brivivel.android.app.activities.DetailsActivity;
import com.brivivel.android.app.activities.DetailsGuideActivity;
import com.brivivel.android.app.activities.FullScreenActivity;
import com.brivivel.android.app.activities.GuideActivity;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.ModalActivity;
import com.brivivel.android.app.activities.ModalEventActivity;
import com.brivivel.android.app.fragments.PoweredByBrivivelFragment;
import com.brivivel.android.app.fragments.WebViewFeatureFragment;
import com.brivivel.android.app.fragments.guide.AboutListFragment;
import com.brivivel.android.app.fragments.guide.ExhibitorsFragment;
import com.brivivel.android.app.fragments.guide.GuideDashboardListFragment;
import com.brivivel.android.app.fragments.guide.InteractiveMapFeatureFragment;
import com.brivivel.android.app.fragments.guide.PagerFragment;
import com.brivivel.android.app.fragments.guide.SpeakersFragment;
import com.brivivel.android.app.fragments.guide.SponsorsFragment;
import com.brivivel.android.app.fragments.maps.MapFeatureFragment;
import com.brivivel.android.app.fragments.note.NotesFragment;
import com.brivivel.android.app.fragments.schedule.SchedulePagerFragment;
import com.brivivel.android.app.model.features.base.Feature;
import com.fasterxml.jackson.databind.JsonNode;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.EventsListFragment;
import com.brivivel.confj9jxmu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The home screens (social main, guide), the hosts switchContent opens, opening a feature, powered-by.
 */
public class ShellTest extends ServerTest {

    /**
     * The app id every intent carries; it also names the analytics event collection and the saved
     * config file used below.
     */
    private static final String APP_ID = "confj9jxmu";

    /** The drawer's rows in the shipped config: the events list, then the features by priority. */
    private static final Class<?>[] SCREENS = {EventsListFragment.class, SchedulePagerFragment.class,
            SpeakersFragment.class, SponsorsFragment.class, ExhibitorsFragment.class, AboutListFragment.class,
            PagerFragment.class, PagerFragment.class, WebViewFeatureFragment.class, MapFeatureFragment.class,
            PagerFragment.class, InteractiveMapFeatureFragment.class};

    /**
     * Addresses the given activity the way the app does, setting the app id and the event id
     * through BaseAppActivity.putArgs; the tests pass a null event id here.
     */
    private static Intent start(Class<?> activity, String eventId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
        BaseAppActivity.putArgs(intent, APP_ID, eventId);
        return intent;
    }

    @Test
    public void theSocialHomeHasAMenuDrawerAndExitsOnASecondBack() throws Exception {
        // Waits up to six seconds for the events list to land in the content frame, since it is
        // added after setup returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start(MainActivity.class, null)).setup().get();
        assertTrue(await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof EventsListFragment, 6000));
        ListView menu = (ListView) main.findViewById(R.id.menu_list_view);
        // The menu adapter fills later, so the test waits for it rather than reading it at once.
        assertTrue(await(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 3, 6000));
        assertEquals("Events", main.getToolbar().getTitle().toString());

        // Clicking the home item opens the start-side menu drawer; settle lets the drawer finish
        // moving before its state is read.
        shadowOf(main).clickMenuItem(android.R.id.home);
        NotesTest.settle(main.getDrawerLayout());
        assertTrue(main.getDrawerLayout().isDrawerOpen(GravityCompat.START));
        // Back with a drawer open closes that drawer instead of leaving the activity.
        main.onBackPressed();
        NotesTest.settle(main.getDrawerLayout());
        assertFalse(main.getDrawerLayout().isDrawerOpen(GravityCompat.START));

        // the events list shows the bell, which opens the notification drawer and locks the menu's
        android.view.MenuItem bell = main.getToolbar().getMenu().findItem(R.id.notification_center);
        assertTrue(bell.isVisible());
        android.support.v4.view.MenuItemCompat.getActionView(bell).performClick();
        NotesTest.settle(main.getDrawerLayout());
        assertTrue(main.getDrawerLayout().isDrawerOpen(GravityCompat.END));
        // While the notification drawer is open, the menu drawer is locked closed.
        assertEquals(android.support.v4.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                main.getDrawerLayout().getDrawerLockMode(GravityCompat.START));
        main.onBackPressed();
        NotesTest.settle(main.getDrawerLayout());
        assertFalse(main.getDrawerLayout().isDrawerOpen(GravityCompat.END));
        // Both drawers are closed now, so this is the first press of the exit sequence: it only
        // shows the press-again toast.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        // the second press counts within two seconds only
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        // A fresh first press, so the activity stays.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // Comes within the window of the previous press, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachDrawerRowOpensItsFeatureAndReportsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start(MainActivity.class, null)).setup().get();
        ListView menu = (ListView) main.findViewById(R.id.menu_list_view);
        // Twelve rows, one per SCREENS entry, must be present before any row is clicked.
        assertTrue(await(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 12, 6000));
        Class<?>[] screens = SCREENS;
        // Row 0 is the events list already shown, so clicks start at row 1. Each row must put
        // SCREENS[row] in the content frame, resume it and set the toolbar title to that row's
        // feature name.
        for (int row = 1; row < screens.length; row++) {
            // performItemClick takes the row view, the position and an id; the position doubles as
            // the id here.
            menu.performItemClick(menu.getChildAt(row), row, row);
            NotesTest.settle(main.getDrawerLayout());
            // A short idle lets the fragment transaction commit and the fragment resume.
            idle(100);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertEquals("row " + row, screens[row], shown.getClass());
            assertTrue("row " + row, shown.isResumed());
            assertEquals(((Feature) menu.getAdapter().getItem(row)).name, main.getToolbar().getTitle().toString());
        }
        // The analytics path for this app's events, built from the project id resource and the app
        // id.
        String events = "3.0/projects/" + main.getString(R.string.keen_project_id) + "/events/" + APP_ID;
        // Eleven clicks (rows 1 to 11) must yield eleven events whose action is root; events with
        // other actions are filtered out.
        assertTrue(await(() -> server.received(events).stream()
                .filter(e -> "root".equals(e.path("action").asText())).count() == screens.length - 1, 6000));
        // The first root event comes from row 1, the schedule feature, hence the expected object
        // id and type.
        JsonNode report = server.received(events).stream()
                .filter(e -> "root".equals(e.path("action").asText())).findFirst().get();
        assertEquals("f-schedule", report.path("objectId").asText());
        assertEquals("feature-schedule", report.path("objectType").asText());
    }

    @Test
    public void theGuideHomeShowsTilesThatOpenTheirFeatureInADetailsHost() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, start(GuideActivity.class, null)).setup().get();
        // Both the grid and its adapter must exist, since they may appear after setup returns.
        assertTrue(await(() -> guide.findViewById(R.id.grid_view) != null
                && ((GridView) guide.findViewById(R.id.grid_view)).getAdapter() != null, 6000));
        GridView grid = (GridView) guide.findViewById(R.id.grid_view);
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals("Schedule", ((Feature) grid.getAdapter().getItem(0)).name);
        // The home tab is marked selected while the grid shows.
        assertTrue(guide.findViewById(R.id.guide_root_home).isSelected());

        Intent details = null;
        // Each of the nine tiles starts DetailsActivity instead of swapping the guide's own
        // content. Tile n names the fragment of drawer row n + 1, so tile 0 is the schedule and
        // tile 8 the map.
        for (int tile = 0; tile < 9; tile++) {
            grid.performItemClick(grid.getChildAt(tile), tile, tile);
            Intent opened = shadowOf(guide).getNextStartedActivity();
            assertEquals(DetailsActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(SCREENS[tile + 1].getName(), opened.getStringExtra(BaseMainActivity.FRAGMENT_NAME));
            // Keeps the intent of tile 1, which names SpeakersFragment (SCREENS[2]), for the host
            // built below.
            details = tile == 1 ? opened : details;
        }
        // Building the host from the captured intent alone must bring up the speakers screen with
        // its title.
        DetailsActivity host = Robolectric.buildActivity(DetailsActivity.class, details).setup().get();
        idle(200);
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SpeakersFragment);
        assertEquals("Speakers", host.getToolbar().getTitle().toString());

        // a tab reopens the home with its fragment: Main in the shipped social build, Guide in a guide build
        guide.findViewById(R.id.guide_root_notes).performClick();
        // In this build the notes tab targets MainActivity, so the same intent is rebuilt against
        // GuideActivity to check how a guide home handles it.
        Intent notes = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), notes.getComponent().getClassName());
        GuideActivity withNotes = Robolectric.buildActivity(GuideActivity.class,
                notes.setClass(guide, GuideActivity.class)).setup().get();
        idle(100);
        assertTrue(withNotes.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NotesFragment);
        // Selection moves from the home tab to the notes tab when notes is the content.
        assertTrue(withNotes.findViewById(R.id.guide_root_notes).isSelected());
        assertFalse(withNotes.findViewById(R.id.guide_root_home).isSelected());
    }

    @Test
    public void aGuideWhoseHomeIsAListOpensTheListAndItsRows() throws Exception {
        // the config saved by an earlier pull, with the list home, is the one the guide starts with
        com.squareup.okhttp.Response saved = new com.squareup.okhttp.OkHttpClient().newCall(
                new com.squareup.okhttp.Request.Builder().url(server.baseUrl() + "config/" + APP_ID).build()).execute();
        // Fetches the config the server serves for this app with OkHttp and flips its home type
        // with a plain text replace; the assert after it fails if the served JSON lacked the exact
        // grid token.
        String config = saved.body().string().replace("\"homeType\":\"grid\"", "\"homeType\":\"list\"");
        assertTrue(config.contains("\"homeType\":\"list\""));
        // The edited config is written to the files directory before the activity is built, so it
        // is there when the guide starts.
        java.nio.file.Files.write(new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(),
                "config_" + APP_ID + "_null.json").toPath(), config.getBytes("UTF-8"));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, start(GuideActivity.class, null)).setup().get();
        assertTrue(await(() -> guide.findViewById(R.id.list) != null
                && ((ListView) guide.findViewById(R.id.list)).getAdapter() != null, 6000));
        assertTrue(guide.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof GuideDashboardListFragment);
        ListView list = (ListView) guide.findViewById(R.id.list);
        // The list home has eleven rows where the grid had nine; row 10, the last, must start a
        // host for InteractiveMapFeatureFragment, the final SCREENS entry.
        assertEquals(11, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(10), 10, 10);
        assertEquals(InteractiveMapFeatureFragment.class.getName(),
                shadowOf(guide).getNextStartedActivity().getStringExtra(BaseMainActivity.FRAGMENT_NAME));
    }

    @Test
    public void everyHostShowsTheFragmentNamedInItsIntent() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start(MainActivity.class, null)).setup().get();
        PoweredByBrivivelFragment fragment = PoweredByBrivivelFragment.newInstance();
        // One intent per host activity, all carrying the same fragment instance: two through
        // BaseMainActivity.intent with the app id and no event, two modal variants and the
        // full-screen host.
        Intent[] intents = {
                BaseMainActivity.intent(main, DetailsActivity.class, APP_ID, null, fragment),
                BaseMainActivity.intent(main, DetailsGuideActivity.class, APP_ID, null, fragment),
                ModalActivity.intent(main, fragment),
                ModalEventActivity.intent(main, APP_ID, null, fragment),
                FullScreenActivity.intent(main, fragment)};
        for (Intent intent : intents) {
            // Each host is built from the class its intent's component names, so the loop needs no
            // per-host code.
            android.support.v7.app.AppCompatActivity host = (android.support.v7.app.AppCompatActivity)
                    Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(
                            android.app.Activity.class), intent).setup().get();
            idle(100);
            // The short class name labels the assertions, so a failure tells which host it was.
            String name = intent.getComponent().getShortClassName();
            assertTrue(name, host.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                    instanceof PoweredByBrivivelFragment);
            // Every host must show the page's app id text.
            assertTrue(name, StartTest.shows(host, "App ID: " + APP_ID));
        }
    }

    @Test
    public void poweredByOpensFromTheDrawerAndSendsADemoRequest() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start(MainActivity.class, null)).setup().get();
        View poweredBy = main.findViewById(R.id.powered_by_brivivel_container);
        // The powered-by entry may still be hidden right after setup, so the test waits for it.
        assertTrue(await(() -> poweredBy.getVisibility() == View.VISIBLE, 6000));
        poweredBy.performClick();
        NotesTest.settle(main.getDrawerLayout());
        // The click only starts a DetailsActivity; the test captures that intent and builds the
        // host itself.
        Intent details = shadowOf(main).getNextStartedActivity();
        DetailsActivity about = Robolectric.buildActivity(DetailsActivity.class, details).setup().get();
        idle(100);
        assertTrue(StartTest.shows(about, "App ID: " + APP_ID));

        // The demo button starts a second DetailsActivity holding the form.
        about.findViewById(R.id.request_a_demo_button).performClick();
        DetailsActivity form = Robolectric.buildActivity(DetailsActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        idle(100);
        TextView name = (TextView) form.findViewById(R.id.name_edit_text);
        ((TextView) form.findViewById(R.id.email_edit_text)).setText("ada@example.org");
        ((TextView) form.findViewById(R.id.phone_edit_text)).setText("555 0101");
        // Email and phone are filled but the name is empty, so submitting sets an error on the
        // name field.
        View submit = form.findViewById(R.id.submit_button);
        submit.performClick();
        assertEquals(form.getString(R.string.please_enter_your_name), name.getError().toString());

        // with the server down the request fails: an alert, and the form comes back
        name.setText("Ada Lovelace");
        // With the server stopped the send fails: the form container must come back and an error
        // dialog show.
        server.stop();
        submit.performClick();
        View formContainer = form.findViewById(R.id.form_container);
        assertTrue(await(() -> formContainer.getVisibility() == View.VISIBLE, 6000));
        assertTrue(StartTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), form.getString(R.string.error)));
        // Read from the stopped instance, whose log holds no demo request.
        assertTrue(server.received("demo-requests").isEmpty());

        // Restarts the server on the port from the server.url system property and stores it in the
        // shared field, so the calls read below come from the new instance.
        server = StandInServer.start(java.net.URI.create(System.getProperty("server.url")).getPort());
        submit.performClick();
        View success = form.findViewById(R.id.success_container);
        assertTrue(await(() -> success.getVisibility() == View.VISIBLE, 6000));
        // On success the form is gone and only the success container shows.
        assertEquals(View.GONE, formContainer.getVisibility());

        // The first demo request carries the three field values as typed.
        JsonNode request = server.received("demo-requests").get(0);
        assertEquals("Ada Lovelace", request.path("name").asText());
        assertEquals("ada@example.org", request.path("email").asText());
        assertEquals("555 0101", request.path("phone").asText());
    }
}
