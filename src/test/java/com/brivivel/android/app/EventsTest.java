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
import com.brivivel.android.app.fragments.EventCardFragment;
import com.brivivel.android.app.fragments.LoginFragment;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.confj9jxmu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Events and check-in (jobs E1-E9, S4): the events list of the multi-event home, the event card, joining
 * through the badge selector, the event password and code, the ticket login, the drawer's events.
 */
public class EventsTest extends ServerTest {

    private static final String APP_ID = "confj9jxmu";

    @Test
    public void theHomeListsTheEventsAndSearchesThem() throws Exception {
        MainActivity main = main(null);
        assertTrue(await(() -> listed(main).equals("[ev-board, ev-summit, ev-workshop]"), 6000));
        assertTrue(shows(main, "Brivivel Summit Berlin"));

        search(main, "riverside");
        assertTrue(await(() -> listed(main).equals("[ev-workshop]"), 3000));

        search(main, "nowhere");
        assertTrue(await(() -> shows(main, "nowhere"), 3000));
        assertEquals("[]", listed(main));

        search(main, "");
        assertTrue(await(() -> listed(main).length() > 2, 3000));
        tapEvent(main, "ev-summit");
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(EventCardFragment.class.getName(), card.getStringExtra(BaseMainActivity.FRAGMENT_NAME));
    }


    @Test
    public void theCardShowsTheEventAndJoinsItWithMyBadge() throws Exception {
        logIn("anna@example.com", "anna-pass");
        BaseAppActivity card = card("ev-board");
        assertTrue(shows(card, "Hotel Spree"));
        assertTrue(shows(card, "For invited partners only."));
        assertTrue(shows(card, card.getString(R.string.join)));
        com.google.android.gms.maps.GoogleMap[] map = new com.google.android.gms.maps.GoogleMap[1];
        ((com.google.android.gms.maps.MapView) card.findViewById(R.id.map_view)).getMapAsync(m -> map[0] = m);
        assertTrue(await(() -> map[0] != null && map[0].getMarkers().size() == 1, 3000));
        assertEquals(52.52, map[0].getMarkers().get(0).getPosition().latitude, 1e-6);
        assertEquals(13.405, map[0].getCameraTarget().longitude, 1e-6);

        card.findViewById(R.id.check_in_button).performClick();
        Intent event = nextStarted(card, 6000);
        assertEquals(MainActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("ev-board", event.getStringExtra(BaseAppActivity.EVENT_ID));
        assertEquals("[\"bd-anna\"]", server.received("event.checkin").get(0).toString());
    }

    @Test
    public void joiningAnEventByInvitationOnlyTellsWhy() throws Exception {
        logIn("ben@example.com", "ben-pass");
        BaseAppActivity card = card("ev-board");
        card.findViewById(R.id.check_in_button).performClick();
        assertTrue(await(() -> alertSays(card.getString(R.string.error_not_in_invite_list)), 6000));
        assertEquals(null, shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void aProtectedEventAsksForItsPasswordBeforeTheBadge() throws Exception {
        logIn("anna@example.com", "anna-pass");
        BaseAppActivity card = card("ev-workshop");
        card.findViewById(R.id.check_in_button).performClick();
        Intent asked = shadowOf(card).getNextStartedActivity();
        assertEquals(ModalActivity.class.getName(), asked.getComponent().getClassName());
        ModalActivity password = Robolectric.buildActivity(ModalActivity.class, asked).setup().get();
        EditText code = (EditText) password.findViewById(R.id.access_code);
        code.setText("1234");
        password.findViewById(R.id.check_in).performClick();
        assertTrue(alertSays(password.getString(R.string.password_is_invalid_message)));
        assertFalse(password.isFinishing());

        code.setText("2468");
        idle(50); // ButterKnife's click debounce is lifted on the main looper
        password.findViewById(R.id.check_in).performClick();
        assertTrue(password.isFinishing());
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
        assertTrue(browser.getDataString(), browser.getDataString().endsWith("/eb-1001"));
    }

    // ---- helpers

    /** Logs in through the app's own log in screen, as the drawer's sign up leads to it. */
    private void logIn(String email, String password) throws Exception {
        Intent intent = ModalActivity.intent(RuntimeEnvironment.getApplication(), APP_ID, null,
                LoginFragment.newInstance(email), true);
        ModalActivity modal = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        ((EditText) modal.findViewById(R.id.password_edit_text)).setText(password);
        modal.findViewById(R.id.sign_up_button).performClick();
        assertNotNull(nextStarted(modal, 6000));
    }

    /** The event card as a tap in the events list opens it. */
    private BaseAppActivity card(String eventId) throws Exception {
        MainActivity main = main(null);
        assertTrue(await(() -> listed(main).contains(eventId), 6000));
        tapEvent(main, eventId);
        Intent intent = shadowOf(main).getNextStartedActivity();
        BaseAppActivity card = (BaseAppActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent)
                .setup().get();
        assertTrue(await(() -> shows(card, card.getString(R.string.join))
                || shows(card, card.getString(R.string.goto_event)), 6000));
        return card;
    }

    private static boolean alertSays(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    private MainActivity main(String eventId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        BaseAppActivity.putArgs(intent, APP_ID, eventId);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void search(MainActivity main, String query) {
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) main.findViewById(R.id.activity_toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        searchView.setQuery(query, false);
    }

    /** The ids of the events the list holds, in order. */
    private static String listed(MainActivity main) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        ListView list = (ListView) main.findViewById(R.id.list);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ReactiveDataFacade.EventCardTuple) {
                ids.add(((ReactiveDataFacade.EventCardTuple) item).first.id);
            }
        }
        return ids.toString();
    }

    private static void tapEvent(MainActivity main, String eventId) {
        ListView list = (ListView) main.findViewById(R.id.list);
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
