/*
 * Opens guide features the way the drawer does: it fetches the feature from the app config, then
 * switches MainActivity's content to the fragment LeftMenuFragment builds for it. It then follows
 * each screen into the activities that screen starts. Started intents are built into new
 * activities by class name, because row taps open a separate host instead of changing the current
 * content. The checks read the screens, the web views' loaded data, the download manager, toasts
 * and the requests that server.received recorded. The Twitter tests set a signed-in person on the
 * social network and end that session in finally blocks, so no later test starts connected.
 */
package com.brivivel.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.fragments.guide.NewTweetFragment;
import com.brivivel.android.app.fragments.profile.SignupFragment;
import com.brivivel.android.app.fragments.slidingmenu.LeftMenuFragment;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.ui.Source;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.brivivel.confj9jxmu.R;
import com.drasanex.lib.SocialNetwork;
import com.drasanex.lib.SocialNetworkManager;
import com.drasanex.lib.SocialPerson;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The guide features of an event or the app, opened as the drawer opens them: directories and item
 * details, about, news, Twitter, the web page, documents and search.
 */
public class GuideTest extends ServerTest {

    private static final String APP_ID = "confj9jxmu";
    /**
     * The event id for event-level features. openFeature takes null for features of the app
     * itself.
     */
    private static final String SUMMIT = "ev-summit";

    @Test
    public void speakersStarAndDetailsShowContactsAndSessions() throws Exception {
        MainActivity list = openFeature(SUMMIT, "f-speakers");
        assertTrue(await(() -> StartTest.shows(list, "Ada Lovell"), 6000));
        // Two parents up from the name text is the row that holds its bookmark button.
        View ada = (View) find(list, "Ada Lovell").getParent().getParent();
        ada.findViewById(R.id.bookmark_button).performClick();
        // A fresh BookmarkController over the activity's briefcase helper and event id reads the
        // stored state, so the star was saved and not only drawn.
        assertTrue(new BookmarkController(list.getBriefcaseHelper(), list.getBriefcaseEventId()).isBookmared("sp-ada"));
        ada.performClick();
        // Tapping the row starts a details host, which is built here from the started intent.
        Activity details = next(list);
        assertTrue(await(() -> StartTest.shows(details, "Panel: the offline-first event"), 6000));
        assertTrue(StartTest.shows(details, "Opening keynote"));
        assertTrue(StartTest.shows(details, "Builds engines"));

        details.findViewById(R.id.email_button).performClick();
        Intent email = shadowOf(details).getNextStartedActivity();
        // The email intent's data carries the address as its scheme-specific part. The phone
        // button stays hidden for this speaker.
        assertEquals("ada@numera.example", email.getData().getSchemeSpecificPart());
        assertEquals(View.GONE, details.findViewById(R.id.phone_button).getVisibility());
    }

    @Test
    public void sponsorDocumentsDownloadAndExhibitorsDial() throws Exception {
        // a sponsor without levels is listed too
        serve("app.json", data -> {
            // Strips the levels of the third sponsor, at index 2, of the sponsors feature. This
            // changes the served config before anything loads.
            for (JsonNode feature : data.get("config").get("features")) {
                if (feature.path("id").asText().equals("f-sponsors")) {
                    ((ObjectNode) feature.get("sponsors").get(2)).remove("levels");
                }
            }
        });
        MainActivity sponsors = openFeature(SUMMIT, "f-sponsors");
        assertTrue(await(() -> StartTest.shows(sponsors, "Acme Cloud"), 6000));
        assertTrue(StartTest.shows(sponsors, "Initech"));
        clickRow(find(sponsors, "Acme Cloud"));
        Activity acme = next(sponsors);
        assertTrue(await(() -> StartTest.shows(acme, "acme-brochure.pdf"), 6000));
        // Opening a document queues exactly one download-manager request for its file under the
        // server's files path.
        clickRow(find(acme, "acme-brochure.pdf"));
        DownloadManager downloads = (DownloadManager) acme.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(server.baseUrl() + "files/acme-brochure.pdf",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        MainActivity exhibitors = openFeature(SUMMIT, "f-exhibitors");
        assertTrue(await(() -> StartTest.shows(exhibitors, "Umbrella Devices"), 6000));
        clickRow(find(exhibitors, "Umbrella Devices"));
        Activity umbrella = next(exhibitors);
        assertTrue(await(() -> StartTest.shows(umbrella, "Rugged tablets"), 6000));
        umbrella.findViewById(R.id.phone_button).performClick();
        // The dial intent carries the exhibitor's number as its scheme-specific part.
        assertEquals("+49 30 1234567", shadowOf(umbrella).getNextStartedActivity().getData().getSchemeSpecificPart());
    }

    @Test
    public void aboutSectionsOpenInTheBasePage() throws Exception {
        MainActivity about = openFeature(null, "f-about");
        assertTrue(await(() -> StartTest.shows(about, "Contact"), 6000));
        clickRow(find(about, "Contact"));
        Activity contact = next(about);
        // The section is loaded as data with a base URL. It must be a whole document, with the
        // ###CONTENT### marker of its template replaced.
        String page = shadowOf(webView(contact)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("help@example.com"));
        assertTrue(page.startsWith("<!DOCTYPE html>"));
        assertTrue(!page.contains("###CONTENT###"));

        // an about feature of one section opens that section at once
        MainActivity summit = openFeature(SUMMIT, "f-summit-about");
        // The one-section feature shows its web view directly in Main, with no list step.
        assertTrue(await(() -> webView(summit) != null, 3000));
        assertTrue(shadowOf(webView(summit)).getLastLoadDataWithBaseURL().data.contains("Doors open at 8:00"));
    }

    @Test
    public void newsListsTheFeedAndOpensAnEntry() throws Exception {
        MainActivity news = openFeature(null, "f-news");
        assertTrue(await(() -> StartTest.shows(news, "Speaker line-up complete"), 6000));
        // The feed request passes the feed's address, under the server's base URL, as its q
        // parameter.
        assertEquals(server.baseUrl() + "rss/news.xml", server.received("feed").get(0).get("q").asText());

        // The entries list is reached through the root of the first entry's text. Tapping row 0
        // opens that entry in a new host.
        ListView entries = (ListView) find(news, "Speaker line-up complete").getRootView().findViewById(R.id.list);
        entries.performItemClick(entries.getChildAt(0), 0, 0);
        Activity entry = next(news);
        assertTrue(await(() -> webView(entry) != null
                && shadowOf(webView(entry)).getLastLoadDataWithBaseURL() != null, 3000));
        assertTrue(shadowOf(webView(entry)).getLastLoadDataWithBaseURL().data.contains("twelve speakers"));
    }

    @Test
    public void twitterFeedsAndTweetActions() throws Exception {
        MainActivity twitter = openFeature(null, "f-twitter");
        assertTrue(await(() -> StartTest.shows(twitter, "Polishing my keynote"), 6000));
        assertTrue(await(() -> StartTest.shows(twitter, "Our speaker line-up is complete."), 6000));
        // The feature reads two sources, a hashtag search and one account's timeline, and each is
        // checked by its request parameter.
        assertEquals("#brivivel", server.received("twitter/1.1/search/tweets.json").get(0).get("q").asText());
        assertEquals("brivivelconf",
                server.received("twitter/1.1/statuses/user_timeline.json").get(0).get("screen_name").asText());

        // Three parents up from the tweet text is the list, and two up is the row. The row's child
        // index serves as the click position.
        ListView tweets = (ListView) find(twitter, "Polishing my keynote").getParent().getParent().getParent();
        int row = tweets.indexOfChild((View) find(twitter, "Polishing my keynote").getParent().getParent());
        tweets.performItemClick(tweets.getChildAt(row), row, 0);
        Intent detailsIntent = nextStarted(twitter, 3000);

        // not connected to Twitter: the actions ask for the connection
        Activity details = build(detailsIntent);
        assertTrue(await(() -> StartTest.shows(details, "Expect engines"), 6000));
        details.findViewById(R.id.star).performClick();
        // With no connected account, the star only shows a toast asking to connect.
        assertEquals(details.getString(R.string.please_connect_twitter), ShadowToast.getTextOfLatestToast());

        // A person set for network 1, plus a login request with no listener, connects the account.
        // The idle lets the login callbacks run.
        SocialPerson me = new SocialPerson();
        me.id = "9004";
        SocialNetworkManager.setPerson(1, me);
        SocialManagerUtils.initializeSocialManager((BaseFragment) content(details)).getTwitterSocialNetwork().requestLogin((com.drasanex.lib.listener.OnLoginCompleteListener) null);
        idle(200);
        try {
            // A fresh details screen is built from the same intent, so it sees the new connection.
            Activity connected = build(detailsIntent);
            assertTrue(await(() -> StartTest.shows(connected, "Expect engines"), 6000));
            connected.findViewById(R.id.star).performClick();
            assertTrue(await(() -> !server.received("twitter/1.1/favorites/create.json").isEmpty(), 6000));
            // Starring sends the tweet's id to the favorites call. Retweeting calls the retweet
            // endpoint named by that id.
            assertEquals("700000000000000102",
                    server.received("twitter/1.1/favorites/create.json").get(0).get("id").asText());
            connected.findViewById(R.id.retweet).performClick();
            assertTrue(await(() -> !server.received("twitter/1.1/statuses/retweet/700000000000000102.json").isEmpty(), 6000));

            connected.findViewById(R.id.reply).performClick();
            Intent reply = nextStarted(connected, 3000);
            assertEquals(NewTweetFragment.class.getName(), reply.getStringExtra("fragmentName"));
            Activity compose = build(reply);
            // The compose fragment's root view is the EditText, prefilled with the author's handle
            // and a space.
            EditText tweet = (EditText) ((android.support.v4.app.Fragment) content(compose)).getView();
            assertEquals("@adalovell ", tweet.getText().toString());
            tweet.append("see you there");
            // Menu item 1 posts. Success finishes the screen, shows the done toast and records the
            // text under network 1.
            shadowOf(compose).clickMenuItem(1);
            assertTrue(await(compose::isFinishing, 3000));
            assertEquals(compose.getString(R.string.done), ShadowToast.getTextOfLatestToast());
            assertEquals(java.util.Collections.singletonList("@adalovell see you there"), SocialNetwork.posts(1));
        } finally {
            SocialManagerUtils.initializeSocialManager((BaseFragment) content(details)).getTwitterSocialNetwork().logout();
            SocialNetworkManager.setPerson(1, null);
        }
    }

    @Test
    public void newTweetMenuAsksForTheLogInThenConnectsTwitterAndOpensTheDraft() throws Exception {
        MainActivity loggedOut = openFeature(null, "f-twitter");
        // When logged out, the new-tweet item asks for the app log in first. Confirming opens the
        // sign-up fragment.
        shadowOf(loggedOut).clickMenuItem(1);
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null, 3000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SignupFragment.class.getName(), nextStarted(loggedOut, 3000).getStringExtra("fragmentName"));
        // Resetting the dialog record makes the later waits see only dialogs raised after this
        // point.
        ShadowDialog.reset();

        // Signs in through the schedule test's helper. Network 1 gets a person so that its login
        // can succeed.
        ScheduleTest.logIn("anna@example.com", "anna-pass");
        SocialPerson me = new SocialPerson();
        me.id = "1001";
        SocialNetworkManager.setPerson(1, me);
        MainActivity twitter = openFeature(null, "f-twitter");
        try {
            // logged in, Twitter not connected (an earlier test's session is ended): the dialog's connect
            // signs in, then the draft opens
            SocialManagerUtils.initializeSocialManager((BaseFragment) content(twitter)).getTwitterSocialNetwork().logout();
            shadowOf(twitter).clickMenuItem(1);
            assertTrue(await(() -> ShadowDialog.getLatestDialog() != null, 3000));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Activity compose = next(twitter);
            EditText tweet = (EditText) ((android.support.v4.app.Fragment) content(compose)).getView();
            // The draft starts with the feature's hashtag and a space.
            assertEquals("#brivivel ", tweet.getText().toString());

            // signed out meanwhile: the post fails and the draft stays for another try
            SocialNetwork network = SocialManagerUtils.initializeSocialManager((BaseFragment) content(compose)).getTwitterSocialNetwork();
            // Logging out before posting makes the post fail: a failure dialog shows, the screen
            // stays and nothing is posted.
            network.logout();
            ShadowDialog.reset();
            shadowOf(compose).clickMenuItem(1);
            assertTrue(await(() -> ShadowDialog.getLatestDialog() != null
                    && StartTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), compose.getString(R.string.failed)) != null, 3000));
            assertTrue(!compose.isFinishing() && SocialNetwork.posts(1).isEmpty());
            // After dismissing and logging in again, the same draft posts. The trailing space is
            // not part of the recorded post.
            ShadowDialog.getLatestDialog().dismiss();
            network.requestLogin((com.drasanex.lib.listener.OnLoginCompleteListener) null);
            idle(200);
            shadowOf(compose).clickMenuItem(1);
            assertTrue(await(compose::isFinishing, 3000));
            assertEquals(java.util.Collections.singletonList("#brivivel"), SocialNetwork.posts(1));
        } finally {
            SocialManagerUtils.initializeSocialManager((BaseFragment) content(twitter)).getTwitterSocialNetwork().logout();
            SocialNetworkManager.setPerson(1, null);
        }
    }

    @Test
    public void webPageFeatureLoadsItsAddress() throws Exception {
        MainActivity page = openFeature(null, "f-webview");
        // The web page feature loads its address by URL, under the server's base URL.
        assertEquals(server.baseUrl() + "pages/venue.html", shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void searchFindsSpeakersAndOpensTheirDetails() throws Exception {
        MainActivity main = openFeature(SUMMIT, "f-speakers");
        // switchContent with false starts a host of its own for the search screen. The 300 ms idle
        // lets the pending switch run. search_src_text is the text field inside that host's search
        // view.
        main.switchContent(new com.brivivel.android.app.fragments.slidingmenu.SearchFragment(), Source.LEFT_MENU, false);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Activity search = next(main);
        ((TextView) search.findViewById(R.id.search_src_text)).setText("lovell");
        assertTrue(await(() -> StartTest.shows(search, "Ada Lovell"), 6000));
        clickRow(find(search, "Ada Lovell"));
        Activity details = next(search);
        assertTrue(await(() -> StartTest.shows(details, "Opening keynote"), 6000));
    }

    /** Opens a feature of the stage (an event, or the app when null) as the drawer does: in Main. */
    private MainActivity openFeature(String eventId, String featureId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        BaseAppActivity.putArgs(intent, APP_ID, eventId);
        // Builds Main for the stage with the app id and the optional event id.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Feature[] feature = new Feature[1];
        // The feature comes from the app config stream. The one-element array carries it out of
        // the subscriber, and the wait covers the asynchronous delivery.
        main.getHoustonProvider().getApplicationConfig().subscribe(c -> feature[0] = c.data.getFeatureById(featureId));
        assertTrue(await(() -> feature[0] != null, 6000));
        // getFeatureFragment builds the same fragment a drawer tap would. switchContent with true
        // shows it in this activity's own content frame.
        BaseFragment fragment = LeftMenuFragment.getFeatureFragment(main.getKeenHelper(), feature[0], main);
        main.switchContent(fragment, Source.LEFT_MENU, true);
        // The switch runs after a delay on the main looper, so 300 ms of looper time is idled
        // before checking that the content frame holds exactly this fragment.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(await(() -> content(main) == fragment, 3000));
        return main;
    }

    private static Object content(Activity activity) {
        // The fragment in the content frame, or null when none; callers cast it as needed.
        return ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The host activity the last switchContent started, built and shown. */
    private static Activity next(Activity from) throws Exception {
        return build(nextStarted(from, 3000));
    }

    /**
     * Builds any activity class named in the intent. A null intent fails the check first, and the
     * cast is unchecked because the class is only known at run time.
     */
    private static Activity build(Intent intent) throws Exception {
        assertNotNull(intent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.web_view);
    }

    /** Clicks the nearest clickable view around the text. */
    private static void clickRow(View view) {
        // Climbs from the text to the first ancestor with a click listener. At the root, it clicks
        // whatever view it reached.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static TextView find(Activity activity, String text) {
        return StartTest.findText(activity.getWindow().getDecorView(), text);
    }
}
