/*
 * Exercises the event timeline against the server from ServerTest: loading and refreshing the
 * feed, posts with mentions and photos, likes, replies and reply edits, and hiding, reporting and
 * editing posts. It also covers sends that fail and are retried or cancelled, the full-screen
 * photo viewer with its likers, and sponsor ads with their links, gallery, session reminder and
 * hide. Tests open the timeline through openTimeline, find cards by content id with card, and read
 * the adapter's items through private fields fetched by reflection with get. Calls the server
 * received are read back by method name to check what the app sent. Tests that stop the server
 * restart it on the same port and log in again.
 */
package com.brivivel.android.app;

import static com.brivivel.android.app.ScheduleTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import static org.robolectric.Shadows.shadowOf;

import com.brivivel.android.app.activities.DetailsActivity;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.adapters.timeline.TimeLineAdapter;
import com.brivivel.android.app.fragments.TimeLineFragment;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.confj9jxmu.R;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The event timeline: viewing it, posting, photos, managing content, likes, threads, the photo viewer and ads.
 */
public class TimelineTest extends ServerTest {

    private static final String APP_ID = "confj9jxmu";
    /**
     * The event whose timeline every test opens.
     */
    private static final String EVENT = "ev-summit";

    @Test
    public void theEventTimelineShowsPostsPhotosPollsAdsAndTheLoginCard() throws Exception {
        MainActivity main = openTimeline();
        TimeLineFragment timeline = timeline(main);
        // ids yields TYPE:id strings; the joined list is both searched and used as the failure
        // message.
        String ids = ids(timeline).toString();
        for (String item : new String[] {"OTHER:timeline:login", "RECENT_ATTENDEES", "POST:c-welcome",
                "PHOTO_GROUP:c-stage", "QUICK_POLL:poll-track", "SPONSOR_ADS:ad-acme", "SPONSOR_ADS_GALLERY:ad-gallery",
                "SPONSOR_ADS_SESSION:ad-session", "SPONSOR_ADS:ad-doc"}) {
            assertTrue(ids, ids.contains(item));
        }
        assertTrue(StartTest.shows(main, "Create a profile to post"));
        assertTrue(StartTest.shows(main, "3 people joined"));
        // the ads bind with and without a target: a session ad shows its session
        assertTrue(StartTest.shows(card(main, "ad-session"), "Opening keynote"));
        assertTrue(StartTest.shows(card(main, "ad-acme"), "Acme Cloud: scale your event in one click"));

        // pull to refresh loads the newer items again and stops the indicator
        int fetches = server.received("timeline.fetch").size();
        // The refresh layout and its listener are private fields read by reflection. Calling
        // onRefresh directly replaces the pull gesture.
        android.support.v4.widget.SwipeRefreshLayout swipe = get(timeline, "swipeLayout");
        swipe.setRefreshing(true);
        android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener refresh = get(swipe, "mListener");
        refresh.onRefresh();
        // Passes once a new fetch is logged and the indicator has been turned off.
        assertTrue(await(() -> server.received("timeline.fetch").size() > fetches && !swipe.isRefreshing(), 4000));
    }

    @Test
    public void anAttendeePostsAMessageMentioningAnother() throws Exception {
        // logIn, from ScheduleTest, signs the attendee in before the timeline opens.
        logIn("anna@example.com", "anna-pass");
        MainActivity main = openTimeline();
        main.findViewById(R.id.post_message_button).performClick();
        // The post button starts a compose DetailsActivity, built here from the started intent.
        DetailsActivity compose = Robolectric.buildActivity(DetailsActivity.class, nextStarted(main, 4000)).setup().get();
        idle(500);
        android.widget.EditText text = (android.widget.EditText) compose.findViewById(R.id.message_edit_text);
        // Puts the cursor at 0 and inserts the prefix there; the sent text shows the chosen
        // mention follows it.
        text.setSelection(0);
        text.getText().insert(0, "Coffee with ");
        compose.findViewById(R.id.add_mention_button).performClick();
        android.widget.ListView people = null;
        // Polls up to 50 times, 100 ms apart, for the attendee list to appear with rows.
        for (int i = 0; i < 50 && (people == null || people.getCount() == 0); i++) {
            idle(100);
            people = (android.widget.ListView) compose.findViewById(R.id.list);
        }
        int ben = 0;
        // Walks the rows to the first whose text holds the searched name, stopping at the last row
        // if none does.
        while (!people.getItemAtPosition(ben).toString().contains("Ben") && ben < people.getCount() - 1) {
            ben++;
        }
        people.performItemClick(people.getChildAt(ben), ben, ben);
        idle(500);
        // The send menu item sends the post.
        shadowOf(compose).clickMenuItem(R.id.send_send_send);
        assertTrue(await(() -> !server.received("content.post.create").isEmpty(), 6000));

        // "@" chose Ben from the attendees; the mention goes with the text, which shows his name
        JsonNode sent = server.received("content.post.create").get(0);
        // Parameter 0 is the full text; parameter 1 is the list of mentions, each with its name.
        assertEquals("Coffee with Ben Okafor", sent.get(0).asText());
        assertEquals("Ben Okafor", sent.get(1).get(0).get("name").asText());
        // After the send the compose screen finishes and the new text shows among the timeline
        // posts.
        assertTrue(compose.isFinishing());
        assertTrue(await(() -> texts(timeline(main)).contains("Coffee with Ben Okafor"), 4000));
    }

    @Test
    public void anAttendeeLikesAPostThenCommentsAndEditsTheComment() throws Exception {
        logIn("ben@example.com", "ben-pass");
        MainActivity main = openTimeline();
        // Likes a plain post through its card's like button.
        card(main, "c-slides").findViewById(R.id.likeButton).performClick();
        assertTrue(await(() -> !server.received("content.like").isEmpty(), 4000));
        // the wire takes the content id alone (api.md); the attendee id the card passes stays local
        assertEquals("[\"c-slides\"]", server.received("content.like").get(0).toString());
        // the heart on a photo group's own bar likes the photo that stands for it
        android.view.ViewGroup photos = (android.view.ViewGroup) card(main, "c-stage").findViewById(R.id.pager_container).getParent();
        photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.likeButton).performClick();
        assertTrue(await(() -> server.received("content.like").size() == 2, 4000));
        assertEquals("[\"c-stage\"]", server.received("content.like").get(1).toString());
        // and its reply opens that photo's thread
        photos = (android.view.ViewGroup) card(main, "c-stage").findViewById(R.id.pager_container).getParent();
        photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.replyButton).performClick();
        // Building the started host lets its fragment fetch the thread of that photo.
        Robolectric.buildActivity(DetailsActivity.class, nextStarted(main, 4000)).setup();
        assertTrue(await(() -> server.received("content.photo.fetchThread").toString().equals("[[\"c-stage\"]]"), 4000));

        card(main, "c-slides").findViewById(R.id.replyButton).performClick();
        android.app.Activity thread = Robolectric.buildActivity(DetailsActivity.class, nextStarted(main, 4000)).setup().get();
        assertTrue(await(() -> StartTest.shows(thread, "Slides of the keynote"), 4000));
        ((android.widget.EditText) thread.findViewById(R.id.messageEditText)).setText("Thanks Anna!");
        // Sending posts content.replyTo with the content id and the text; the field clears once
        // the reply is shown.
        thread.findViewById(R.id.sendButton).performClick();
        assertTrue(await(() -> !server.received("content.replyTo").isEmpty(), 4000));
        android.widget.TextView field = (android.widget.TextView) thread.findViewById(R.id.messageEditText);
        assertTrue(await(() -> field.length() == 0 && StartTest.shows(thread, "Thanks Anna!"), 4000));
        assertEquals("[\"c-slides\",\"Thanks Anna!\"]", server.received("content.replyTo").get(0).toString());

        // one's own reply: tap it, "edit", send the new text
        android.widget.ListView replies = (android.widget.ListView) thread.findViewById(R.id.list);
        // Keeps the last row showing the reply's text.
        View mine = null;
        for (int i = 0; i < replies.getChildCount(); i++) {
            if (StartTest.shows(replies.getChildAt(i), "Thanks Anna!")) {
                mine = replies.getChildAt(i);
            }
        }
        // Tapping one's own reply opens an options dialog; its item 0 puts the reply text back in
        // the field.
        mine.findViewById(R.id.reply_layout).performClick();
        android.support.v7.app.AlertDialog menu = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        idle(300);
        // With the old text in the field, the next send edits instead of replying.
        assertEquals("Thanks Anna!", field.getText().toString());
        ((android.widget.EditText) field).setText("Thanks Anna, great slides!");
        thread.findViewById(R.id.sendButton).performClick();
        assertTrue(await(() -> field.length() == 0 && StartTest.shows(thread, "great slides"), 4000));
        JsonNode edit = server.received("content.editReply").get(0);
        // The new text is parameter 2 of content.editReply.
        assertEquals("Thanks Anna, great slides!", edit.get(2).asText());
    }

    @Test
    public void theOwnerHidesShowsAndEditsAPostAndAnotherReportsOne() throws Exception {
        logIn("anna@example.com", "anna-pass");
        MainActivity main = openTimeline();
        // more opens the card's menu and picks the item with that title.
        more(main, "c-slides", "Hide");
        assertTrue(await(() -> !server.received("content.hide").isEmpty(), 4000));
        assertEquals("[\"c-slides\"]", server.received("content.hide").get(0).toString());
        dialogShows("Content hidden");

        // the card asks for the items in view again: the server's answer offers to show the post again
        assertTrue(await(() -> hidden(main, "c-slides"), 4000));
        more(main, "c-slides", "Show");
        assertTrue(await(() -> !server.received("content.unhide").isEmpty(), 4000));

        // Reporting another attendee's post sends only its id.
        more(main, "c-coffee", "Mark as inappropriate");
        assertTrue(await(() -> !server.received("content.markAsInappropriate").isEmpty(), 4000));
        assertEquals("[\"c-coffee\"]", server.received("content.markAsInappropriate").get(0).toString());

        more(main, "c-welcome", "Edit");
        DetailsActivity edit = Robolectric.buildActivity(DetailsActivity.class, nextStarted(main, 4000)).setup().get();
        idle(500);
        android.widget.EditText text = (android.widget.EditText) edit.findViewById(R.id.message_edit_text);
        // The compose screen opens with the post's current text.
        assertEquals("Welcome to the Brivivel Summit! Say hello below.", text.getText().toString().trim());
        text.setText("Welcome to the Summit!");
        shadowOf(edit).clickMenuItem(R.id.send_send_send);
        assertTrue(await(() -> !server.received("content.post.edit").isEmpty(), 4000));
        // The edited text is parameter 2 of content.post.edit.
        assertEquals("Welcome to the Summit!", server.received("content.post.edit").get(0).get(2).asText());
        View welcome = card(main, "c-welcome");
        assertTrue(await(() -> StartTest.shows(welcome, "Welcome to the Summit!"), 4000));
    }

    @Test
    public void anAttendeeTakesAPhotoCropsItAndPostsIt() throws Exception {
        logIn("anna@example.com", "anna-pass");
        MainActivity main = openTimeline();
        postPhoto(main, "Front row", () -> { });
        // The first photo's create call must reach the server before the second photo is posted.
        assertTrue(await(() -> server.received("content.photo.create").size() == 1, 6000));
        // both show at once, before the server has the second: it answers no call while its data is held
        synchronized (get(server, "data")) {
            postPhoto(main, "Back row", () -> { });
            // The wait's result is ignored; the assert on the next line reports the actual titles.
            await(() -> photos(timeline(main)).contains("Back row"), 4000);
            assertTrue(photos(timeline(main)).toString(), photos(timeline(main)).containsAll(java.util.Arrays.asList("Front row", "Back row")));
        }
        assertTrue(await(() -> server.received("content.photo.create").size() == 2, 6000));
        // the app has both answers, so the server has stored both photos (it records a call as it arrives)
        assertTrue(await(() -> !ids(timeline(main)).contains("PHOTO_GROUP:null"), 6000));
        // the bytes went to the uploads first; the photo names the URL they are served at
        JsonNode upload = server.received("uploads").get(0);
        // The upload call declared the JPEG content type.
        assertEquals("image/jpeg", upload.get("contentType").asText());
        JsonNode sent = server.received("content.photo.create").get(0);
        assertEquals("Front row", sent.get(0).asText());
        // The create call's parameter 1 is the URL the upload returned.
        assertEquals(upload.get("url").asText(), sent.get(1).asText());
        // once the server has them (one group of two), each shows once
        NotesTest.pull(get(timeline(main), "swipeLayout"));
        assertTrue(await(() -> photos(timeline(main)).contains("Back row + Front row"), 4000));
        String all = photos(timeline(main)).toString();
        // indexOf equal to lastIndexOf means each title occurs once in the joined text, so no
        // local copy sits beside the server's.
        assertTrue(all, all.indexOf("Front row") == all.lastIndexOf("Front row") && all.indexOf("Back row") == all.lastIndexOf("Back row"));
    }

    @Test
    public void aPhotoUploadedButNotCreatedIsRetriedWithoutASecondUpload() throws Exception {
        logIn("anna@example.com", "anna-pass");
        MainActivity main = openTimeline();
        // the server restarts as the photo is sent and forgets the log in: the upload goes through,
        // content.photo.create does not
        postPhoto(main, "Second row", () -> {
            server.stop();
            server = standin.StandInServer.start(java.net.URI.create(server.baseUrl()).getPort());
        });
        android.view.ViewGroup failed = (android.view.ViewGroup) main.findViewById(R.id.failed_posts_layout);
        // The failed send shows as a single row in the failed posts layout.
        assertTrue(await(() -> failed.getChildCount() == 1, 8000));
        assertTrue(StartTest.shows(failed, "Your photo could not be sent."));
        // The upload itself was logged once.
        assertEquals(1, server.received("uploads").size());

        // Logs in again, since the restarted server forgot the session.
        logIn("anna@example.com", "anna-pass");
        failed.getChildAt(0).findViewById(R.id.text).performClick();
        // Tapping the row's text retries; two creates are logged, the refused one and the retry.
        assertTrue(await(() -> failed.getChildCount() == 0 && server.received("content.photo.create").size() == 2, 6000));
        // Still one upload: the retried create, at index 1, carries the URL of the first one.
        assertEquals(1, server.received("uploads").size());
        assertEquals(server.received("uploads").get(0).get("url").asText(),
                server.received("content.photo.create").get(1).get(1).asText());
    }

    /** Post photo: the camera takes one, OK keeps it, the compose screen sends it with the text. */
    private void postPhoto(MainActivity main, String text, Runnable beforeSend) throws Exception {
        // Grants camera and storage permissions before the photo button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.post_photo_button).performClick();
        Intent camera = nextStarted(main, 4000);
        // The camera intent is built into a PhotoActivity; take photo and then OK finish it with a
        // result.
        android.app.Activity photo = Robolectric.buildActivity(com.brivivel.android.app.activities.PhotoActivity.class, camera).setup().get();
        photo.findViewById(R.id.take_photo).performClick();
        assertTrue(await(() -> photo.findViewById(R.id.ok) != null, 4000));
        photo.findViewById(R.id.ok).performClick();
        assertTrue(photo.isFinishing());
        // Hands the photo activity's result back to the main activity as the result of the camera
        // intent; the compose screen started next is built below.
        shadowOf(main).receiveResult(camera, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());

        DetailsActivity compose = Robolectric.buildActivity(DetailsActivity.class, nextStarted(main, 4000)).setup().get();
        idle(500);
        ((android.widget.EditText) compose.findViewById(R.id.message_edit_text)).setText(text);
        // beforeSend lets a test act after the text is set and before send.
        beforeSend.run();
        shadowOf(compose).clickMenuItem(R.id.send_send_send);
        // Returns once the compose screen has finished.
        assertTrue(await(compose::isFinishing, 4000));
    }

    @Test
    public void sendsThatFailWhileTheServerIsDownAreCancelledOrRetried() throws Exception {
        logIn("anna@example.com", "anna-pass");
        MainActivity main = openTimeline();
        // The port is kept so the server can come back where the app still points.
        int port = java.net.URI.create(server.baseUrl()).getPort();
        server.stop();
        // Both the new post and the edit are sent with the server down.
        post(main, "First try");
        more(main, "c-welcome", "Edit");
        DetailsActivity edit = Robolectric.buildActivity(DetailsActivity.class, nextStarted(main, 4000)).setup().get();
        idle(300);
        ((android.widget.EditText) edit.findViewById(R.id.message_edit_text)).setText("Welcome, all!");
        shadowOf(edit).clickMenuItem(R.id.send_send_send);
        android.view.ViewGroup failed = (android.view.ViewGroup) main.findViewById(R.id.failed_posts_layout);
        // Each failed send gets its own row and message, the post first and then the edit.
        assertTrue(await(() -> failed.getChildCount() == 2, 8000));
        assertTrue(StartTest.shows(failed.getChildAt(0), "Your message could not be sent."));
        assertTrue(StartTest.shows(failed.getChildAt(1), "Your message could not be edited."));
        // The failed post is not among the timeline posts.
        assertFalse(texts(timeline(main)).contains("First try"));
        // a hide needs the server: it says so and changes nothing
        more(main, "c-slides", "Hide");
        dialogShows("Could not hide this content.");
        // The post was not marked hidden by its owner.
        assertFalse(hidden(main, "c-slides"));

        // the server is back (a restart forgets the log in): X drops the post, a tap sends the edit again
        server = standin.StandInServer.start(port);
        logIn("anna@example.com", "anna-pass");
        // X on the first row, the post, drops it; the remaining row, the edit, moves to index 0.
        failed.getChildAt(0).findViewById(R.id.btn_cancel).performClick();
        assertTrue(await(() -> failed.getChildCount() == 1, 4000));
        failed.getChildAt(0).findViewById(R.id.text).performClick();
        // A tap on the remaining row sends the edit again.
        assertTrue(await(() -> failed.getChildCount() == 0 && !server.received("content.post.edit").isEmpty(), 6000));
        assertEquals("Welcome, all!", server.received("content.post.edit").get(0).get(2).asText());
        // The cancelled post never reached the restarted server.
        assertTrue(server.received("content.post.create").isEmpty());
        assertTrue(await(() -> texts(timeline(main)).contains("Welcome, all!") && !texts(timeline(main)).contains("First try"), 4000));
    }

    /** Waits for an alert holding the text, and closes it. */
    private static void dialogShows(String text) throws InterruptedException {
        assertTrue(text, await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && holds(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text), 4000));
        // Dismissed so a later check of the latest dialog does not find this alert still showing.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
    }

    /**
     * Like StartTest.findText but without the visibility check: any TextView in the tree
     * containing the text counts.
     */
    private static boolean holds(View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // The loop condition also guards the cast, so a leaf view ends the search after its own
        // check.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (holds(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts a text message through the compose screen and waits only for the screen to finish, not
     * for a server answer, so it also runs with the server down.
     */
    private void post(MainActivity main, String message) throws Exception {
        main.findViewById(R.id.post_message_button).performClick();
        DetailsActivity compose = Robolectric.buildActivity(DetailsActivity.class, nextStarted(main, 4000)).setup().get();
        idle(300);
        ((android.widget.EditText) compose.findViewById(R.id.message_edit_text)).setText(message);
        shadowOf(compose).clickMenuItem(R.id.send_send_send);
        assertTrue(await(compose::isFinishing, 4000));
    }

    /**
     * True only for an item with this id whose content is hidden by the owner; false when no item
     * has the id. The cast needs the id to belong to a content item.
     */
    private static boolean hidden(MainActivity main, String id) {
        for (TimeLineItem item : adapter(timeline(main)).getItems()) {
            if (id.equals(item.getId())) {
                com.brivivel.android.app.model.Hidden hidden = ((com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem) item).getContent().hidden;
                return hidden.status && "owner".equals(hidden.by);
            }
        }
        return false;
    }

    @Test
    public void thePhotoViewerShowsThePhotoItsLikersAndUnlikesIt() throws Exception {
        logIn("anna@example.com", "anna-pass");
        MainActivity main = openTimeline();
        View group = card(main, "c-stage");
        // Waits until the first page's image has a click listener before tapping it.
        assertTrue(await(() -> find(group, android.support.v4.view.ViewPager.class).findViewById(R.id.image_view).hasOnClickListeners(), 4000));
        find(group, android.support.v4.view.ViewPager.class).findViewById(R.id.image_view).performClick();
        // The tap starts FullScreenActivity; the first check accepts either photo's text.
        android.app.Activity viewer = Robolectric.buildActivity(com.brivivel.android.app.activities.FullScreenActivity.class,
                nextStarted(main, 4000)).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) viewer.findViewById(R.id.pager);
        assertTrue(await(() -> StartTest.shows(viewer, "Stage lights") || StartTest.shows(viewer, "The main hall is ready"), 4000));
        // the group's second photo is a swipe away; each page loads its thread
        pager.setCurrentItem(1);
        assertTrue(await(() -> server.received("content.photo.fetchThread").toString().contains("c-hall"), 4000));
        assertTrue(await(() -> StartTest.shows(viewer, "The main hall is ready"), 4000));
        assertTrue(await(() -> StartTest.shows(viewer, "Chloé Martin"), 4000));
        View hall = null;
        // Searches the pager's children for the page showing the second photo, since ViewPager
        // child order need not follow page order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (StartTest.shows(pager.getChildAt(i), "The main hall is ready")) {
                hall = pager.getChildAt(i);
            }
        }
        android.widget.TextView likes = (android.widget.TextView) hall.findViewById(R.id.likeButton);
        // The like button's text is the like count.
        assertEquals("1", likes.getText().toString());
        likes.performClick();

        // Tapping it starts a likers list in a DetailsActivity, started from the viewer.
        DetailsActivity likers = Robolectric.buildActivity(DetailsActivity.class, nextStarted(viewer, 4000)).setup().get();
        assertTrue(await(() -> StartTest.shows(likers, "Anna Berg"), 4000));
        // The title states the count in words.
        assertEquals("1 like", likers.getSupportActionBar().getTitle().toString());
        // she liked it: the menu's like takes it back, and the list reloads empty
        shadowOf(likers).clickMenuItem(R.id.like);
        assertTrue(await(() -> !server.received("content.unlike").isEmpty() && !StartTest.shows(likers, "Anna Berg"), 4000));
        // The unlike carries only the photo's id, and no like was sent.
        assertEquals("[\"c-hall\"]", server.received("content.unlike").get(0).toString());
        assertTrue(server.received("content.like").isEmpty());
    }

    @Test
    public void aSponsoredAdOpensItsLinkTargetGalleryAndSessionAndCanBeHidden() throws Exception {
        logIn("ben@example.com", "ben-pass");
        MainActivity main = openTimeline();
        card(main, "ad-doc").findViewById(R.id.button).performClick();
        // A link ad opens its document through an ACTION_VIEW intent whose data ends in the file
        // path.
        Intent link = nextStarted(main, 2000);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString(), link.getDataString().endsWith("files/acme-brochure.pdf"));

        // Tapping the sponsor area of a plain ad opens the sponsor's page.
        card(main, "ad-acme").findViewById(R.id.sponsor_layout).performClick();
        DetailsActivity sponsor = Robolectric.buildActivity(DetailsActivity.class, nextStarted(main, 4000)).setup().get();
        assertTrue(await(() -> StartTest.shows(sponsor, "Acme"), 4000));

        View gallery = card(main, "ad-gallery");
        // Waits for the gallery's first page to get a click listener; tapping it starts
        // FullScreenActivity.
        assertTrue(await(() -> find(gallery, android.support.v4.view.ViewPager.class).getChildAt(0).hasOnClickListeners(), 4000));
        find(gallery, android.support.v4.view.ViewPager.class).getChildAt(0).performClick();
        Intent images = nextStarted(main, 4000);
        assertEquals(com.brivivel.android.app.activities.FullScreenActivity.class.getName(), images.getComponent().getClassName());
        Robolectric.buildActivity(com.brivivel.android.app.activities.FullScreenActivity.class, images).setup();

        // the session ad: its reminder button puts the session in my schedule, a tap opens it
        card(main, "ad-session").findViewById(R.id.reminder_button).performClick();
        // The reminder dialog's 30-minute choice sets the reminder, after which the card shows 30.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.reminder_30).performClick();
        View sessionAd = card(main, "ad-session");
        assertTrue(await(() -> "30".equals(((android.widget.TextView) sessionAd
                .findViewById(R.id.reminder_minutes_text_view)).getText().toString()), 4000));
        // A tap on the ad's content opens the session's page.
        card(main, "ad-session").findViewById(R.id.sponsor_content_container).performClick();
        DetailsActivity session = Robolectric.buildActivity(DetailsActivity.class, nextStarted(main, 4000)).setup().get();
        assertTrue(await(() -> StartTest.shows(session, "Opening keynote"), 4000));

        card(main, "ad-acme").findViewById(R.id.moreButton).performClick();
        // Hiding an ad removes it from the items and saves it through briefcase.save.
        pick("Hide");
        assertTrue(await(() -> !ids(timeline(main)).toString().contains("ad-acme"), 6000));
        assertTrue(await(() -> server.received("briefcase.save").toString().contains("ad-acme"), 6000));
    }

    /** Opens the card's "more" menu (a support PopupMenu, shown in a popup window) and picks the item titled so. */
    private void more(MainActivity main, String id, String title) throws Exception {
        card(main, id).findViewById(R.id.moreButton).performClick();
        pick(title);
    }

    /**
     * Waits for the popup's list, clicks the item whose title matches and dismisses the popup; the
     * titles seen are collected so a missing one fails with the whole menu listed.
     */
    private static void pick(String title) throws Exception {
        assertTrue(await(() -> menuList() != null, 4000));
        android.widget.ListView list = menuList();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(list.getAdapter().getItem(i).toString());
            if (title.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, i);
                // The popup window is dismissed by hand after the click.
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
                idle(100);
                return;
            }
        }
        throw new AssertionError("the menu offers " + titles);
    }

    /**
     * The list of the latest popup window, or null while no popup is showing.
     */
    private static android.widget.ListView menuList() {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : find(popup.getContentView(), android.widget.ListView.class);
    }

    /**
     * Depth-first in child order, checking the root itself first; returns the first view of the
     * type, or null.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Scans the adapter from position 0 for the item with this id, then scrolls and lays out until
     * its view holder exists.
     */
    private View card(MainActivity main, String id) throws Exception {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        int position = 0;
        while (!id.equals(adapter(timeline(main)).getItem(position).getId())) {
            position++;
        }
        // The adapter position used is the item index plus one; the item at index 2 is sought at
        // row 3.
        int row = position + 1;
        // a newer list arriving scrolls back to the top: scroll again until the row is laid out
        assertTrue(await(() -> {
            list.scrollToPosition(row);
            // Measuring and laying out by hand makes the RecyclerView bind the rows at the
            // scrolled position without waiting for a frame.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            return list.findViewHolderForAdapterPosition(row) != null;
        }, 3000));
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    private MainActivity openTimeline() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        BaseAppActivity.putArgs(intent, APP_ID, EVENT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Waits up to twenty seconds for a resumed timeline holding more than three items.
        assertTrue(await(() -> timeline(main) != null && adapter(timeline(main)).getItemCount() > 3, 20000));
        return main;
    }

    /**
     * The first resumed TimeLineFragment, or null; fragments not resumed are skipped.
     */
    private static TimeLineFragment timeline(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TimeLineFragment && f.isResumed()) {
                return (TimeLineFragment) f;
            }
        }
        return null;
    }

    private static TimeLineAdapter adapter(TimeLineFragment timeline) {
        // The adapter is read from the fragment's private field.
        return get(timeline, "mTimeLineAdapter");
    }

    /**
     * Reads a field by name through reflection. getDeclaredField looks only at the owner's own
     * class, not its superclasses, and any lookup or access failure becomes an AssertionError. The
     * result is cast unchecked to whatever the caller expects.
     */
    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Texts of the post items only; photos, ads and other items are skipped.
     */
    private static List<String> texts(TimeLineFragment timeline) {
        List<String> texts = new ArrayList<>();
        for (TimeLineItem item : adapter(timeline).getItems()) {
            if (item instanceof com.brivivel.android.app.model.timeline.TimeLinePost) {
                texts.add(((com.brivivel.android.app.model.timeline.TimeLinePost) item).entry.attrs.text);
            }
        }
        return texts;
    }

    /** The titles of the timeline's photo groups, each group's joined by " + ". */
    private static List<String> photos(TimeLineFragment timeline) {
        List<String> photos = new ArrayList<>();
        for (TimeLineItem item : adapter(timeline).getItems()) {
            if (item instanceof com.brivivel.android.app.model.timeline.TimeLineDisplayGroup) {
                List<String> titles = new ArrayList<>();
                for (com.brivivel.android.app.model.timeline.TimeLinePhoto photo : ((com.brivivel.android.app.model.timeline.TimeLineDisplayGroup) item).entry) {
                    titles.add(photo.entry.attrs.title);
                }
                photos.add(String.join(" + ", titles));
            }
        }
        return photos;
    }

    /**
     * Each item as its timeline type, a colon and its id; an item without an id gives TYPE:null.
     */
    private static List<String> ids(TimeLineFragment timeline) {
        List<String> ids = new ArrayList<>();
        for (TimeLineItem item : adapter(timeline).getItems()) {
            ids.add(item.getTimeLineType() + ":" + item.getId());
        }
        return ids;
    }
}
