package com.brivivel.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import static org.robolectric.Shadows.shadowOf;

import com.brivivel.android.app.activities.DetailsActivity;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.ModalActivity;
import com.brivivel.android.app.fragments.LoginFragment;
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
    private static final String EVENT = "ev-summit";

    @Test
    public void theEventTimelineShowsPostsPhotosPollsAdsAndTheLoginCard() throws Exception {
        MainActivity main = openTimeline();
        TimeLineFragment timeline = timeline(main);
        String ids = ids(timeline).toString();
        for (String item : new String[] {"OTHER:timeline:login", "RECENT_ATTENDEES", "POST:c-welcome",
                "PHOTO_GROUP:group-c-stage", "QUICK_POLL:poll-track", "SPONSOR_ADS:ad-acme", "SPONSOR_ADS_GALLERY:ad-gallery",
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
        android.support.v4.widget.SwipeRefreshLayout swipe = get(timeline, "swipeLayout");
        swipe.setRefreshing(true);
        android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener refresh = get(swipe, "mListener");
        refresh.onRefresh();
        assertTrue(await(() -> server.received("timeline.fetch").size() > fetches && !swipe.isRefreshing(), 4000));
    }

    @Test
    public void anAttendeePostsAMessageMentioningAnother() throws Exception {
        logIn("anna@example.com", "anna-pass");
        MainActivity main = openTimeline();
        main.findViewById(R.id.post_message_button).performClick();
        DetailsActivity compose = Robolectric.buildActivity(DetailsActivity.class, nextStarted(main, 4000)).setup().get();
        idle(500);
        android.widget.EditText text = (android.widget.EditText) compose.findViewById(R.id.message_edit_text);
        text.setSelection(0);
        text.getText().insert(0, "Coffee with ");
        compose.findViewById(R.id.add_mention_button).performClick();
        android.widget.ListView people = null;
        for (int i = 0; i < 50 && (people == null || people.getCount() == 0); i++) {
            idle(100);
            people = (android.widget.ListView) compose.findViewById(R.id.list);
        }
        int ben = 0;
        while (!people.getItemAtPosition(ben).toString().contains("Ben") && ben < people.getCount() - 1) {
            ben++;
        }
        people.performItemClick(people.getChildAt(ben), ben, ben);
        idle(500);
        shadowOf(compose).clickMenuItem(R.id.send_send_send);
        assertTrue(await(() -> !server.received("content.post.create").isEmpty(), 6000));

        // "@" chose Ben from the attendees; the mention goes with the text, which shows his name
        JsonNode sent = server.received("content.post.create").get(0);
        assertEquals("Coffee with Ben Okafor", sent.get(0).asText());
        assertEquals("Ben Okafor", sent.get(1).get(0).get("name").asText());
        assertTrue(compose.isFinishing());
        assertTrue(await(() -> texts(timeline(main)).contains("Coffee with Ben Okafor"), 4000));
    }

    @Test
    public void anAttendeeLikesAPostThenCommentsAndEditsTheComment() throws Exception {
        logIn("ben@example.com", "ben-pass");
        MainActivity main = openTimeline();
        card(main, "c-slides").findViewById(R.id.likeButton).performClick();
        assertTrue(await(() -> !server.received("content.like").isEmpty(), 4000));
        // the wire takes the content id alone (api.md); the attendee id the card passes stays local
        assertEquals("[\"c-slides\"]", server.received("content.like").get(0).toString());

        card(main, "c-slides").findViewById(R.id.replyButton).performClick();
        android.app.Activity thread = Robolectric.buildActivity(DetailsActivity.class, nextStarted(main, 4000)).setup().get();
        assertTrue(await(() -> StartTest.shows(thread, "Slides of the keynote"), 4000));
        ((android.widget.EditText) thread.findViewById(R.id.messageEditText)).setText("Thanks Anna!");
        thread.findViewById(R.id.sendButton).performClick();
        assertTrue(await(() -> !server.received("content.replyTo").isEmpty(), 4000));
        android.widget.TextView field = (android.widget.TextView) thread.findViewById(R.id.messageEditText);
        assertTrue(await(() -> field.length() == 0 && StartTest.shows(thread, "Thanks Anna!"), 4000));
        assertEquals("[\"c-slides\",\"Thanks Anna!\"]", server.received("content.replyTo").get(0).toString());

        // one's own reply: tap it, "edit", send the new text
        android.widget.ListView replies = (android.widget.ListView) thread.findViewById(R.id.list);
        View mine = null;
        for (int i = 0; i < replies.getChildCount(); i++) {
            if (StartTest.shows(replies.getChildAt(i), "Thanks Anna!")) {
                mine = replies.getChildAt(i);
            }
        }
        mine.findViewById(R.id.reply_layout).performClick();
        android.support.v7.app.AlertDialog menu = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        idle(300);
        assertEquals("Thanks Anna!", field.getText().toString());
        ((android.widget.EditText) field).setText("Thanks Anna, great slides!");
        thread.findViewById(R.id.sendButton).performClick();
        assertTrue(await(() -> field.length() == 0 && StartTest.shows(thread, "great slides"), 4000));
        JsonNode edit = server.received("content.editReply").get(0);
        assertEquals("Thanks Anna, great slides!", edit.get(2).asText());
    }

    private View card(MainActivity main, String id) throws Exception {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        int position = 0;
        while (!id.equals(adapter(timeline(main)).getItem(position).getId())) {
            position++;
        }
        int row = position + 1;
        // a newer list arriving scrolls back to the top: scroll again until the row is laid out
        assertTrue(await(() -> {
            list.scrollToPosition(row);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            return list.findViewHolderForAdapterPosition(row) != null;
        }, 3000));
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    private void logIn(String email, String password) throws Exception {
        Intent intent = ModalActivity.intent(RuntimeEnvironment.getApplication(), APP_ID, EVENT,
                LoginFragment.newInstance(email), true);
        ModalActivity login = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.password_edit_text)).setText(password);
        login.findViewById(R.id.sign_up_button).performClick();
        assertNotNull(nextStarted(login, 8000));
    }

    private MainActivity openTimeline() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        BaseAppActivity.putArgs(intent, APP_ID, EVENT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(await(() -> timeline(main) != null && adapter(timeline(main)).getItemCount() > 3, 20000));
        return main;
    }

    private static TimeLineFragment timeline(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TimeLineFragment && f.isResumed()) {
                return (TimeLineFragment) f;
            }
        }
        return null;
    }

    private static TimeLineAdapter adapter(TimeLineFragment timeline) {
        return get(timeline, "mTimeLineAdapter");
    }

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

    private static List<String> texts(TimeLineFragment timeline) {
        List<String> texts = new ArrayList<>();
        for (TimeLineItem item : adapter(timeline).getItems()) {
            if (item instanceof com.brivivel.android.app.model.timeline.TimeLinePost) {
                texts.add(((com.brivivel.android.app.model.timeline.TimeLinePost) item).entry.attrs.text);
            }
        }
        return texts;
    }

    private static List<String> ids(TimeLineFragment timeline) {
        List<String> ids = new ArrayList<>();
        for (TimeLineItem item : adapter(timeline).getItems()) {
            ids.add(item.getTimeLineType() + ":" + item.getId());
        }
        return ids;
    }
}
