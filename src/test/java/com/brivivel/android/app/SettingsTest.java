/*
 * Exercises the settings reached from the user's own profile: general settings, notification
 * settings, and the edit-profile screen with its tags, social network links and avatar. Each test
 * signs in, opens a screen through openSettings or openProfileSettings, acts on it, and asserts on
 * the requests the test server received. Social network accounts are injected per network slot
 * through SocialNetworkManager.setPerson. The After hook clears both slots and closes the open
 * screens, so no injected person carries over into the next test.
 */
package com.brivivel.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.brivivel.android.app.activities.LogoutActivity;
import com.brivivel.android.app.activities.PhotoActivity;
import com.brivivel.android.app.fragments.WebViewFragment;
import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.confj9jxmu.R;
import com.drasanex.lib.SocialNetworkManager;
import com.drasanex.lib.SocialPerson;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings: my profile and badge, social networks, general and notification settings.
 */
public class SettingsTest extends ServerTest {

    /**
     * Network slot keys for SocialNetworkManager.setPerson; closeScreens resets both slots after
     * each test.
     */
    private static final int TWITTER = 1;
    private static final int LINKEDIN = 2;

    @Test
    public void generalSettingsTurnOffMessagesOpenThePolicyAndLogOut() throws Exception {
        NotifyTest.logIn("anna@example.com", "anna-pass");
        Activity settings = openSettings("at-ev-summit-pr-anna");
        // The profile email and password entry appearing is the sign that the settings screen has
        // loaded.
        assertTrue(await(() -> StartTest.shows(settings, settings.getString(R.string.profile_email_pswd_edit)), 5000));

        settings.findViewById(R.id.private_messages_switch).performClick();
        // The recorded profile.settings calls are searched as text for the flag name paired with
        // its new value.
        assertTrue(await(() -> server.received("profile.settings").toString().contains("[\"disable_messaging\",true]"), 5000));

        settings.findViewById(R.id.private_policy).performClick();
        Intent policy = nextStarted(settings, 5000);
        // The policy opens a web page screen, named in the intent by its fragment class.
        assertEquals(WebViewFragment.class.getName(), policy.getStringExtra("fragmentName"));

        settings.findViewById(R.id.terms_of_services).performClick();
        Intent terms = nextStarted(settings, 5000);
        // The terms screen's arguments carry the localized title along with the HTML page the
        // server returned.
        assertEquals(settings.getString(R.string.terms_of_services), terms.getBundleExtra("fragmentArgs").getString("WebViewFragment.PARAM_TITLE"));
        assertTrue(terms.getBundleExtra("fragmentArgs").toString().contains("<h1>Terms of Service</h1>"));

        settings.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent logout = nextStarted(settings, 5000);
        assertEquals(LogoutActivity.class.getName(), logout.getComponent().getClassName());
        assertEquals(1, server.received("device.logout").size());
    }

    @Test
    public void notificationSettingsTurnOffPushAndSounds() throws Exception {
        NotifyTest.logIn("anna@example.com", "anna-pass");
        Activity settings = openSettings("at-ev-summit-pr-anna");
        settings.findViewById(R.id.notifications_settings).performClick();
        Activity notifications = PeopleTest.follow(settings);
        // Sounds start checked, so one tap turns them off. The switch may not exist until the
        // screen has loaded, so its presence is checked first.
        assertTrue(await(() -> notifications.findViewById(R.id.sounds_switch) != null
                && ((android.widget.Checkable) notifications.findViewById(R.id.sounds_switch)).isChecked(), 5000));

        notifications.findViewById(R.id.push_notifications_switch).performClick();
        notifications.findViewById(R.id.sounds_switch).performClick();
        SharedPreferences preferences = notifications.getSharedPreferences(
                notifications.getPackageName(), Context.MODE_PRIVATE);
        // The two switches each send a settings pair. Only the sounds pair is awaited, and the
        // push pair is then expected to have been recorded as well.
        assertTrue(await(() -> server.received("profile.settings").toString().contains("[\"disable_sounds\",true]"), 5000));
        assertTrue(server.received("profile.settings").toString().contains("[\"disable_push\",true]"));
    }

    @Test
    public void editingMyProfileSavesTheBadgeWithItsTags() throws Exception {
        NotifyTest.logIn("anna@example.com", "anna-pass");
        Activity edit = openProfileSettings();
        ((EditText) edit.findViewById(R.id.company_edit_text)).setText("Numera GmbH");
        // tag-mobile is never tapped in this test yet must still be in the saved tags, so tapping
        // "Design" adds a tag instead of replacing the set.
        StartTest.findText(edit.getWindow().getDecorView(), "Design").performClick();

        shadowOf(edit).clickMenuItem(R.id.submit);
        assertTrue(await(edit::isFinishing, 5000));
        // In the recorded badge.save arguments, index 0 is the badge id and index 2 holds the
        // edited fields.
        JsonNode save = server.received("badge.save").get(0);
        assertEquals("bd-anna", save.get(0).asText());
        assertEquals("Numera GmbH", save.get(2).get("company").asText());
        assertTrue(save.get(2).get("tags").toString().contains("tag-design"));
        assertTrue(save.get(2).get("tags").toString().contains("tag-mobile"));
    }

    @Test
    public void leavingUnsavedChangesAsksAndDiscardSavesNothing() throws Exception {
        NotifyTest.logIn("anna@example.com", "anna-pass");
        Activity edit = openProfileSettings();
        ((EditText) edit.findViewById(R.id.name_edit_text)).setText("Anna B.");

        // A back press with an unsaved edit shows a question dialog instead of finishing the
        // screen.
        edit.onBackPressed();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        assertFalse(edit.isFinishing());
        // The negative button discards the edit: the screen finishes and no badge.save is sent.
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(await(edit::isFinishing, 3000));
        assertTrue(server.received("badge.save").isEmpty());
    }

    @Test
    public void aNetworkDisconnectsButNotTheLastOne() throws Exception {
        NotifyTest.logIn("anna@example.com", "anna-pass");
        Activity edit = openProfileSettings();
        // Unchecking a linked network first asks for confirmation. The disconnect call then
        // carries the network name and the account id used on it.
        edit.findViewById(R.id.twitter_checkbox).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> !server.received("profile.disconnect").isEmpty(), 5000));
        assertEquals("[\"twitter\",\"1001\"]", server.received("profile.disconnect").get(0).toString());
        assertTrue(await(() -> edit.getString(R.string.profile_updated).equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void theLastNetworkOfAProfileIsNotRemoved() throws Exception {
        // Signs in through the social provider with a Twitter account instead of by email. The
        // profile this test opens has Twitter as its only remaining network, so the server refuses
        // the disconnect and the screen reports it in a dialog.
        PeopleTest.socialProvider().login(SocialNetwork.twitter, "2002").toBlocking().first();
        Activity edit = openProfileSettings("at-ev-summit-pr-dev");
        edit.findViewById(R.id.twitter_checkbox).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> StartTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "Can not disconnect last Social Network."), 5000));
    }

    @Test
    public void anAvatarFromTheCameraIsCroppedUploadedAndSavedAsTheBadgeIcon() throws Exception {
        NotifyTest.logIn("anna@example.com", "anna-pass");
        Activity edit = openProfileSettings();
        // Both permissions are granted before the avatar tap so the picker can go straight on to
        // the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        idle(100); // the last click's debounce ends on the main looper
        edit.findViewById(R.id.avatar_image_view).performClick();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null, 3000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = nextStarted(edit, 4000);
        Activity photo = Robolectric.buildActivity(PhotoActivity.class, camera).setup().get();
        photo.findViewById(R.id.take_photo).performClick();
        assertTrue(await(() -> photo.findViewById(R.id.ok) != null, 4000));
        photo.findViewById(R.id.ok).performClick();
        // The photo screen was built on its own, so its result is passed back to the edit screen
        // by hand, against the camera request.
        shadowOf(edit).receiveResult(camera, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        assertTrue(await(() -> !server.received("uploads").isEmpty(), 6000));

        shadowOf(edit).clickMenuItem(R.id.submit);
        assertTrue(await(() -> !server.received("badge.save").isEmpty(), 6000));
        // The badge is saved with the URL the upload returned as its icon.
        assertEquals(server.received("uploads").get(0).get("url").asText(),
                server.received("badge.save").get(0).get(2).get("icon").asText());
    }

    @Test
    public void anAvatarFromTheConnectedNetworksPictureIsCroppedAndUploaded() throws Exception {
        NotifyTest.logIn("anna@example.com", "anna-pass");
        Activity edit = openProfileSettings();
        // The injected Twitter account carries a picture served by the test server, which makes
        // the picker offer it at row 2.
        SocialPerson anna = person("1001");
        anna.avatarURL = server.baseUrl() + "images/anna.png";
        SocialNetworkManager.setPerson(TWITTER, anna);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        idle(100); // the last click's debounce ends on the main looper
        edit.findViewById(R.id.avatar_image_view).performClick();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null, 3000));
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Twitter", ((android.util.Pair<?, ?>) pick.getListView().getAdapter().getItem(2)).first);
        pick.getListView().performItemClick(null, 2, 2);

        Intent crop = nextStarted(edit, 5000);
        // The crop request carries the network picture's URL so that the photo screen loads that
        // picture.
        assertEquals(anna.avatarURL, crop.getParcelableExtra(PhotoActivity.PARAM_CROP_URI).toString());
        Activity photo = Robolectric.buildActivity(PhotoActivity.class, crop).setup().get();
        // Picasso hands the picture over after a batch delay on the looper clock: let it run
        assertTrue(await(() -> {
            // Each attempt advances the looper clock by 250 ms and then taps OK. The loop stops
            // once the photo screen finishes, or after 8 seconds.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            photo.findViewById(R.id.ok).performClick();
            return photo.isFinishing();
        }, 8000));
        shadowOf(edit).receiveResult(crop, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        assertTrue(await(() -> !server.received("uploads").isEmpty(), 6000));
    }

    @Test
    public void connectingANetworkLinksItUnlessAnotherAccountHasIt() throws Exception {
        NotifyTest.logIn("anna@example.com", "anna-pass");
        Activity edit = openProfileSettings();
        // This account id is held by another profile on the server, so the link is refused and the
        // reason is shown in a dialog.
        SocialNetworkManager.setPerson(LINKEDIN, person("li-chloe"));
        edit.findViewById(R.id.linked_in_checkbox).performClick();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && StartTest.shows(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView(), "This Social Network is linked to another account"), 5000));
        ShadowDialog.getLatestDialog().dismiss();

        // With an account the server accepts, the second attempt succeeds. Its call is the second
        // recorded connect, at index 1, after the refused one. The network's metadata is then
        // saved into the profile settings.
        SocialNetworkManager.setPerson(LINKEDIN, person("li-anna"));
        edit.findViewById(R.id.linked_in_checkbox).performClick();
        assertTrue(await(() -> edit.getString(R.string.profile_updated).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("[\"linkedin\",\"li-anna\"]", server.received("profile.connect").get(1).toString());
        assertTrue(server.received("profile.settings").toString().contains("linkedin_metadata"));
    }

    /**
     * Builds a social account with the given id and a fixed display name.
     */
    private static SocialPerson person(String id) {
        SocialPerson person = new SocialPerson();
        person.id = id;
        person.name = "Anna on LinkedIn";
        return person;
    }

    @After
    public void closeScreens() throws Exception {
        // Clears both network slots so that an injected account cannot carry over into the next
        // test.
        SocialNetworkManager.setPerson(LINKEDIN, null);
        SocialNetworkManager.setPerson(TWITTER, null);
        PeopleTest.closeAll();
    }

    /** The edit-profile screen, from general settings. */
    Activity openProfileSettings() throws Exception {
        return openProfileSettings("at-ev-summit-pr-anna");
    }

    /**
     * A known tag label showing, together with a recorded badge.listTags call, confirms that the
     * tag list loaded before the test edits anything.
     */
    Activity openProfileSettings(String myAttendeeId) throws Exception {
        Activity settings = openSettings(myAttendeeId);
        settings.findViewById(R.id.profile_edit_settings).performClick();
        Activity edit = PeopleTest.follow(settings);
        assertTrue(await(() -> StartTest.shows(edit, "Machine learning"), 6000));
        assertFalse(server.received("badge.listTags").isEmpty());
        return edit;
    }

    /** General settings, opened from the toolbar of my own profile. */
    Activity openSettings(String myAttendeeId) throws Exception {
        // Opens the given attendee's profile. The toolbar item with id 1 is the settings action,
        // which only becomes visible once the profile has loaded, so the test waits for it before
        // tapping.
        Activity profile = new PeopleTest().openProfileIn(server, myAttendeeId);
        assertTrue(await(() -> profile.findViewById(R.id.toolbar) != null
                && ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().findItem(1).isVisible(), 5000));
        ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(1, 0);
        return PeopleTest.follow(profile);
    }
}
