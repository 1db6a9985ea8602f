/*
 * Drives the event screens of the multi-event home through Robolectric against the served test
 * data: the searchable events list, the event card and its map, joining with a badge, the
 * password, code and ticket gates, the drawer's checked-in events and the single-event launch. A
 * test may first rewrite a served JSON document with serve, then builds activities from intents,
 * clicks their views and hands results back by hand where one activity waits on another. Each test
 * checks both what the screens show and the parameters that server.received recorded for each call
 * name.
 */
package com.brivivel.android.app;

import static com.brivivel.android.app.StartTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brivivel.android.app.activities.BaseMainActivity;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.ModalActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.activities.ModalEventActivity;
import com.brivivel.android.app.activities.SplashActivity;
import com.brivivel.android.app.fragments.EventCardFragment;
import com.brivivel.android.app.fragments.EventsListFragment;
import com.brivivel.android.app.fragments.LoginFragment;
import com.brivivel.android.app.fragments.settings.EventBadgeSettingsFragment;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.confj9jxmu.R;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/**
 * Events and check-in (jobs E1-E9, S4): the events list of the multi-event home, the event card, joining
 * through the badge selector, the event password and code, the ticket login, the drawer's events.
 */
public class EventsTest extends ServerTest {

    /**
     * The app id passed with every intent built here, through BaseAppActivity.putArgs and
     * ModalActivity.intent.
     */
    private static final String APP_ID = "confj9jxmu";

    /** ButterKnife lifts its click debounce (one static flag) on the main looper, which a test can end before. */
    @org.junit.Before
    public void clicksAreTakenAgain() throws Exception {
        // The flag is a private static field, so it is reached by reflection and made accessible.
        // set gets null as its target because the field is static. Several tests click the same
        // button twice, and a click while the flag is down would be dropped.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    @Test
    public void theHomeListsTheEventsAndSearchesThem() throws Exception {
        // main(null) opens the home with no event id. The list fills asynchronously, hence the
        // wait of up to 6000 ms.
        MainActivity main = main(null);
        // listed gives the List.toString of the row ids, so an exact match checks the order and
        // that no other rows are present.
        assertTrue(await(() -> listed(main).equals("[ev-board, ev-summit, ev-workshop]"), 6000));
        assertTrue(shows(main, "Brivivel Summit Berlin"));

        // setQuery with submit false filters as typing does. Only one served event matches this
        // query.
        search(main, "riverside");
        assertTrue(await(() -> listed(main).equals("[ev-workshop]"), 3000));

        search(main, "nowhere");
        // Waiting for the query text to show first keeps the empty-list check from running before
        // the filter has taken the new query. With no match, the list gives "[]".
        assertTrue(await(() -> shows(main, "nowhere"), 3000));
        assertEquals("[]", listed(main));

        search(main, "");
        // An empty query brings the rows back: any string longer than the two characters of "[]"
        // holds at least one id.
        assertTrue(await(() -> listed(main).length() > 2, 3000));
        tapEvent(main, "ev-summit");
        // The tap starts a new host activity rather than switching content in place. Its
        // FRAGMENT_NAME extra names the card fragment.
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(EventCardFragment.class.getName(), card.getStringExtra(BaseMainActivity.FRAGMENT_NAME));
    }


    @Test
    public void theCardShowsTheEventAndJoinsItWithMyBadge() throws Exception {
        // Joining needs a signed-in account, and its badge is what the check-in sends.
        logIn("anna@example.com", "anna-pass");
        BaseAppActivity card = card("ev-board");
        assertTrue(shows(card, "Hotel Spree"));
        assertTrue(shows(card, "For invited partners only."));
        assertTrue(shows(card, card.getString(R.string.join)));
        // A one-element array lets the map callback hand the map out, because a lambda may only
        // capture effectively final locals. The map arrives asynchronously, so its single marker
        // is awaited.
        com.google.android.gms.maps.GoogleMap[] map = new com.google.android.gms.maps.GoogleMap[1];
        ((com.google.android.gms.maps.MapView) card.findViewById(R.id.map_view)).getMapAsync(m -> map[0] = m);
        assertTrue(await(() -> map[0] != null && map[0].getMarkers().size() == 1, 3000));
        // The marker and the camera both sit on the event's served coordinates. The delta of 1e-6
        // allows for double rounding.
        assertEquals(52.52, map[0].getMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals(13.405, map[0].getCameraTarget().longitude, 1e-6);

        card.findViewById(R.id.check_in_button).performClick();
        // Joining opens MainActivity with the event in EVENT_ID. The start is awaited because the
        // check-in call to the server comes first.
        Intent event = nextStarted(card, 6000);
        assertEquals(MainActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("ev-board", event.getStringExtra(BaseAppActivity.EVENT_ID));
        // server.received lists the parameter arrays of each call to that method. The first
        // check-in's only parameter is the badge id.
        assertEquals("[\"bd-anna\"]", server.received("event.checkin").get(0).toString());
    }

    @Test
    public void joiningAnEventByInvitationOnlyTellsWhy() throws Exception {
        // This account is not on the event's invite list, so the join is refused.
        logIn("ben@example.com", "ben-pass");
        BaseAppActivity card = card("ev-board");
        card.findViewById(R.id.check_in_button).performClick();
        assertTrue(await(() -> alertSays(card.getString(R.string.error_not_in_invite_list)), 6000));
        // A null next start shows that the refusal stopped the flow before any event screen
        // opened.
        assertEquals(null, shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void aProtectedEventAsksForItsPasswordBeforeTheBadge() throws Exception {
        logIn("anna@example.com", "anna-pass");
        BaseAppActivity card = card("ev-workshop");
        card.findViewById(R.id.check_in_button).performClick();
        // On a protected event, the first tap opens the code modal. No check-in happens until its
        // result comes back.
        Intent asked = shadowOf(card).getNextStartedActivity();
        assertEquals(ModalActivity.class.getName(), asked.getComponent().getClassName());
        ModalActivity password = Robolectric.buildActivity(ModalActivity.class, asked).setup().get();
        EditText code = (EditText) password.findViewById(R.id.access_code);
        code.setText("1234");
        password.findViewById(R.id.check_in).performClick();
        // A wrong code shows an alert and keeps the modal open for another try.
        assertTrue(alertSays(password.getString(R.string.password_is_invalid_message)));
        assertFalse(password.isFinishing());

        code.setText("2468");
        idle(50); // ButterKnife's click debounce is lifted on the main looper
        password.findViewById(R.id.check_in).performClick();
        // The accepted code finishes the modal at once, with no server round trip awaited.
        assertTrue(password.isFinishing());
        // Robolectric does not deliver a finished activity's result by itself, so it is handed to
        // the card as its onActivityResult would receive it. Only then does the card go on to
        // check in with the badge.
        shadowOf(card).receiveResult(asked, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
        Intent event = nextStarted(card, 6000);
        assertEquals("ev-workshop", event.getStringExtra(BaseAppActivity.EVENT_ID));
        assertEquals("[\"bd-anna\"]", server.received("event.checkin").get(0).toString());
    }

    @Test
    public void buyingTicketsOpensTheTicketPage() throws Exception {
        BaseAppActivity card = card("ev-summit");
        View buy = card.findViewById(R.id.buy_tickets);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        Intent browser = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser intent ends with the event's ticketing id from the served data. The message
        // argument prints the address when the check fails.
        assertTrue(browser.getDataString(), browser.getDataString().endsWith("/eb-1001"));
    }


    @Test
    public void aHiddenEventIsFoundByItsCodeFromTheDrawer() throws Exception {
        // A hidden event drops out of the home list but can still be reached by its code. The
        // served events are edited before any screen loads.
        serve("events.json", data -> event(data, "ev-workshop").with("card").put("visibility", "hidden"));
        MainActivity main = home().get();
        assertTrue(await(() -> listed(main).equals("[ev-board, ev-summit]"), 6000));
        // The drawer fills asynchronously, so the code-entry feature's row is awaited before it is
        // tapped. drawerRow matches it by class.
        assertTrue(await(() -> drawerRow(main, com.brivivel.android.app.model.features.fake.EventCodeFeature.class) >= 0, 3000));
        tapDrawer(main, drawerRow(main, com.brivivel.android.app.model.features.fake.EventCodeFeature.class));
        // a drawer pick switches the content once the drawer has closed
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue(await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof com.brivivel.android.app.fragments.EventCodeFragment, 3000));

        EditText code = (EditText) main.findViewById(R.id.enter_code);
        code.setText("1357");
        main.findViewById(R.id.find_event).performClick();
        // A code that fits no event shows the nothing-found alert.
        assertTrue(await(() -> alertSays(main.getString(R.string.nothing_found)), 3000));
        code.setText("2468");
        // The same pause as in the password test, so the debounce does not swallow the second
        // click.
        idle(50);
        main.findViewById(R.id.find_event).performClick();
        // the events list opens, and the card over it (Robolectric hands the latest start first)
        Intent card = nextStarted(main, 3000);
        assertEquals(EventCardFragment.class.getName(), card.getStringExtra(BaseMainActivity.FRAGMENT_NAME));
        // The card learns which event to show from the selectedEventId entry of the FRAGMENT_ARGS
        // bundle.
        assertEquals("ev-workshop", card.getBundleExtra(BaseMainActivity.FRAGMENT_ARGS).getString("selectedEventId"));
        // Read second, this is the list start, which was queued before the card.
        assertEquals(EventsListFragment.class.getName(),
                shadowOf(main).getNextStartedActivity().getStringExtra(BaseMainActivity.FRAGMENT_NAME));
    }

    @Test
    public void aTicketedEventJoinsWithTheVerifiedOrder() throws Exception {
        // The board takes over the summit's ticketing block and tickets, so joining it needs a
        // verified order. with returns the existing node, so the put also marks the summit's own
        // ticketing as requiring log in, and both events then share that node.
        serve("events.json", data -> {
            ObjectNode board = event(data, "ev-board");
            board.with("card").set("ticketing",
                    event(data, "ev-summit").with("card").with("ticketing").put("settingsRequireLogin", true));
            board.set("tickets", event(data, "ev-summit").get("tickets"));
        });
        logIn("anna@example.com", "anna-pass");
        BaseAppActivity card = card("ev-board");
        card.findViewById(R.id.check_in_button).performClick();
        Intent asked = shadowOf(card).getNextStartedActivity();
        // The class of the ticket login host is read from the intent, so the test follows
        // whichever activity the card starts.
        BaseAppActivity login = (BaseAppActivity) Robolectric.buildActivity(
                Class.forName(asked.getComponent().getClassName()).asSubclass(android.app.Activity.class), asked)
                .setup().get();
        ((EditText) login.findViewById(R.id.email_edit_text)).setText("anna@example.com");
        ((EditText) login.findViewById(R.id.order_id_edit_text)).setText("5001");
        login.findViewById(R.id.login_button).performClick();
        assertTrue(await(login::isFinishing, 6000));
        // The order check sends the typed email and then the order number.
        assertEquals("[\"anna@example.com\",\"5001\"]", server.received("eventbrite.verifyOrder").get(0).toString());

        // As with the password modal, the login's result is passed back by hand before the card
        // checks in.
        shadowOf(card).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Intent event = nextStarted(card, 6000);
        assertEquals("ev-board", event.getStringExtra(BaseAppActivity.EVENT_ID));
        // The ticketed check-in sends the badge, the email, the order number and a fourth value
        // taken from the served tickets.
        assertEquals("[\"bd-anna\",\"anna@example.com\",\"5001\",\"100100100\"]",
                server.received("eventbrite.checkin").get(0).toString());
    }

    @Test
    public void theDrawerOpensSwitchesAndLeavesCheckedInEvents() throws Exception {
        // The drawer lists this account's checked-in events as rows, the workshop and the summit
        // among them.
        logIn("ben@example.com", "ben-pass");
        MainActivity main = home().get();
        assertTrue(await(() -> drawerRow(main, "ev-workshop") >= 0 && drawerRow(main, "ev-summit") >= 0, 6000));
        tapDrawer(main, drawerRow(main, "ev-summit"));
        // Picking an event row starts that event's MainActivity in a new task instead of switching
        // the current content.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("ev-summit", opened.getStringExtra(BaseAppActivity.EVENT_ID));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ListView menu = (ListView) main.findViewById(R.id.menu_list_view);
        // getView builds the row off screen, so its checkout button can be clicked without the
        // list having laid it out.
        View row = menu.getAdapter().getView(drawerRow(main, "ev-workshop"), null, menu);
        row.findViewById(R.id.checkout).performClick();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Leaving asks for confirmation. After the positive button, only that row disappears, once
        // the server call returns.
        assertTrue(await(() -> drawerRow(main, "ev-workshop") < 0, 6000));
        // Exactly one checkout call is recorded for the one confirmed leave.
        assertEquals(1, server.received("event.checkout").size());
        assertTrue(drawerRow(main, "ev-summit") >= 0);

        // Inside an event, the back-to-list bar shows. Its tap starts an intent with action
        // "clear" and FLAG_ACTIVITY_CLEAR_TOP, which removes the activities stacked above its
        // target.
        MainActivity event = main("ev-summit");
        View back = event.findViewById(R.id.back_to_events_list_container);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        Intent clear = shadowOf(event).getNextStartedActivity();
        assertEquals("clear", clear.getAction());
        assertTrue((clear.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aSingleEventAppThatRequiresATicketAsksForItAtLaunch() throws Exception {
        // In a single-event app whose ticketing requires log in, the splash screen goes straight
        // to the ticket gate.
        serve("app.json", data -> {
            data.with("config").put("single", true);
            data.with("config").with("ticketing").put("eventId", "eb-1001").put("settingsRequireLogin", true);
        });
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent gate = nextStarted(splash, 6000);
        assertEquals(ModalEventActivity.class.getName(), gate.getComponent().getClassName());
        // The gate is built from the splash's intent, so it keeps the extras put in it.
        ModalEventActivity login = Robolectric.buildActivity(ModalEventActivity.class, gate).setup().get();
        ((EditText) login.findViewById(R.id.email_edit_text)).setText("eva@example.com");
        ((EditText) login.findViewById(R.id.order_id_edit_text)).setText("5002");
        login.findViewById(R.id.login_button).performClick();
        Intent main = nextStarted(login, 6000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // the saved ticket opens the app at the next launch
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(again, 6000).getComponent().getClassName());
    }

    @Test
    @org.robolectric.annotation.Config(application = com.brivivel.android.app.dagger.SingleEventApplication.class)
    public void aSingleEventAppCompletesTheProfileAndChecksIn() throws Exception {
        // SingleEventApplication, set by the Config annotation, runs the app in single-event mode,
        // and the served config says so too.
        serve("app.json", data -> data.with("config").put("single", true));
        // the app's one event is the first: here one Anna has not joined yet
        serve("events.json", data -> data.withArray("events").insert(0, event(data, "ev-board")).remove(3));
        // logIn returns the first intent the log in started. For an event not yet joined, that is
        // the profile-completion screen.
        Intent complete = logIn("anna@example.com", "anna-pass");
        assertEquals(EventBadgeSettingsFragment.class.getName(), complete.getStringExtra("fragmentName"));
        // over the event's timeline, which the log in opens first
        assertEquals(com.brivivel.android.app.fragments.TimeLineFragment.class.getName(), shadowOf(
                (android.app.Application) RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(BaseMainActivity.FRAGMENT_NAME));
        ModalActivity modal = Robolectric.buildActivity(ModalActivity.class, complete).setup().get();
        // The badge panel is a child fragment that appears and loads asynchronously, so both are
        // awaited before the name is typed.
        assertTrue(await(() -> badgePanel(modal) != null && badgePanel(modal).isBadgeLoaded(), 6000));
        ((EditText) modal.findViewById(R.id.name_edit_text)).setText("Anna B.");
        // The form is submitted through the toolbar menu item, not a view button.
        shadowOf(modal).clickMenuItem(R.id.submit);

        Intent timeline = nextStarted(modal, 6000);
        assertEquals(MainActivity.class.getName(), timeline.getComponent().getClassName());
        assertEquals(com.brivivel.android.app.fragments.TimeLineFragment.class.getName(),
                timeline.getStringExtra(BaseMainActivity.FRAGMENT_NAME));
        // a badge of its own for the event, and the check in with it
        assertEquals("Anna B.", server.received("badge.new").get(0).get(0).path("name").asText());
        String badge = server.received("event.checkin").get(0).get(0).asText();
        // The check-in uses the new badge, with a bd- id different from the account's existing
        // one. The message prints it on failure.
        assertTrue(badge, badge.startsWith("bd-") && !badge.equals("bd-anna"));
    }

    @Test
    @org.robolectric.annotation.Config(application = com.brivivel.android.app.dagger.SingleEventApplication.class)
    public void aSingleEventCheckInWithATicketUsedMeanwhileDropsItAndAsksAgain() throws Exception {
        serve("app.json", data -> {
            data.with("config").put("single", true);
            data.with("config").with("ticketing").put("eventId", "eb-1001").put("settingsRequireLogin", true);
        });
        // The board takes the summit's ticketing and tickets, its first ticket is marked as used
        // by another profile, and the board moves to the front of the events.
        serve("events.json", data -> {
            ObjectNode board = event(data, "ev-board");
            board.with("card").set("ticketing", event(data, "ev-summit").with("card").get("ticketing"));
            board.set("tickets", event(data, "ev-summit").get("tickets"));
            ((ObjectNode) board.get("tickets").get(0)).put("usedBy", "pr-ben");
            // insert(0, …) shifts every later element by one, so remove(3) drops what sat at index
            // 2 before. The array keeps its length.
            data.withArray("events").insert(0, board).remove(3);
        });
        // the launch takes the ticket whatever its state
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ModalEventActivity gate = Robolectric.buildActivity(ModalEventActivity.class, nextStarted(splash, 6000)).setup().get();
        ((EditText) gate.findViewById(R.id.email_edit_text)).setText("anna@example.com");
        ((EditText) gate.findViewById(R.id.order_id_edit_text)).setText("5001");
        gate.findViewById(R.id.login_button).performClick();
        // Any started intent satisfies this step; which screen opens is not checked here.
        assertNotNull(nextStarted(gate, 6000));

        // The profile-completion intent that logIn returns is built into the modal at once.
        ModalActivity modal = Robolectric.buildActivity(ModalActivity.class, logIn("anna@example.com", "anna-pass")).setup().get();
        // Started intents are read from one queue shared with the application, and the log in also
        // queued the timeline. Clearing the queue makes the later read return the modal's own
        // start.
        shadowOf((android.app.Application) RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(await(() -> badgePanel(modal) != null && badgePanel(modal).isBadgeLoaded(), 6000));
        // The panel already shows the stored profile name, so nothing is typed before submitting.
        assertTrue(shows(modal, "Anna Berg"));
        shadowOf(modal).clickMenuItem(R.id.submit);
        // The check-in finds the ticket used, and the alert asks to try again.
        assertTrue(await(() -> alertSays(modal.getString(R.string.ticket_is_already_used_try_again)), 6000));
        // replaceFirst drops the leading badge id, which is made anew for this check-in and is not
        // known beforehand. A recorded ["bd-x","e","5001","n"] becomes ["e","5001","n"].
        assertEquals("[\"anna@example.com\",\"5001\",\"100100100\"]",
                server.received("eventbrite.checkin").get(0).toString().replaceFirst("\"bd-[^\"]*\",", ""));
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the alert reopens the ticket log in as the fragment of a new host.
        assertEquals(com.brivivel.android.app.fragments.eventbrite.EventbriteLoginFragment.class.getName(),
                nextStarted(modal, 3000).getStringExtra("fragmentName"));
        // the dropped ticket is asked for again at the next launch
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ModalEventActivity.class.getName(), nextStarted(again, 6000).getComponent().getClassName());
    }

    @Test
    public void aTicketAlreadyUsedByAnotherProfileIsRefused() throws Exception {
        // The board needs a ticket, and its first ticket is marked as used by the first account's
        // profile.
        serve("events.json", data -> {
            ObjectNode board = event(data, "ev-board");
            board.with("card").set("ticketing",
                    event(data, "ev-summit").with("card").with("ticketing").put("settingsRequireLogin", true));
            board.set("tickets", event(data, "ev-summit").get("tickets"));
            ((ObjectNode) board.get("tickets").get(0)).put("usedBy", "pr-anna");
        });
        // The second account signs in, then enters the first account's order details.
        logIn("ben@example.com", "ben-pass");
        BaseAppActivity card = card("ev-board");
        card.findViewById(R.id.check_in_button).performClick();
        Intent asked = shadowOf(card).getNextStartedActivity();
        BaseAppActivity login = (BaseAppActivity) Robolectric.buildActivity(
                Class.forName(asked.getComponent().getClassName()).asSubclass(android.app.Activity.class), asked)
                .setup().get();
        ((EditText) login.findViewById(R.id.email_edit_text)).setText("anna@example.com");
        ((EditText) login.findViewById(R.id.order_id_edit_text)).setText("5001");
        login.findViewById(R.id.login_button).performClick();
        // The order is refused before any check-in: the alert shows, the login stays open and no
        // ticketed check-in call is recorded.
        assertTrue(await(() -> alertSays(login.getString(R.string.ticket_allready_used_eventbrite_message)), 6000));
        assertFalse(login.isFinishing());
        assertTrue(server.received("eventbrite.checkin").isEmpty());
    }

    @Test
    public void theCardKeepsJoiningShutOutsideTheCheckInWindow() throws Exception {
        serve("events.json", data -> {
            // The braced date placeholders are relative to now. The board opens for joining in two
            // days, and the workshop's window closed a day ago.
            event(data, "ev-board").with("card").put("startCheckins", "date").put("startCheckinsDate", "{now+2d}");
            event(data, "ev-workshop").with("card").put("startCheckinsDate", "{now-2d}").put("endCheckinsDate", "{now-1d}");
        });
        BaseAppActivity early = card("ev-board");
        // you_can_join_in formatted with an empty argument leaves only the label's fixed text to
        // search for.
        assertTrue(shows(early, early.getString(R.string.you_can_join_in, "")));
        early.findViewById(R.id.check_in_button).performClick();
        // Only the alert's fixed opening is matched, because the date after it moves with the
        // clock.
        assertTrue(alertSays("You can join this event on"));
        // Neither refused tap starts an activity.
        assertEquals(null, shadowOf(early).getNextStartedActivity());

        BaseAppActivity late = card("ev-workshop");
        assertTrue(shows(late, late.getString(R.string.event_is_closed)));
        late.findViewById(R.id.check_in_button).performClick();
        assertTrue(alertSays(late.getString(R.string.event_is_closed_message)));
        assertEquals(null, shadowOf(late).getNextStartedActivity());
    }

    // ---- helpers

    private static ObjectNode event(ObjectNode data, String id) {
        // Scans the events array for the id and returns the live node, so edits made through it
        // change the served document. A missing id fails the test with that id.
        for (com.fasterxml.jackson.databind.JsonNode event : data.get("events")) {
            if (event.path("id").asText().equals(id)) {
                return (ObjectNode) event;
            }
        }
        throw new AssertionError(id);
    }

    private org.robolectric.android.controller.ActivityController<MainActivity> home() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        BaseAppActivity.putArgs(intent, APP_ID, null);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** The drawer row holding the event with the id, or the feature of the class; -1 when none. */
    private static int drawerRow(MainActivity main, Object what) {
        ListView menu = (ListView) main.findViewById(R.id.menu_list_view);
        // The adapter may not be set yet while the drawer loads. In that case -1 comes back and
        // callers keep waiting.
        for (int i = 0; menu.getAdapter() != null && i < menu.getAdapter().getCount(); i++) {
            Object item = menu.getAdapter().getItem(i);
            // A Class argument matches any item of that type. Any other argument is compared with
            // the id of event rows, and other items are skipped.
            if (what instanceof Class ? ((Class<?>) what).isInstance(item)
                    : item instanceof ReactiveDataFacade.EventCardTuple
                    && ((ReactiveDataFacade.EventCardTuple) item).first.id.equals(what)) {
                return i;
            }
        }
        return -1;
    }

    private static void tapDrawer(MainActivity main, int row) {
        ListView menu = (ListView) main.findViewById(R.id.menu_list_view);
        // The row serves as both position and id, and no row view is passed, because the item
        // listener works from the position.
        menu.performItemClick(null, row, row);
    }

    /** Logs in through the app's own log in screen, as the drawer's sign up leads to it; the screen it opens. */
    private Intent logIn(String email, String password) throws Exception {
        // LoginFragment.newInstance fills in the email, so only the password is typed.
        Intent intent = ModalActivity.intent(RuntimeEnvironment.getApplication(), APP_ID, null,
                LoginFragment.newInstance(email), true);
        ModalActivity modal = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        ((EditText) modal.findViewById(R.id.password_edit_text)).setText(password);
        modal.findViewById(R.id.sign_up_button).performClick();
        // What the log in opens depends on the app and event state, so the intent is returned for
        // the caller to check or build.
        Intent next = nextStarted(modal, 6000);
        assertNotNull(next);
        return next;
    }

    private static com.brivivel.android.app.fragments.settings.BadgePanelFragment badgePanel(ModalActivity modal) {
        // Returns null until the settings fragment is attached to the content frame. The panel is
        // looked up among that fragment's children.
        Fragment settings = modal.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return settings == null ? null : (com.brivivel.android.app.fragments.settings.BadgePanelFragment)
                settings.getChildFragmentManager().findFragmentById(R.id.badge_edit_panel);
    }

    /** The event card as a tap in the events list opens it. */
    private BaseAppActivity card(String eventId) throws Exception {
        // Opens the home, waits for the event's row, taps it and builds whichever host activity
        // the tap started.
        MainActivity main = main(null);
        assertTrue(await(() -> listed(main).contains(eventId), 6000));
        tapEvent(main, eventId);
        Intent intent = shadowOf(main).getNextStartedActivity();
        BaseAppActivity card = (BaseAppActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent)
                .setup().get();
        // A card is ready once it shows one of its four join states: join, go to event, closed or
        // opening later. The last is matched with an empty date.
        assertTrue(await(() -> shows(card, card.getString(R.string.join))
                || shows(card, card.getString(R.string.goto_event)) || shows(card, card.getString(R.string.event_is_closed))
                || shows(card, card.getString(R.string.you_can_join_in, "")), 6000));
        return card;
    }

    private static boolean alertSays(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and only while it is still showing, so an older or
        // dismissed alert does not satisfy the check.
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    private MainActivity main(String eventId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // A null event id opens the multi-event home; an id opens that event.
        BaseAppActivity.putArgs(intent, APP_ID, eventId);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void search(MainActivity main, String query) {
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) main.findViewById(R.id.activity_toolbar);
        // The search view lives as the action view of the toolbar's search item, not in the
        // layout.
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        searchView.setQuery(query, false);
    }

    /** The ids of the events the list holds, in order. */
    private static String listed(MainActivity main) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        ListView list = (ListView) main.findViewById(R.id.list);
        // The guards for a missing list or adapter make the result "[]" while the home is still
        // loading.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows that are not event tuples are left out of the ids.
            if (item instanceof ReactiveDataFacade.EventCardTuple) {
                ids.add(((ReactiveDataFacade.EventCardTuple) item).first.id);
            }
        }
        return ids.toString();
    }

    private static void tapEvent(MainActivity main, String eventId) {
        ListView list = (ListView) main.findViewById(R.id.list);
        // The first row holding the id is clicked, with both position and id set to that row. An
        // absent id fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ReactiveDataFacade.EventCardTuple
                    && ((ReactiveDataFacade.EventCardTuple) item).first.id.equals(eventId)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row for " + eventId);
    }
}
