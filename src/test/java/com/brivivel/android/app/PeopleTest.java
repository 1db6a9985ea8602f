/*
 * Exercises the People directory, attendee profiles, their contact and Twitter actions, and chat
 * against the test server through Robolectric activities. The helpers reach each screen as a user
 * would: openEvent starts the home screen, openPeople picks the drawer row, openProfile taps the
 * attendee's list row and openChat taps the profile's message button. Each screen opened along the
 * way is built by start, which records its controller in STARTED. After every test, closeAll tears
 * those screens down newest first and then clears the list. Where a test needs data the UI cannot
 * create, socialProvider reaches the data facade's private provider by reflection and calls it
 * directly.
 */
package com.brivivel.android.app;

import static com.brivivel.android.app.NotifyTest.logIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.adapters.AttendeeAdapter;
import com.brivivel.android.app.adapters.ChatAdapter;
import com.brivivel.android.app.fragments.profile.SignupFragment;
import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.providers.ChatController;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.confj9jxmu.R;
import com.drasanex.lib.SocialNetworkManager;
import com.drasanex.lib.SocialPerson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * People and chat: the directory, its filter, a profile with its activity, contacts and chat.
 */
public class PeopleTest extends ServerTest {

    /**
     * Same app id as NotifyTest; all components here are created for it.
     */
    static final String APP_ID = "confj9jxmu";
    /**
     * Event most tests open; its directory holds four attendees at first.
     */
    static final String EVENT = "ev-summit";

    @Test
    public void thePeopleRowListsTheAttendeesByNameAndOpensAProfileWithItsActivity() throws Exception {
        logIn("anna@example.com", "anna-pass");
        MainActivity people = openPeople();
        RecyclerView list = (RecyclerView) people.findViewById(R.id.recycler_view);
        // The adapter fills asynchronously; all four attendees are awaited before reading rows.
        assertTrue(await(() -> list.getAdapter().getItemCount() == 4, 6000));
        AttendeeAdapter adapter = (AttendeeAdapter) list.getAdapter();
        // Rows are ordered by name, so index 0 and index 3 are the alphabetical ends of the four.
        assertEquals("Anna Berg", adapter.getItem(0).badge.attrs.name);
        assertEquals("Dev Patel", adapter.getItem(3).badge.attrs.name);
        // The sign-up offer stays hidden while the directory has people.
        assertFalse(people.findViewById(R.id.sign_up_container).isShown());
        // Finishes the first screen so that the second open loads the directory afresh after the
        // data changes below.
        people.finish();

        // a banned attendee and one whose badge has no name are not listed
        server.ban("pr-chloe");
        // Saving empty attributes over the logged-in attendee's badge drops its name, so with one
        // ban 4 - 2 = 2 rows remain.
        socialProvider(EVENT).badgeSave("bd-anna", "pr-anna", new BadgeAttributes()).toBlocking().first();
        MainActivity again = openPeople();
        RecyclerView rows = (RecyclerView) again.findViewById(R.id.recycler_view);
        assertTrue(await(() -> rows.getAdapter().getItemCount() == 2, 6000));
        assertEquals("Ben Okafor", ((AttendeeAdapter) rows.getAdapter()).getItem(0).badge.attrs.name);

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // follow reads the next intent started by the activity whose row was clicked, which is the
        // second screen.
        people = again;
        Activity profile = follow(people);
        assertTrue(await(() -> StartTest.shows(profile, "Anyone up for coffee before the keynote?"), 6000));
        assertTrue(StartTest.shows(profile, "Likes RxJava a bit too much."));
        assertTrue(StartTest.shows(profile, "Message"));
        // Both fetches use the attendee id built from event and profile: ev-summit with pr-ben
        // gives at-ev-summit-pr-ben.
        assertEquals("at-ev-summit-pr-ben", server.received("activity.fetch").get(0).get(0).asText());
        assertEquals("at-ev-summit-pr-ben", server.received("attendee.fetch").get(0).get(0).asText());
    }

    @Test
    public void anEventWithNoPeopleOffersToSignUp() throws Exception {
        // This event has no attendees, so the empty state shows.
        MainActivity people = openPeople("ev-board");
        View signUp = people.findViewById(R.id.sign_up_button);
        assertTrue(await(signUp::isShown, 6000));
        assertTrue(StartTest.shows(people, people.getString(R.string.no_profiles)));

        signUp.performClick();
        Intent next = nextStarted(people, 5000);
        // Sign-up is opened as a hosted fragment named in the fragmentName extra.
        assertEquals(SignupFragment.class.getName(), next.getStringExtra("fragmentName"));
    }

    @Test
    public void aTagOnAProfileOpensThePeopleWithThatTag() throws Exception {
        logIn("ben@example.com", "ben-pass");
        Activity profile = openProfile("at-ev-summit-pr-anna");
        assertTrue(await(() -> profile.findViewById(R.id.pager) != null, 5000));
        ViewPager pager = (ViewPager) profile.findViewById(R.id.pager);
        // Tags are on the pager's second page, index 1, which is only built once selected.
        pager.setCurrentItem(1);
        assertTrue(await(() -> StartTest.findText(pager, "Mobile") != null, 5000));

        StartTest.findText(pager, "Mobile").performClick();
        Activity filtered = follow(profile);
        // The filtered screen reports its count, and only the one attendee with that tag is
        // listed.
        assertTrue(await(() -> StartTest.shows(filtered, "1 results"), 5000));
        assertTrue(StartTest.shows(filtered, "Anna Berg"));
        assertFalse(StartTest.shows(filtered, "Ben Okafor"));
    }

    @Test
    public void theContactsPageDialsMailsAndAddsToContacts() throws Exception {
        logIn("ben@example.com", "ben-pass");
        Activity profile = openProfile("at-ev-summit-pr-anna");
        assertTrue(await(() -> profile.findViewById(R.id.phone_button) != null
                && profile.findViewById(R.id.phone_button).getVisibility() == View.VISIBLE, 5000));

        profile.findViewById(R.id.phone_button).performClick();
        // The dial and mail intents are read right after their clicks, while the contact insert is
        // awaited below.
        Intent dial = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Checks only that the attendee's number appears in the dial URI.
        assertTrue(dial.getData().toString().contains("151"));
        profile.findViewById(R.id.email_button).performClick();
        // The scheme-specific part of the mail URI is the bare address.
        assertEquals("anna@example.com", shadowOf(profile).getNextStartedActivity().getData().getSchemeSpecificPart());
        profile.findViewById(R.id.vcard_button).performClick();
        Intent contact = nextStarted(profile, 5000);
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("Anna Berg", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
    }

    @Test
    public void aChatShowsTheConversationSendsMarksReadAndClears() throws Exception {
        logIn("anna@example.com", "anna-pass");
        Activity first = openChat("at-ev-summit-pr-ben");
        assertTrue(await(() -> StartTest.shows(first, "Hi Anna, is the speaker dinner still on?"), 6000));
        // turned, the kept conversation draws its rows in the new screen, not in the closed one
        Activity chat = STARTED.get(STARTED.size() - 1).recreate().get();
        RecyclerView rows = (RecyclerView) chat.findViewById(R.id.recycler_view);
        assertTrue(await(() -> rows.getChildCount() > 0, 3000));
        // A row inflated with the old activity's context would fail this check.
        assertNotSame(first, rows.getChildAt(0).getContext());

        ((EditText) chat.findViewById(R.id.messageEditText)).setText("See you there");
        chat.findViewById(R.id.sendButton).performClick();
        assertTrue(await(() -> !server.received("chat.send").isEmpty(), 5000));
        // chat.send takes the recipient badge, then the sender badge, then the text, in that
        // order.
        assertEquals("[\"bd-ben\",\"bd-anna\",\"See you there\"]", server.received("chat.send").get(0).toString());
        assertTrue(await(() -> StartTest.shows(chat, "See you there"), 5000));
        // the conversation read up to the message the server now holds
        ChatAdapter messages = (ChatAdapter) ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter();
        // Index 0 is the newest message; it starts as a local placeholder and is replaced once the
        // server confirms the send.
        assertTrue(await(() -> !(messages.getItem(0) instanceof ChatController.FakeMessage), 5000));
        assertTrue(await(() -> server.received("briefcase.save").toString().contains("chat-read"), 5000));

        // Clearing empties the adapter at once and also saves a chat-clear record.
        shadowOf(chat).clickMenuItem(R.id.chat_clear);
        assertTrue(await(() -> messages.getItemCount() == 0, 3000));
        assertTrue(await(() -> server.received("briefcase.save").toString().contains("chat-clear"), 5000));
        // Idles, then checks again, so a late reload that brought the messages back would fail the
        // test.
        idle(300);
        assertEquals(0, messages.getItemCount());
    }

    @Test
    public void aMessageTheRecipientRefusesIsNotDeliveredAndCanBeCancelled() throws Exception {
        logIn("anna@example.com", "anna-pass");
        // This attendee's side refuses messages, so the send below ends as not delivered.
        Activity chat = openChat("at-ev-summit-pr-chloe");
        idle(500);
        ((EditText) chat.findViewById(R.id.messageEditText)).setText("Coffee at 9?");
        chat.findViewById(R.id.sendButton).performClick();
        assertTrue(await(() -> StartTest.shows(chat, chat.getString(R.string.not_delivered)), 5000));

        ((View) StartTest.findText(chat.getWindow().getDecorView(), "Coffee at 9?").getParent()).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem cancel = popup.getMenu().getItem(1);
        // The second entry cancels; the concrete item's public invoke method is called by
        // reflection because the MenuItem interface does not declare it.
        cancel.getClass().getMethod("invoke").invoke(cancel);
        assertTrue(await(() -> !StartTest.shows(chat, "Coffee at 9?"), 3000));
        // The cancelled message is dropped locally; the server saw exactly the one send attempt.
        assertEquals(1, server.received("chat.send").size());
    }

    @Test
    public void swipingDownLoadsTheOlderMessagesOfTheConversation() throws Exception {
        logIn("anna@example.com", "anna-pass");
        // Adds 35 messages to the conversation's 2, 37 in all; the first page holds the newest 30,
        // so the oldest original is left out.
        for (int i = 0; i < 35; i++) {
            socialProvider(EVENT).chatSend("bd-ben", "bd-anna", "Note " + i).toBlocking().first();
        }
        Activity chat = openChat("at-ev-summit-pr-ben");
        ChatAdapter messages = (ChatAdapter) ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter();
        assertTrue(await(() -> messages.getItemCount() == 30, 6000));
        assertFalse(texts(messages).contains("Hi Anna, is the speaker dinner still on?"));

        // The refresh listener is private in SwipeRefreshLayout, so reflection calls it instead of
        // a swipe gesture.
        java.lang.reflect.Field refresh = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) refresh.get(chat.findViewById(R.id.swipe_layout))).onRefresh();
        // The older page brings the count from 30 to 37; with newest first, index 36 is the oldest
        // message.
        assertTrue(await(() -> messages.getItemCount() == 37, 6000));
        assertEquals("Hi Anna, is the speaker dinner still on?", messages.getItem(36).entry.text);
    }

    /**
     * Collects message texts in adapter order, newest first.
     */
    static List<String> texts(ChatAdapter messages) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < messages.getItemCount(); i++) {
            texts.add(messages.getItem(i).entry.text);
        }
        return texts;
    }

    @Test
    public void withHerMessagingTurnedOffTheChatOffersToEnableIt() throws Exception {
        logIn("chloe@example.com", "chloe-pass");
        Activity chat = openChat("at-ev-summit-pr-anna");
        idle(500);
        // Focusing the input is what raises the messaging-disabled dialog for this user.
        chat.findViewById(R.id.messageEditText).requestFocus();
        assertTrue(await(() -> dialogText(chat.getString(R.string.messaging_disabled_error_message)), 6000));
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // the settings open on her badge
        Intent settings = nextStarted(chat, 3000);
        assertEquals(com.brivivel.android.app.fragments.settings.GeneralSettingsFragment.class.getName(),
                settings.getStringExtra("fragmentName"));
    }

    @Test
    public void theSearchBoxAndTheFilterScreenNarrowThePeople() throws Exception {
        MainActivity people = openPeople();
        RecyclerView rows = (RecyclerView) people.findViewById(R.id.recycler_view);
        assertTrue(await(() -> rows.getAdapter().getItemCount() == 4, 6000));
        // The filter menu item on the People screen opens the searchable list as a separate
        // activity.
        shadowOf(people).clickMenuItem(R.id.menu_filter);
        Activity list = follow(people);
        RecyclerView shown = (RecyclerView) list.findViewById(R.id.recycler_view);
        assertTrue(await(() -> shown.getAdapter().getItemCount() == 4, 6000));

        ((SearchView) list.findViewById(R.id.search_view)).setQuery("ben", false);
        // The query matches one of the four attendees.
        assertTrue(await(() -> shown.getAdapter().getItemCount() == 1, 5000));
        assertTrue(StartTest.shows(list, "Ben Okafor"));
        // Analytics path for this app's event collection; the search is logged there as
        // search.attendees.
        String keen = "3.0/projects/" + list.getString(R.string.keen_project_id) + "/events/" + APP_ID;
        assertTrue(await(() -> server.received(keen).toString().contains("search.attendees"), 6000));
        ((SearchView) list.findViewById(R.id.search_view)).setQuery("", false);

        // An empty query brings back all four attendees.
        assertTrue(await(() -> shown.getAdapter().getItemCount() == 4, 5000));
        list.findViewById(R.id.menu_filter).performClick();
        Intent open = nextStarted(list, 5000);
        // The filter screen's intent is kept in open because the result below must be paired with
        // it.
        Activity filter = start(open);
        assertTrue(StartTest.shows(filter, "Mobile") && StartTest.shows(filter, "Cloud"));
        // The Facebook filter is hidden while the Twitter one is offered.
        assertEquals(View.GONE, filter.findViewById(R.id.facebook_checkbox).getVisibility());
        StartTest.findText(filter.getWindow().getDecorView(), "Mobile").performClick();
        ((android.widget.CheckBox) filter.findViewById(R.id.twitter_checkbox)).setChecked(true);
        TextView apply = (TextView) filter.findViewById(R.id.apply_button);
        // The apply label counts matches before applying: one attendee has the chosen tag and
        // Twitter.
        assertEquals(filter.getString(R.string.show_d_results, 1), apply.getText().toString());
        apply.performClick();
        // Robolectric does not return results on its own, so the filter's code and data are handed
        // back to the list by hand.
        shadowOf(list).receiveResult(open, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        assertTrue(await(() -> StartTest.shows(list, "1 results") && shown.getAdapter().getItemCount() == 1, 5000));
        assertTrue(StartTest.shows(list, "Anna Berg"));
    }

    @Test
    public void followingOnTwitterLogsInAndFollows() throws Exception {
        logIn("ben@example.com", "ben-pass");
        SocialPerson me = new SocialPerson();
        me.id = "3003";
        // Sets the person the social library reports for slot 1, the same slot signOutOfTwitter
        // clears.
        SocialNetworkManager.setPerson(1, me);
        Activity profile = openProfile("at-ev-summit-pr-anna");
        try {
            followOnTwitter(profile);
            // The button turns checked once the follow succeeds and stays enabled.
            assertTrue(await(() -> ((android.widget.Checkable) profile.findViewById(R.id.twitter_button)).isChecked(), 5000));
            assertTrue(profile.findViewById(R.id.twitter_button).isEnabled());
            // the follow signed in to Twitter: the routine connects the network to the profile
            assertTrue(await(() -> !server.received("profile.connect").isEmpty(), 6000));
            assertTrue(server.received("profile.connect").get(0).toString().contains("\"3003\""));
        } finally {
            // Clears the sign-in in finally so that the next test starts without a Twitter
            // account.
            signOutOfTwitter();
        }
    }

    @Test
    public void followingWithAnotherTwitterAccountAsksBeforeReplacingIt() throws Exception {
        logIn("anna@example.com", "anna-pass"); // her profile holds Twitter 1001 and her email
        SocialPerson other = new SocialPerson();
        other.id = "3003";
        SocialNetworkManager.setPerson(1, other);
        Activity profile = openProfile("at-ev-summit-pr-dev");
        try {
            followOnTwitter(profile);
            assertTrue(await(() -> dialogText(profile.getString(R.string.do_you_want_to_change_this_acoount)), 6000));
            ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                    .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(await(() -> !server.received("profile.connect").isEmpty(), 6000));
            // The old account 1001 is disconnected and the new 3003 connected, once the
            // replacement is confirmed.
            assertTrue(server.received("profile.disconnect").get(0).toString().contains("\"1001\""));
            assertTrue(server.received("profile.connect").get(0).toString().contains("\"3003\""));
        } finally {
            signOutOfTwitter();
        }
    }

    @Test
    public void aFollowWhoseSignInFailsSaysTheConnectionFailed() throws Exception {
        signOutOfTwitter(); // no Twitter account to sign in with
        logIn("ben@example.com", "ben-pass");
        Activity profile = openProfile("at-ev-summit-pr-anna");
        followOnTwitter(profile);
        assertTrue(await(() -> dialogText(profile.getString(R.string.connection_failed)), 6000));
        // A failed sign-in leaves the button unchecked and connects nothing.
        assertFalse(((android.widget.Checkable) profile.findViewById(R.id.twitter_button)).isChecked());
        assertTrue(server.received("profile.connect").isEmpty());
    }

    /** Taps the profile's Twitter button and the dialog's follow entry. */
    static void followOnTwitter(Activity profile) throws Exception {
        // The button is tapped only once it exists, is enabled and shows, within 6000 ms.
        assertTrue(await(() -> profile.findViewById(R.id.twitter_button) != null
                && profile.findViewById(R.id.twitter_button).isEnabled()
                && profile.findViewById(R.id.twitter_button).getVisibility() == View.VISIBLE, 6000));
        profile.findViewById(R.id.twitter_button).performClick();
        assertTrue(await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null, 5000));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog's first list entry must be the follow action before it is clicked.
        assertEquals(profile.getString(R.string.follow_on_twitter), dialog.getListView().getAdapter().getItem(0));
        shadowOf(dialog.getListView()).performItemClick(0);
    }

    /** Whether the latest dialog shows and says the given text. */
    static boolean dialogText(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        // getText is a CharSequence, so contentEquals compares its characters with the string.
        return message != null && dialog.isShowing() && text.contentEquals(message.getText());
    }

    static void signOutOfTwitter() {
        // Builds a manager with Twitter added only to reach that network and log it out; then
        // clears the reported person.
        SocialNetworkManager.Builder.from(null).addTwitter("key", "secret").build().getTwitterSocialNetwork().logout();
        SocialNetworkManager.setPerson(1, null);
    }

    /** The chat with an attendee, opened from the message button of their profile. */
    Activity openChat(String attendeeId) throws Exception {
        Activity profile = openProfile(attendeeId);
        // The message button appears once the profile has loaded.
        assertTrue(await(() -> profile.findViewById(R.id.message_text_view) != null
                && profile.findViewById(R.id.message_text_view).isShown(), 6000));
        profile.findViewById(R.id.message_text_view).performClick();
        return follow(profile);
    }

    /**
     * Prints the shown view tree with ids and texts, indenting each level by two spaces; hidden
     * views and their subtrees are skipped.
     */
    static void dump(View v, String indent) {
        if (!v.isShown()) return;
        System.out.println(indent + v.getClass().getSimpleName() + " "
                + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "")
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    static MainActivity openEvent(String event) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        BaseAppActivity.putArgs(intent, APP_ID, event);
        return (MainActivity) start(intent);
    }

    static MainActivity openPeople() throws Exception {
        return openPeople(EVENT);
    }

    /** The event's People screen, opened from the drawer's row. */
    static MainActivity openPeople(String event) throws Exception {
        MainActivity main = openEvent(event);
        ListView menu = (ListView) main.findViewById(R.id.menu_list_view);
        // Waits until the drawer menu has more than two rows before picking row 1, the People
        // entry.
        assertTrue(await(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 2, 6000));
        menu.performItemClick(null, 1, 1);
        // the drawer closes before the switch
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return main;
    }

    /**
     * Points this test's server field at the given server before opening the profile, so later
     * server checks read that server.
     */
    Activity openProfileIn(standin.StandInServer server, String attendeeId) throws Exception {
        this.server = server;
        return openProfile(attendeeId);
    }

    /** A profile, opened as a row of the People list opens it. */
    Activity openProfile(String attendeeId) throws Exception {
        MainActivity people = openPeople();
        RecyclerView list = (RecyclerView) people.findViewById(R.id.recycler_view);
        assertTrue(await(() -> list.getAdapter().getItemCount() > 0, 6000));
        int row = 0;
        // Walks the rows until the attendee id matches, giving the row to tap.
        while (!attendeeId.equals(((AttendeeAdapter) list.getAdapter()).getItem(row).id)) {
            row++;
        }
        // A row not laid out has no view holder, so the list scrolls to it and idles before the
        // click.
        list.scrollToPosition(row);
        idle(100);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        return follow(people);
    }

    /** Builds the activity the given one started. */
    @SuppressWarnings("unchecked")
    static Activity follow(Activity from) throws Exception {
        // Waits up to 5000 ms for the started intent, then builds that activity.
        return start(nextStarted(from, 5000));
    }

    /**
     * Shared by all tests: start adds each controller and closeAll empties the list.
     */
    private static final List<ActivityController<Activity>> STARTED = new ArrayList<>();

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        // Recorded before setup, so a screen whose setup throws is still closed after the test.
        STARTED.add(controller);
        return controller.setup().get();
    }

    /** Closes what a test opened, so that no screen keeps calling the server after it stops. */
    @After
    public void closeScreens() throws Exception {
        closeAll();
    }

    static void closeAll() throws Exception {
        // Tears down newest first, so screens opened from others close before the screens that
        // opened them.
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            try {
                // Screens a test already finished throw here; the catch skips them so the rest
                // still close.
                STARTED.get(i).pause().stop().destroy();
            } catch (RuntimeException | AssertionError e) {
                // already finished or destroyed
            }
        }
        STARTED.clear();
        // Lets pending main-thread work from the closed screens run out before the next test.
        idle(300);
    }

    static SocialProvider socialProvider() throws Exception {
        return socialProvider(null);
    }

    /**
     * A null event selects the app-level component, as logIn uses; an event selects that event's
     * component.
     */
    static SocialProvider socialProvider(String event) throws Exception {
        ReactiveDataFacade facade = BrivivelApplication.getApp(RuntimeEnvironment.getApplication())
                .getOrCreateAppStageComponent(APP_ID, event).getReactiveDataFacade();
        // The provider is a private field of the facade, reached by reflection so tests can call
        // it directly.
        java.lang.reflect.Field field = ReactiveDataFacade.class.getDeclaredField("mSocialProvider");
        field.setAccessible(true);
        return (SocialProvider) field.get(facade);
    }
}
