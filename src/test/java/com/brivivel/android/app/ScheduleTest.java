/*
 * Drives the schedule screens end to end against a local test server, checking both what each
 * screen shows and which calls the server recorded. Each test opens the schedule from the home
 * drawer, waits for the data to load, then moves through session details, polls, the track filter,
 * reminders and ratings. To follow a navigation step, the test takes the intent the current
 * activity just started and builds a fresh activity from it with open, so each screen is separate
 * and not part of a real back stack. Actions that need a profile require logIn to run before the
 * screens are opened.
 */
package com.brivivel.android.app;

import static com.brivivel.android.app.NotesTest.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivivel.android.app.activities.DetailsActivity;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.ModalActivity;
import com.brivivel.android.app.fragments.LoginFragment;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.confj9jxmu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

/**
 * The schedule: days and tracks, session details, my schedule with reminders, polls, ratings.
 */
public class ScheduleTest extends ServerTest {

    /**
     * The pager holds one page per day, so a count above one means the schedule spans several
     * days. The keynote title is awaited first so that the count is taken only after the data has
     * loaded.
     */
    @Test
    public void theScheduleShowsADayTabForEachDayWithItsSessions() throws Exception {
        MainActivity schedule = openFeature("Schedule");
        assertTrue(await(() -> StartTest.shows(schedule, "Opening keynote"), 6000));
        ViewPager pager = (ViewPager) schedule.findViewById(R.id.pager);
        assertTrue(pager.getAdapter().getCount() > 1);
    }

    @Test
    public void aSessionRowOpensItsDetailsAndItsPolls() throws Exception {
        MainActivity schedule = openFeature("Schedule");
        assertTrue(await(() -> StartTest.shows(schedule, "Reactive apps in practice"), 6000));
        click(find(schedule.getWindow().getDecorView(), "Reactive apps in practice"));
        // nextStarted waits until the schedule starts an activity, and open checks that the intent
        // targets DetailsActivity before building it.
        DetailsActivity details = open(DetailsActivity.class, nextStarted(schedule, 3000));

        assertTrue(await(() -> StartTest.shows(details, "Room A"), 6000));
        assertTrue(StartTest.shows(details, "Linus"));
        TextView polls = (TextView) details.findViewById(R.id.polls_number_text_view);
        // The polls count arrives asynchronously, so the test waits until the view is shown and
        // reads exactly one poll.
        assertTrue(await(() -> polls.isShown() && "1".equals(polls.getText().toString()), 6000));
        // The first argument of the first poll.linkedTo call is the session id, which shows that
        // the poll lookup was made for this session.
        assertEquals("s-rx", server.received("poll.linkedTo").get(0).get(0).asText());

        click(details.findViewById(R.id.polls_layout));
        DetailsActivity sessionPolls = open(DetailsActivity.class, nextStarted(details, 3000));
        assertTrue(await(() -> StartTest.shows(sessionPolls, "Do you use RxJava in production?"), 6000));
    }

    @Test
    public void theTrackFilterListsOnlyTheChosenTracksSessions() throws Exception {
        MainActivity schedule = openFeature("Schedule");
        assertTrue(await(() -> StartTest.shows(schedule, "Opening keynote"), 6000));
        // the schedule's filter action shows with multiTrack on
        assertNotNull(shadowOf(schedule).getOptionsMenu().findItem(android.view.Menu.FIRST));
        // Menu.FIRST is the id the filter action is looked up by. Clicking it opens the full
        // session list in a DetailsActivity.
        shadowOf(schedule).clickMenuItem(android.view.Menu.FIRST);
        DetailsActivity list = open(DetailsActivity.class, nextStarted(schedule, 3000));
        assertTrue(await(() -> StartTest.shows(list, "Opening keynote"), 6000));

        // filterBy returns the apply button's label as it was read before the tap, so "Show 2
        // results" is the count previewed for the track. After the result is delivered, the
        // keynote must leave the list and the other session must stay.
        assertEquals("Show 2 results", filterBy(list, "Development"));
        assertTrue(await(() -> !StartTest.shows(list, "Opening keynote"), 3000));
        assertTrue(StartTest.shows(list, "Reactive apps in practice"));
        assertTrue(StartTest.shows(list.findViewById(R.id.filter_results_layout), "2 results"));
    }

    @Test
    public void addingASessionWithAReminderSetsItsAlarmAndRemovingItCancelsIt() throws Exception {
        MainActivity schedule = openFeature("Schedule");
        assertTrue(await(() -> StartTest.shows(schedule, "Opening keynote"), 6000));
        // Choosing reminder_30 in the dialog sets a 30-minute reminder on the keynote, and the
        // short idle lets that choice run.
        keynoteRow(schedule).findViewById(R.id.reminder_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.reminder_30).performClick();
        idle(300);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        assertTrue(await(() -> !alarms.getScheduledAlarms().isEmpty(), 3000));
        // The expected trigger time is the keynote's start, 09:00 fourteen days from today in the
        // event's zone, minus 30 minutes. For example, a 09:00 start gives 08:30, expressed as
        // epoch milliseconds.
        ZonedDateTime start = LocalDate.now().plusDays(14).atTime(9, 0).atZone(ZoneId.of("Europe/Berlin"));
        assertEquals(start.minusMinutes(30).toInstant().toEpochMilli(), alarms.getScheduledAlarms().get(0).triggerAtTime);
        assertTrue(await(() -> "30".equals(((TextView) keynoteRow(schedule)
                .findViewById(R.id.reminder_minutes_text_view)).getText().toString()), 3000));

        // Tapping the button again while a reminder is set brings up a confirm dialog. Its
        // positive button removes the reminder, and the scheduled alarms must then empty.
        keynoteRow(schedule).findViewById(R.id.reminder_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> alarms.getScheduledAlarms().isEmpty(), 3000));
    }

    @Test
    public void aVoteOnASessionPollAsksForAProfileThenIsSentAndShowsTheResults() throws Exception {
        // No one is logged in here, so voting must stop at a profile gate instead of sending
        // anything.
        DetailsActivity polls = sessionPolls();
        vote(polls, R.id.item_2);
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null, 3000));
        AlertDialog gate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(StartTest.shows(gate.getWindow().getDecorView(), "Create a profile or log in"));
        gate.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The gate's positive button starts the modal login flow, and the assertion that follows
        // checks the vote was held back.
        assertEquals(ModalActivity.class.getName(), nextStarted(polls, 3000).getComponent().getClassName());
        assertTrue(server.received("poll.vote").isEmpty());

        // A new polls screen is opened after login so it picks up the logged-in state. The vote is
        // then sent as the poll id followed by the chosen option, with item_2 sent as 2 and shown
        // as "B".
        logIn("anna@example.com", "anna-pass");
        DetailsActivity again = sessionPolls();
        vote(again, R.id.item_2);
        assertTrue(await(() -> !server.received("poll.vote").isEmpty(), 4000));
        assertEquals("[\"poll-rx\",2]", server.received("poll.vote").get(0).toString());
        assertTrue(await(() -> StartTest.shows(again, "Your vote: B") && StartTest.shows(again, "2 votes"), 4000));
    }

    @Test
    public void aRatingIsSavedAsABriefcaseAndCountsInTheSessionsAverage() throws Exception {
        // A rating needs a profile, so the test logs in before opening the session.
        logIn("anna@example.com", "anna-pass");
        DetailsActivity keynote = session("Opening keynote");
        View panel = keynote.findViewById(R.id.rating_layout);
        assertTrue(await(() -> StartTest.shows(panel, "No ratings yet. Be the first!"), 6000));
        assertTrue(StartTest.shows(panel, "Rate and review"));

        click(panel);
        ModalActivity rate = open(ModalActivity.class, nextStarted(keynote, 4000));
        ((android.widget.RatingBar) rate.findViewById(R.id.rating_bar)).setRating(4);
        ((TextView) rate.findViewById(R.id.feedback_edit_text)).setText("Clear and short");
        rate.findViewById(R.id.submit_button).performClick();
        assertTrue(rate.isFinishing());
        assertTrue(await(() -> !server.received("briefcase.save").isEmpty(), 4000));
        com.fasterxml.jackson.databind.JsonNode saved = server.received("briefcase.save").get(0).get(0);
        // The saved entry's id joins "rating", the event id and the session id with colons. Its
        // attrs carry the stars and the comment exactly as they were entered.
        assertEquals("rating:ev-summit:s-keynote", saved.get("id").asText());
        assertEquals(4, saved.get("attrs").get("rate").asInt());
        assertEquals("Clear and short", saved.get("attrs").get("comment").asText());

        // The session is opened anew so the panel reloads and shows the new count together with
        // the user's own rating.
        View again = session("Opening keynote").findViewById(R.id.rating_layout);
        assertTrue(await(() -> StartTest.shows(again, "1 rating") && StartTest.shows(again, "Your rating: 4"), 6000));
    }

    @Test
    public void aSpeakerTakesStarsOnlyAsTheFeedbackSettingsSayAndRatingAsksForAProfile() throws Exception {
        DetailsActivity keynote = session("Opening keynote");
        assertTrue(await(() -> StartTest.shows(keynote, "Ada Lovell"), 6000));
        click(find(keynote.getWindow().getDecorView(), "Ada Lovell"));
        DetailsActivity ada = open(DetailsActivity.class, nextStarted(keynote, 4000));
        View panel = ada.findViewById(R.id.rating_layout);
        // two attendees rated Ada (people.json); the speakers' settings allow stars without a review
        assertTrue(await(() -> StartTest.shows(panel, "2 ratings"), 6000));
        assertNotNull(find(panel, "Rate"));
        // The bar shows the average of the speaker's two existing ratings, 4.5, to within 0.01.
        assertEquals(4.5f, ((android.widget.RatingBar) panel.findViewById(R.id.rating_bar)).getRating(), 0.01f);

        click(panel);
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null, 3000));
        assertTrue(StartTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Create a profile or log in"));
    }

    /**
     * Opens the schedule, waits for the titled session row, taps it and returns the details screen
     * started from it. This helper is used by tests that need to reach one session directly.
     */
    private DetailsActivity session(String title) throws Exception {
        MainActivity schedule = openFeature("Schedule");
        assertTrue(await(() -> StartTest.shows(schedule, title), 6000));
        click(find(schedule.getWindow().getDecorView(), title));
        return open(DetailsActivity.class, nextStarted(schedule, 3000));
    }

    /**
     * The polls count being shown is taken as the sign that the session's polls have loaded before
     * the polls entry is tapped.
     */
    private DetailsActivity sessionPolls() throws Exception {
        DetailsActivity details = session("Reactive apps in practice");
        TextView count = (TextView) details.findViewById(R.id.polls_number_text_view);
        assertTrue(await(count::isShown, 6000));
        click(details.findViewById(R.id.polls_layout));
        DetailsActivity polls = open(DetailsActivity.class, nextStarted(details, 3000));
        assertTrue(await(() -> StartTest.shows(polls, "Do you use RxJava in production?"), 6000));
        return polls;
    }

    private static void vote(DetailsActivity polls, int option) {
        // ButterKnife's clicks are debounced until the main looper runs
        polls.findViewById(option).performClick();
        // Each idle0 runs the tasks posted on the main looper. This lets the submit tap register
        // after the option tap, and lets the submit's own work run before the caller goes on.
        idle0();
        polls.findViewById(R.id.submit_button).performClick();
        idle0();
    }

    /**
     * Builds the login modal with its fragment prefilled with the email, types the password and
     * submits. A successful login is taken to be the modal starting another activity within 8
     * seconds. If nothing starts, nextStarted returns null and the assertion fails.
     */
    static void logIn(String email, String password) throws Exception {
        Intent intent = ModalActivity.intent(RuntimeEnvironment.getApplication(), APP_ID, EVENT_ID,
                LoginFragment.newInstance(email), true);
        ModalActivity login = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.password_edit_text)).setText(password);
        login.findViewById(R.id.sign_up_button).performClick();
        assertNotNull(nextStarted(login, 8000));
    }

    /** Opens the list's filter, taps the row, applies it; gives what the apply button read. */
    static String filterBy(DetailsActivity list, String row) throws Exception {
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) list.findViewById(R.id.toolbar);
        // The filter action is enabled only once the list can be filtered, so the test waits for
        // that before using it.
        assertTrue(await(() -> toolbar.getMenu().findItem(R.id.menu_filter).isEnabled(), 3000));
        toolbar.getMenu().performIdentifierAction(R.id.menu_filter, 0);
        // The request intent is kept because the filter's result has to be delivered back against
        // this same request.
        Intent request = nextStarted(list, 3000);
        ModalActivity filters = open(ModalActivity.class, request);
        assertTrue(await(() -> find(filters.getWindow().getDecorView(), row) != null, 3000));
        click(find(filters.getWindow().getDecorView(), row));
        TextView apply = (TextView) filters.findViewById(R.id.apply_button);
        // The label is read before the tap because it shows the result count the chosen row would
        // give.
        String shown = apply.getText().toString();
        apply.performClick();
        idle0();
        // The filters screen was built on its own, so its result intent is handed to the list by
        // hand, exactly as if the list's request had returned.
        shadowOf(list).receiveResult(request, android.app.Activity.RESULT_OK, shadowOf(filters).getResultIntent());
        return shown;
    }

    private static View keynoteRow(MainActivity schedule) {
        // Climbs two parents up from the title text to reach the row, on the assumption that the
        // reminder views sit inside that row.
        return (View) find(schedule.getWindow().getDecorView(), "Opening keynote").getParent().getParent();
    }

    /**
     * A null intent means nextStarted timed out, and a mismatched class means the wrong screen was
     * started. setup takes the activity through create, start and resume.
     */
    static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Searches depth first and returns the first match in child order. Only visible TextViews
     * whose text equals the string exactly can match, and it returns null if none do.
     */
    static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs only the main-looper tasks that are due now, without the sleeping and background wait
     * that idle adds.
     */
    static void idle0() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final String APP_ID = "confj9jxmu";
    /**
     * The event id is passed to every screen and also appears inside saved rating ids.
     */
    static final String EVENT_ID = "ev-summit";

    /** Opens the summit's home, then the feature of that name from the drawer, as a user does (S8). */
    static MainActivity openFeature(String name) throws Exception {
        return openFeature(EVENT_ID, name);
    }

    /**
     * Builds the home activity for the given event, waits until the drawer lists the named
     * feature, and taps its row. It returns the same home activity, which by then shows that
     * feature.
     */
    static MainActivity openFeature(String eventId, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        BaseAppActivity.putArgs(intent, APP_ID, eventId);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ListView menu = (ListView) home.findViewById(R.id.menu_list_view);
        // A one-element array lets the await lambda record the row index it finds.
        int[] row = {-1};
        assertTrue(await(() -> (row[0] = featureRow(menu, name)) >= 0, 6000));
        // The row view is taken from the adapter because the click needs the view for that
        // position.
        menu.performItemClick(menu.getAdapter().getView(row[0], null, menu), row[0], row[0]);
        // the drawer closes before the feature replaces the content
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return home;
    }

    /**
     * Returns the index of the first Feature row whose name matches exactly, skipping rows that
     * are not features. It returns -1 while there is no adapter yet or no match, and that keeps
     * the caller's await polling.
     */
    private static int featureRow(ListView menu, String name) {
        ListAdapter adapter = menu.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Feature && name.equals(((Feature) adapter.getItem(i)).name)) {
                return i;
            }
        }
        return -1;
    }
}
