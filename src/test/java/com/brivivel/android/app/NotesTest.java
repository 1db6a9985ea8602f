/*
 * Robolectric tests for bookmarks and notes: they tap stars, write, tag, share and delete notes,
 * then read the JSON batches the test server received under "briefcase.save" and "briefcase.sync".
 * The helpers below drive the UI as a user would. speakers opens a feature from the drawer, follow
 * builds whichever activity the current one started, click and row find the view that really takes
 * a tap, settle steps the drawer animation, and pull fires a swipe refresh. Each test moves from
 * activity to activity by following the intents the previous one started.
 */
package com.brivivel.android.app;

import static com.brivivel.android.app.ScheduleTest.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brivivel.android.app.activities.GuideActivity;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.confj9jxmu.R;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Bookmarks and notes, and the local records they are kept in and synced with the server.
 */
public class NotesTest extends ServerTest {

    @Test
    public void theStarOfASpeakerRowBookmarksAndUnbookmarksIt() throws Exception {
        NotifyTest.logIn("anna@example.com", "anna-pass");
        MainActivity main = open(MainActivity.class, "ev-summit");
        View row = row(find(speakers(main), "Grace Harper"));
        row.findViewById(R.id.bookmark_button).performClick();
        assertTrue(await(() -> !server.received("briefcase.save").isEmpty(), 3000));
        // received returns the request batches in arrival order; get(0).get(0) is the first record
        // of the first batch.
        JsonNode follow = server.received("briefcase.save").get(0).get(0);
        assertEquals("follow", follow.path("type").asText());
        assertEquals("sp-grace", follow.path("attrs").path("itemId").asText());
        assertEquals("speaker", follow.path("attrs").path("objectType").asText());
        assertEquals("ev-summit", follow.path("event").asText());
        // A bookmark is sent as a follow record with hidden.status false; the second tap below
        // sends the same kind of record with hidden.status true instead of removing it.
        assertFalse(follow.path("hidden").path("status").asBoolean());
        idle(300);
        // The row is looked up again from content_frame after the 300 ms idle instead of reusing
        // the earlier reference.
        row = row(find(main.findViewById(R.id.content_frame), "Grace Harper"));
        row.findViewById(R.id.bookmark_button).performClick();
        assertTrue(await(() -> server.received("briefcase.save").size() == 2, 3000));
        assertTrue(server.received("briefcase.save").get(1).get(0).path("hidden").path("status").asBoolean());
    }

    @Test
    public void pullingTheBookmarksSyncsThemAndOpensAFeaturesBookmarkedItems() throws Exception {
        // a visited event (its config is kept); a star there while logged out stays on the device
        MainActivity event = open(MainActivity.class, "ev-summit");
        row(find(speakers(event), "Grace Harper")).findViewById(R.id.bookmark_button).performClick();
        idle(300);
        // While logged out the star is kept locally and nothing is posted to the server.
        assertTrue(server.received("briefcase.save").isEmpty());
        // logging in through the login screen sends it
        ScheduleTest.logIn("anna@example.com", "anna-pass");
        // After login, the stored bookmark for sp-grace shows up in a save batch, so local records
        // are uploaded at login.
        assertTrue(await(() -> server.received("briefcase.save").toString().contains("sp-grace"), 6000));
        GuideActivity guide = open(GuideActivity.class, null);
        guide.findViewById(R.id.guide_root_bookmarks).performClick();
        BaseAppActivity bookmarks = follow(guide);
        android.support.v4.widget.SwipeRefreshLayout swipe =
                (android.support.v4.widget.SwipeRefreshLayout) bookmarks.findViewById(R.id.swipe_layout);
        pull(swipe);
        // The refresh counts as done once the spinner stops; by then a sync request must have
        // reached the server.
        assertTrue(await(() -> !swipe.isRefreshing(), 6000));
        assertFalse(server.received("briefcase.sync").isEmpty());
        View list = bookmarks.findViewById(R.id.content_frame);
        // The bookmarks list groups items by feature under the event title, so it shows Schedule
        // and Speakers under the Berlin summit.
        assertTrue(await(() -> find(list, "Schedule") != null, 6000));
        assertTrue(StartTest.shows(list, "Brivivel Summit Berlin"));
        assertNotNull(find(list, "Speakers"));

        click(find(list, "Schedule"));
        BaseAppActivity feature = follow(bookmarks);
        View sessions = feature.findViewById(R.id.content_frame);
        assertTrue(await(() -> find(sessions, "Reactive apps in practice") != null, 6000));
        click(find(sessions, "Reactive apps in practice"));
        Intent details = nextStarted(feature, 3000);
        // The session row opens details by naming the fragment class and passing its session id in
        // the fragmentArgs bundle.
        assertEquals("com.brivivel.android.app.fragments.schedule.SessionFragment", details.getStringExtra("fragmentName"));
        assertEquals("s-rx", details.getBundleExtra("fragmentArgs").getString("sessionId"));
    }

    @Test
    public void aNewNoteIsListedViewedAndDeleted() throws Exception {
        NotifyTest.logIn("anna@example.com", "anna-pass");
        GuideActivity guide = open(GuideActivity.class, null);
        guide.findViewById(R.id.guide_root_notes).performClick();
        BaseAppActivity notes = follow(guide);
        View list = notes.findViewById(R.id.content_frame);
        click(find(list, "New note"));
        BaseAppActivity newNote = follow(notes);
        ((android.widget.EditText) newNote.findViewById(R.id.message_edit_text)).setText("Ask Grace about the slides");
        idle(200);
        // The view with id 1 is clicked to submit the note; a save request follows it.
        newNote.findViewById(1).performClick();
        assertTrue(await(() -> !server.received("briefcase.save").isEmpty(), 3000));
        JsonNode note = server.received("briefcase.save").get(0).get(0);
        assertEquals("note", note.path("type").asText());
        assertEquals("Ask Grace about the slides", note.path("attrs").path("text").asText());

        assertTrue(await(() -> find(list, "Ask Grace about the slides") != null, 3000));
        click(find(list, "Ask Grace about the slides"));
        BaseAppActivity view = follow(notes);
        assertTrue(await(() -> find(view.findViewById(R.id.content_frame), "Ask Grace about the slides") != null, 3000));

        // long press selects; delete asks, then hides the note
        View row = find(list, "Ask Grace about the slides");
        // Climbs from the text view to the first long-clickable ancestor, the row that takes the
        // long press.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        idle(100);
        assertTrue(StartTest.shows(list, "1 selected"));
        notes.findViewById(R.id.menu_delete).performClick();
        idle(100);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Confirming the dialog sends the delete as a second save with hidden.status true, after
        // which the list shows its empty text.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> server.received("briefcase.save").size() == 2, 3000));
        assertTrue(server.received("briefcase.save").get(1).get(0).path("hidden").path("status").asBoolean());
        assertTrue(await(() -> StartTest.shows(list, "No notes yet."), 3000));
    }

    @Test
    public void aNoteOnASpeakerIsTaggedWithFreeTextAndASession() throws Exception {
        NotifyTest.logIn("anna@example.com", "anna-pass");
        MainActivity main = open(MainActivity.class, "ev-summit");
        click(find(speakers(main), "Grace Harper"));
        BaseAppActivity speaker = follow(main);
        idle(300);
        speaker.findViewById(R.id.menu_notes).performClick();
        BaseAppActivity details = follow(speaker);
        // a new note starts tagged with its event and the speaker
        assertTrue(await(() -> find(details.findViewById(R.id.tags_recycler_view), "Grace Harper") != null, 3000));
        assertNotNull(find(details.findViewById(R.id.tags_recycler_view), "Brivivel Summit Berlin"));
        click(find(details.findViewById(R.id.tags_recycler_view), "Tag"));
        android.widget.EditText input = (android.widget.EditText) details.findViewById(R.id.tag);
        input.setText("slides");
        // The editor's done action commits the typed text as a free-text tag; idling the main
        // looper for one second then lets the chip list update.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        click(find(details.findViewById(R.id.tags_recycler_view), "Tag"));
        ((android.widget.EditText) details.findViewById(R.id.tag)).setText("reactive");
        // Typing "reactive" lists matching sessions as suggestions; picking one adds a tag that
        // refers to that session.
        assertTrue(await(() -> find(details.findViewById(R.id.suggestions_list), "Reactive apps in practice") != null, 3000));
        click(find(details.findViewById(R.id.suggestions_list), "Reactive apps in practice"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((android.widget.EditText) details.findViewById(R.id.message_edit_text)).setText("Compare with the talk");
        idle(200);
        details.findViewById(1).performClick();
        assertTrue(await(() -> !server.received("briefcase.save").isEmpty(), 3000));
        JsonNode tags = server.received("briefcase.save").get(0).get(0).path("attrs").path("tags");
        // Four tags in order: the event, the speaker, the free text "slides" and the chosen
        // session, which also carries its event id.
        assertEquals(4, tags.size());
        assertEquals("ev-summit", tags.get(0).path("event").asText());
        assertEquals("sp-grace", tags.get(1).path("object").path("id").asText());
        assertEquals("slides", tags.get(2).path("text").asText());
        assertEquals("s-rx", tags.get(3).path("object").path("id").asText());
        assertEquals("ev-summit", tags.get(3).path("event").asText());
    }

    @Test
    public void aSpeakersNotesAreSharedAsTextAndTheirTagsOpenTheSpeakerAndTheEvent() throws Exception {
        NotifyTest.logIn("anna@example.com", "anna-pass");
        MainActivity main = open(MainActivity.class, "ev-summit");
        click(find(speakers(main), "Grace Harper"));
        BaseAppActivity speaker = follow(main);
        idle(300);
        speaker.findViewById(R.id.menu_notes).performClick();
        BaseAppActivity newNote = follow(speaker);
        ((android.widget.EditText) newNote.findViewById(R.id.message_edit_text)).setText("Ask about the slides");
        idle(200);
        newNote.findViewById(1).performClick();
        assertTrue(await(() -> !server.received("briefcase.save").isEmpty(), 3000));
        idle(300);
        // the button now opens the speaker's notes
        speaker.findViewById(R.id.menu_notes).performClick();
        BaseAppActivity notes = follow(speaker);
        View list = notes.findViewById(R.id.content_frame);
        assertTrue(await(() -> find(list, "Ask about the slides") != null, 3000));
        View row = find(list, "Ask about the slides");
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        idle(100);
        // The share action's intent is read back through the support library's
        // ActivityChooserModel for "share_history.xml", called by reflection.
        Object model = org.robolectric.util.ReflectionHelpers.callStaticMethod(
                Class.forName("android.support.v7.widget.ActivityChooserModel"), "get",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Context.class, notes),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "share_history.xml"));
        Intent share = org.robolectric.util.ReflectionHelpers.callInstanceMethod(model, "getIntent");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the note's tags joined by ", ", a newline, then the note text.
        assertEquals("Brivivel Summit Berlin, Grace Harper\nAsk about the slides", share.getStringExtra(Intent.EXTRA_TEXT));

        // A second long press is made on the row before the plain tap that opens the note.
        row.performLongClick();
        idle(100);
        click(find(list, "Ask about the slides"));
        BaseAppActivity view = follow(notes);
        View tags = view.findViewById(R.id.content_frame);
        assertTrue(await(() -> find(tags, "Grace Harper") != null, 3000));
        click(find(tags, "Grace Harper"));
        Intent details = nextStarted(view, 3000);
        // A speaker tag opens a ModalEventActivity showing the speaker details fragment.
        assertEquals("com.brivivel.android.app.activities.ModalEventActivity", details.getComponent().getClassName());
        assertEquals("com.brivivel.android.app.fragments.guide.SpeakerDetailsFragment", details.getStringExtra("fragmentName"));
        click(find(tags, "Brivivel Summit Berlin"));
        Intent event = nextStarted(view, 3000);
        // An event tag opens MainActivity for that event on the timeline fragment.
        assertEquals(MainActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("ev-summit", event.getStringExtra("eventId"));
        assertEquals("com.brivivel.android.app.fragments.TimeLineFragment", event.getStringExtra("fragmentName"));

        // from the Guide, with no event open, the event tag opens Main for that event
        GuideActivity guide = open(GuideActivity.class, null);
        guide.findViewById(R.id.guide_root_notes).performClick();
        BaseAppActivity guideNotes = follow(guide);
        assertTrue(await(() -> find(guideNotes.findViewById(R.id.content_frame), "Ask about the slides") != null, 3000));
        click(find(guideNotes.findViewById(R.id.content_frame), "Ask about the slides"));
        BaseAppActivity guideView = follow(guideNotes);
        View guideTags = guideView.findViewById(R.id.content_frame);
        assertTrue(await(() -> find(guideTags, "Brivivel Summit Berlin") != null, 3000));
        click(find(guideTags, "Brivivel Summit Berlin"));
        Intent opened = nextStarted(guideView, 3000);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ev-summit", opened.getStringExtra("eventId"));
    }

    /** Opens the Speakers feature from the drawer; its content frame. */
    static View speakers(MainActivity main) throws Exception {
        // The drawer is opened programmatically and stepped to its end with settle, because no
        // frames are drawn to run its slide.
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        View menu = main.findViewById(R.id.left_drawer);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertTrue(await(() -> find(menu, "Speakers") != null, 6000));
        click(find(menu, "Speakers"));
        // One second of main-looper time lets the feature's fragment attach before its content is
        // searched.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View content = main.findViewById(R.id.content_frame);
        assertTrue(await(() -> find(content, "Grace Harper") != null, 6000));
        return content;
    }

    static void pull(android.support.v4.widget.SwipeRefreshLayout swipe) {
        // setRefreshing alone does not call the refresh listener, so the listener is read from the
        // private mListener field and called by hand, as a user's pull would trigger it.
        swipe.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener)
                org.robolectric.util.ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /** The activity the given one starts next, built from the intent it starts. */
    @SuppressWarnings("unchecked")
    static BaseAppActivity follow(android.app.Activity activity) throws Exception {
        // Fails when the activity started nothing within the 3000 ms given to nextStarted.
        Intent next = nextStarted(activity, 3000);
        assertNotNull(next);
        Class<? extends BaseAppActivity> type = (Class<? extends BaseAppActivity>) Class.forName(next.getComponent().getClassName());
        // The started intent is passed to buildActivity so its extras reach the new activity, and
        // setup takes it through creation to a visible, resumed state.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Steps a drawer's slide to its end: the host draws no frames here. */
    static void settle(DrawerLayout drawer) {
        // 40 steps of 50 ms give the drawer 2000 ms of looper time, and each computeScroll
        // advances its scroller one step.
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    private static <T extends BaseAppActivity> T open(Class<T> type, String eventId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // BaseAppActivity.putArgs stores the app id and event id in the intent; tests pass null as
        // the event id for the Guide, which has no event.
        BaseAppActivity.putArgs(intent, NotifyTest.APP_ID, eventId);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list row (child of an adapter or recycler view) that holds view. */
    static View row(View view) {
        // Climbs until the parent is an AdapterView or RecyclerView, so the result is the row view
        // itself.
        while (!(view.getParent() instanceof AdapterView)
                && !(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps view as a user does: the first clickable view holding it, or its list row. */
    static void click(View view) {
        // Each ancestor is checked first for its own click listener and then for an AdapterView
        // parent; for example, a TextView inside a ListView row with no listeners reaches the row,
        // whose AdapterView parent then gets performItemClick with that row's position and item
        // id.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                // Idling the main looper runs work the click posted, such as starting an activity
                // or swapping a fragment.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached after climbing past the root with no listener and no adapter view on the way.
        throw new AssertionError("nothing to click");
    }
}
