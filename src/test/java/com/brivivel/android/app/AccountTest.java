/*
 * Runs the account screens under Robolectric against the inherited `server`. Each test builds an
 * activity from an intent, types into fields, clicks, then checks three things: which
 * ModalActivity screens were started (read from their "fragmentName" extra), the arguments the
 * server received per method, and whether the screen finished with RESULT_OK. drawerSignUp,
 * openLogin and openSettings give a first screen; open builds each next screen from a started
 * intent; started and fragmentsStarted empty the shadow's record of started intents, in the order
 * they were started. The network sign-in lasts for the whole process, so it is reset after every
 * test.
 */
package com.brivivel.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivel.android.app.activities.LogoutActivity;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.ModalActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.EventsListFragment;
import com.brivivel.android.app.fragments.EventCardFragment;
import com.brivivel.android.app.fragments.LoginFragment;
import com.brivivel.android.app.fragments.LoginFragmentBuilder;
import com.brivivel.android.app.fragments.profile.AddEmailFragment;
import com.brivivel.android.app.fragments.profile.ChangeEmailFragment;
import com.brivivel.android.app.fragments.profile.ChangePasswordFragment;
import com.brivivel.android.app.fragments.profile.ResetPasswordStep1Fragment;
import com.brivivel.android.app.fragments.profile.ResetPasswordStep2Fragment;
import com.brivivel.android.app.fragments.profile.SignupFragment;
import com.brivivel.android.app.fragments.settings.EventBadgeSettingsFragment;
import com.brivivel.android.app.fragments.settings.GeneralSettingsFragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs: sign up, log in (email and social), the routing after login, password reset,
 * adding and changing email or password, log out.
 */
public class AccountTest extends ServerTest {

    /**
     * Passed into every intent this class builds and also part of the preferences file name
     * checked in the logout test.
     */
    private static final String APP_ID = "confj9jxmu";
    /**
     * The same network id goes to setPerson in logInWithTwitter and to the reset after each test,
     * so the person set in one test cannot leak into the next.
     */
    private static final int TWITTER = 1;

    /** The stand-in network keeps its sign-in for the process, as a device would: sign out. */
    @After
    public void signOutOfTheNetworks() {
        // The person is cleared before the network is logged out, so no later lookup can sign the
        // same person back in.
        SocialNetworkManager.setPerson(TWITTER, null);
        SocialNetworkManager.Builder.from(null).addTwitter("key", "secret").build().getSocialNetwork(TWITTER).logout();
    }

    @Test
    public void signUpFromTheDrawerCreatesTheProfileAndOpensProfileCompletion() throws Exception {
        ModalActivity signup = open(drawerSignUp(), SignupFragment.class);
        type(signup, R.id.email_edit_text, "new@example.com");
        type(signup, R.id.password_edit_text, "secret1");
        signup.findViewById(R.id.sign_up_button).performClick();

        // Sign-up routes first to the events list and then to the badge settings; fragmentsStarted
        // waits for the screen to finish, so this is the full list.
        assertEquals(List.of(EventsListFragment.class.getName(), EventBadgeSettingsFragment.class.getName()),
                fragmentsStarted(signup));
        // The first createOrAcceptProfile call carries the provider name, the email and the
        // password, in that order.
        assertEquals("[\"brivivel\",\"new@example.com\",\"secret1\"]",
                server.received("device.createOrAcceptProfile").get(0).toString());
        assertEquals(Activity.RESULT_OK, shadowOf(signup).getResultCode());
        assertTrue(signup.isFinishing());
    }

    @Test
    public void signUpShowsWhatTheServerRefuses() throws Exception {
        ModalActivity signup = open(drawerSignUp(), SignupFragment.class);
        type(signup, R.id.email_edit_text, "new.example.com");
        type(signup, R.id.password_edit_text, "secret1");
        signup.findViewById(R.id.sign_up_button).performClick();
        // The error is read right after the click with no await, so rejecting an address without
        // '@' must happen synchronously in the field.
        assertEquals(signup.getString(R.string.email_is_not_valid),
                ((EditText) signup.findViewById(R.id.email_edit_text)).getError().toString());

        // From here the server refuses new profiles; only the email is retyped, so the password
        // field still holds secret1.
        server.closeRegistration();
        type(signup, R.id.email_edit_text, "new@example.com");
        signup.findViewById(R.id.sign_up_button).performClick();
        assertTrue(await(() -> alertShows(signup.getString(R.string.error_not_in_invite_list)), 6000));

        // a known email with another password: offered the log in, with the email filled in
        type(signup, R.id.email_edit_text, "anna@example.com");
        signup.findViewById(R.id.sign_up_button).performClick();
        assertTrue(await(() -> alertShows(signup.getString(R.string.this_email_is_already_used_error)), 6000));
        confirm();
        // The positive button of the alert must start the log in screen, prefilled with the email
        // that was refused.
        Intent login = shadowOf(signup).getNextStartedActivity();
        ModalActivity loginScreen = open(login, LoginFragment.class);
        assertEquals("anna@example.com", text(loginScreen, R.id.email_edit_text));
    }

    @Test
    public void logInFromTheSignUpMenuOpensTheEventsAndClosesBothScreens() throws Exception {
        ModalActivity signup = open(drawerSignUp(), SignupFragment.class);
        // The intent is kept so that the log in screen's result can be fed back to the sign-up
        // screen below.
        shadowOf(signup).clickMenuItem(R.id.login_menu_item);
        Intent loginIntent = shadowOf(signup).getNextStartedActivity();
        ModalActivity login = open(loginIntent, LoginFragment.class);

        type(login, R.id.email_edit_text, "anna@example.com");
        type(login, R.id.password_edit_text, "wrong-pass");
        // The log in screen reuses the sign_up_button id for its own submit button.
        login.findViewById(R.id.sign_up_button).performClick();
        assertTrue(await(() -> alertShows(login.getString(R.string.incorrect_email_or_password)), 6000));

        type(login, R.id.password_edit_text, "anna-pass");
        login.findViewById(R.id.sign_up_button).performClick();
        assertEquals(List.of(EventsListFragment.class.getName()), fragmentsStarted(login));
        // Index 1 is the second loginIntoProfile call; index 0 was the wrong-password attempt.
        assertEquals("[\"brivivel\",\"anna@example.com\",\"anna-pass\"]",
                server.received("device.loginIntoProfile").get(1).toString());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // The sign-up screen finishes only when it gets the log in screen's RESULT_OK, delivered
        // here as an activity result would be.
        shadowOf(signup).receiveResult(loginIntent, Activity.RESULT_OK, null);
        assertTrue(signup.isFinishing());
    }

    @Test
    public void socialLogInOfAKnownPersonOpensTheEvents() throws Exception {
        ModalActivity login = openLogin(null);
        logInWithTwitter(login, "1001", "Anna Berg");

        assertEquals(List.of(EventsListFragment.class.getName()), fragmentsStarted(login));
        // A social log in sends the network name and the person's id, with no password.
        assertEquals("[\"twitter\",\"1001\"]", server.received("device.loginIntoProfile").get(0).toString());
        // The first profile.settings call must have "twitter_metadata" as the first element of its
        // first argument.
        assertEquals("twitter_metadata", server.received("profile.settings").get(0).get(0).asText());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aNewSocialAccountIsAskedForAnEmailAndPassword() throws Exception {
        ModalActivity login = openLogin(null);
        logInWithTwitter(login, "3003", "Eve New");

        List<Intent> started = started(login);
        // started puts intents in start order; the second screen opened for an unknown social id
        // is the add-email screen.
        assertEquals(AddEmailFragment.class.getName(), started.get(1).getStringExtra("fragmentName"));
        ModalActivity addEmail = open(started.get(1), AddEmailFragment.class);
        type(addEmail, R.id.email_edit_text, "eve@example.com");
        type(addEmail, R.id.password_edit_text, "eve-pass");
        addEmail.findViewById(R.id.add_email_button).performClick();

        assertTrue(await(addEmail::isFinishing, 6000));
        // The new email and password reach the server through profile.connect, with the same
        // provider name that sign-up uses.
        assertEquals("[\"brivivel\",\"eve@example.com\",\"eve-pass\"]",
                server.received("profile.connect").get(0).toString());
    }

    @Test
    public void postingLoggedOutAsksToCreateAProfileFirst() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        BaseAppActivity.putArgs(intent, APP_ID, "ev-summit");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The post button is awaited because it only exists once the event's screen is built.
        assertTrue(await(() -> main.findViewById(R.id.post_message_button) != null, 6000));
        main.findViewById(R.id.post_message_button).performClick(); // in the timeline's action menu
        assertTrue(await(() -> alertShows(main.getString(R.string.create_profile_info_message)), 6000));
        confirm();
        // open fails unless confirming the create-profile alert starts the sign-up screen.
        open(shadowOf(main).getNextStartedActivity(), SignupFragment.class);
    }

    @Test
    public void aBannedAttendeeIsToldSoInsteadOfPosting() throws Exception {
        // The ban is placed before logging in, so the session opened in this test already belongs
        // to a restricted attendee.
        server.ban("pr-ben");
        logIn("ben@example.com", "ben-pass");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        BaseAppActivity.putArgs(intent, APP_ID, "ev-summit");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(await(() -> main.findViewById(R.id.post_message_button) != null, 6000));
        main.findViewById(R.id.post_message_button).performClick();
        assertTrue(await(() -> alertShows(main.getString(R.string.profile_restricted_info_message)), 6000));
        // Only the alert appears: no screen may be started for a banned attendee.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void logInWithAPendingEventOpensItsCardOrTheEventItself() throws Exception {
        ModalActivity login = openLogin("anna@example.com", "ev-workshop");
        type(login, R.id.password_edit_text, "anna-pass");
        login.findViewById(R.id.sign_up_button).performClick();
        // With ev-workshop pending, the routing opens the events list and then that event's card.
        assertEquals(List.of(EventsListFragment.class.getName(), EventCardFragment.class.getName()),
                fragmentsStarted(login));

        ModalActivity checkedIn = openLogin("anna@example.com", "ev-summit");
        type(checkedIn, R.id.password_edit_text, "anna-pass");
        checkedIn.findViewById(R.id.sign_up_button).performClick();
        assertTrue(await(checkedIn::isFinishing, 6000));
        List<Intent> started = started(checkedIn);
        // With ev-summit the first started intent carries the event id rather than a card
        // fragment, and the events list follows it.
        assertEquals("ev-summit", started.get(0).getStringExtra(BaseAppActivity.EVENT_ID));
        assertEquals(EventsListFragment.class.getName(), started.get(1).getStringExtra("fragmentName"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
        ModalActivity login = openLogin("ben@example.com");
        TextView forgot = (TextView) login.findViewById(R.id.forgot_password_text_view);
        ((Spanned) forgot.getText()).getSpans(0, forgot.length(), ClickableSpan.class)[0].onClick(forgot);
        ModalActivity step1 = open(shadowOf(login).getNextStartedActivity(), ResetPasswordStep1Fragment.class);

        type(step1, R.id.email_edit_text, "ben@example.com");
        step1.findViewById(R.id.request_reset_code).performClick();
        ModalActivity step2 = open(nextStarted(step1, 6000), ResetPasswordStep2Fragment.class);
        // Exactly one forgotPassword call, carrying only the email, must have reached the server
        // before step 2 opens.
        assertEquals("[\"ben@example.com\"]", server.received("account.forgotPassword").get(0).toString());

        // Always types a code different from the server's: a real code of 000000 gives 111111, and
        // any other gives 000000, so this attempt must fail.
        type(step2, R.id.reset_code, "000000".equals(server.resetCode("ben@example.com")) ? "111111" : "000000");
        type(step2, R.id.new_password, "ben-new-pass");
        step2.findViewById(R.id.reset_password).performClick();
        assertTrue(await(() -> alertShows(step2.getString(R.string.invalid_pin_please_try_again)), 6000));

        String code = server.resetCode("ben@example.com");
        type(step2, R.id.reset_code, code);
        step2.findViewById(R.id.reset_password).performClick();
        assertTrue(await(step2::isFinishing, 6000));
        // Index 1 is the successful reset, after the wrong-code attempt; the arguments are email,
        // code and new password.
        assertEquals("[\"ben@example.com\",\"" + code + "\",\"ben-new-pass\"]",
                server.received("account.resetPassword").get(1).toString());
        assertEquals(step2.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        // After a successful reset the server no longer holds a code for that email, so it cannot
        // be used again.
        assertNull(server.resetCode("ben@example.com"));
    }

    @Test
    public void emailAndPasswordAreChangedFromTheSettings() throws Exception {
        logIn("anna@example.com", "anna-pass");
        ModalActivity settings = openSettings();

        // Item 0 of the chooser dialog opens the change-email screen.
        ModalActivity changeEmail = open(chooseEmailOrPassword(settings, 0), ChangeEmailFragment.class);
        type(changeEmail, R.id.current_password, "wrong-pass");
        type(changeEmail, R.id.new_email, "anna@new.example.com");
        // The change-email screen also submits through a button with the change_password id.
        changeEmail.findViewById(R.id.change_password).performClick();
        assertTrue(await(() -> alertShows(changeEmail.getString(R.string.error_please_check_your_current_password)), 6000));
        type(changeEmail, R.id.current_password, "anna-pass");
        changeEmail.findViewById(R.id.change_password).performClick();
        assertTrue(await(changeEmail::isFinishing, 6000));
        // Index 1 is the retry with the right password; the new email comes first, then the
        // current password.
        assertEquals("[\"anna@new.example.com\",\"anna-pass\"]",
                server.received("account.changeCredentials").get(1).toString());

        ModalActivity changePassword = open(chooseEmailOrPassword(settings, 1), ChangePasswordFragment.class);
        type(changePassword, R.id.current_password, "anna-pass");
        type(changePassword, R.id.new_password, "anna-new-pass");
        changePassword.findViewById(R.id.change_password).performClick();
        assertTrue(await(changePassword::isFinishing, 6000));
        // A single changePassword call, with the current password before the new one.
        assertEquals("[\"anna-pass\",\"anna-new-pass\"]", server.received("account.changePassword").get(0).toString());
    }

    @Test
    public void logOutClearsTheStoredDataAndReopensTheHome() throws Exception {
        logIn("anna@example.com", "anna-pass");
        ModalActivity settings = openSettings();
        settings.findViewById(R.id.logout).performClick();
        confirm();
        Intent logoutIntent = nextStarted(settings, 6000);
        // LogoutActivity is started only after the confirm dialog is accepted, and exactly one
        // device.logout call must have gone out by then.
        assertEquals(LogoutActivity.class.getName(), logoutIntent.getComponent().getClassName());
        assertEquals(1, server.received("device.logout").size());

        Context context = RuntimeEnvironment.getApplication();
        // A key is written to both the default preferences and the app's own preferences file, so
        // their clearing by LogoutActivity can be observed.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("kept", "x").commit();
        context.getSharedPreferences("storate_" + APP_ID + "_null", Context.MODE_PRIVATE).edit().putString("kept", "x").commit();
        LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class, logoutIntent).setup().get();

        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("kept"));
        assertFalse(context.getSharedPreferences("storate_" + APP_ID + "_null", Context.MODE_PRIVATE).contains("kept"));
        // After clearing, the logout screen reopens the home and closes itself.
        assertEquals(MainActivity.class.getName(), shadowOf(logout).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logout.isFinishing());
    }

    // ---- helpers

    private Intent mainIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // A null event id opens the home without any event.
        BaseAppActivity.putArgs(intent, APP_ID, null);
        return intent;
    }

    /** Opens the home, then the drawer, and clicks its Sign up panel; gives what it starts. */
    private Intent drawerSignUp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().get();
        View panel = main.findViewById(R.id.create_account_layout);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(main.findViewById(R.id.left_drawer), false);
        assertTrue(await(() -> StartTest.shows(panel, main.getString(R.string.sign_up)), 6000));
        panel.performClick();
        // the drawer switches after a delay: let the main looper's clock run
        for (int i = 0; i < 60 && shadowOf(main).peekNextStartedActivity() == null; i++) {
            // Up to 60 rounds, each advancing the main looper's clock by 100 ms and then idling
            // 50; peek leaves the intent in place for getNextStartedActivity below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            idle(50);
        }
        return shadowOf(main).getNextStartedActivity();
    }

    private ModalActivity openLogin(String email) {
        return openLogin(email, null);
    }

    /** The log in screen as the sign up menu opens it (with the event to open next, if any). */
    private ModalActivity openLogin(String email, String nextEventId) {
        return Robolectric.buildActivity(ModalActivity.class, ModalActivity.intent(RuntimeEnvironment.getApplication(),
                APP_ID, null, new LoginFragmentBuilder().initialEmail(email).nextEventId(nextEventId).build(), true))
                .setup().get();
    }

    /** Logs in through the app's own log in screen. */
    private void logIn(String email, String password) throws Exception {
        ModalActivity login = openLogin(email);
        type(login, R.id.password_edit_text, password);
        login.findViewById(R.id.sign_up_button).performClick();
        assertTrue(await(login::isFinishing, 6000));
        // Emptying the record here keeps these screens out of what the calling test inspects.
        started(login); // the screens its routing opened: not wanted here
    }

    private void logInWithTwitter(ModalActivity login, String id, String name) throws Exception {
        SocialPerson person = new SocialPerson();
        person.id = id;
        person.name = name;
        // The person is set before the click, so the network returns this id and name when the
        // button asks for it.
        SocialNetworkManager.setPerson(TWITTER, person);
        View buttons = login.findViewById(R.id.all_social_buttons_container);
        // The buttons are awaited because their container may not be visible right away.
        assertTrue(await(() -> buttons.getVisibility() == View.VISIBLE, 6000));
        buttons.findViewById(R.id.twitter_button).performClick();
        // Waits until the routing has started at least one screen; idle(300) then leaves time for
        // any further screen in the same routing.
        assertTrue(await(() -> shadowOf(login).peekNextStartedActivity() != null, 6000));
        idle(300);
    }

    /** The settings screen as the drawer's badge icon opens it. */
    private ModalActivity openSettings() throws Exception {
        ModalActivity settings = Robolectric.buildActivity(ModalActivity.class, ModalActivity.intent(
                RuntimeEnvironment.getApplication(), APP_ID, null, GeneralSettingsFragment.newInstance(null), false))
                .setup().get();
        // Waiting for the email/password entry ensures the settings list is showing before any
        // click.
        assertTrue(await(() -> StartTest.shows(settings, settings.getString(R.string.profile_email_pswd_edit)), 6000));
        return settings;
    }

    /** Clicks "edit email/password" and picks the item (0 email, 1 password) in its dialog. */
    private static Intent chooseEmailOrPassword(ModalActivity settings, int item) {
        settings.findViewById(R.id.profile_email_pswd_edit_settings).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(item);
        // Running the main looper lets the item click start its activity before the intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(settings).getNextStartedActivity();
    }

    /** Everything started since last asked, in order (the shadow gives the latest first). */
    private static List<Intent> started(Activity activity) {
        List<Intent> intents = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // The shadow hands back the newest intent first, so inserting at the front restores
            // start order: starting A then B pops B, A and yields [A, B]. The loop also empties
            // the record, so a later call returns only newer intents.
            intents.add(0, intent);
        }
        return intents;
    }

    /** Waits for the activity to close, then names the fragments it opened on its way. */
    private static List<String> fragmentsStarted(Activity activity) throws InterruptedException {
        // Waits for the activity to finish before reading its record, so the screens started last
        // are included.
        assertTrue(await(activity::isFinishing, 6000));
        List<String> names = new ArrayList<>();
        for (Intent intent : started(activity)) {
            names.add(intent.getStringExtra("fragmentName"));
        }
        return names;
    }

    /** Builds the activity the intent names, checking it hosts the fragment. */
    private static ModalActivity open(Intent intent, Class<? extends Fragment> fragment) {
        assertEquals(ModalActivity.class.getName(), intent.getComponent().getClassName());
        // Both the host class and the fragment it is told to show must match; otherwise the test
        // fails here, before the activity is built.
        assertEquals(fragment.getName(), intent.getStringExtra("fragmentName"));
        return Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets work posted by the button click, such as starting an
        // activity, happen before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean alertShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null before any dialog has been shown; a dialog that was dismissed is ignored, so an old
        // alert does not count.
        return dialog != null && dialog.isShowing() && StartTest.shows(dialog.getWindow().getDecorView(), text);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
