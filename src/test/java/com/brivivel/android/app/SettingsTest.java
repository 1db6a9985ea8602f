package com.brivivel.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brivivel.confj9jxmu.R;

import org.junit.Test;

/**
 * Settings: my profile and badge, social networks, general and notification settings.
 */
public class SettingsTest extends ServerTest {

    @Test
    public void explore() throws Exception {
        PeopleTest.logIn("anna@example.com", "anna-pass");
        Activity settings = openSettings();
        idle(1000);
        PeopleTest.dump(settings.getWindow().getDecorView(), "");
        System.out.println("RECEIVED " + server.received("profile.settings"));
        settings.findViewById(R.id.private_messages_switch).performClick();
        idle(1000);
        System.out.println("RECEIVED " + server.received("profile.settings"));
        settings.findViewById(R.id.notifications_settings).performClick();
        Activity notifications = PeopleTest.follow(settings);
        idle(1000);
        PeopleTest.dump(notifications.getWindow().getDecorView(), "");
        settings.findViewById(R.id.profile_edit_settings).performClick();
        Activity edit = PeopleTest.follow(settings);
        idle(2000);
        PeopleTest.dump(edit.getWindow().getDecorView(), "");
        System.out.println("RECEIVED " + server.received("badge.listTags"));
    }

    /** General settings, opened from the toolbar of my own profile. */
    Activity openSettings() throws Exception {
        Activity profile = new PeopleTest().openProfileIn(server, "at-ev-summit-pr-anna");
        assertTrue(await(() -> profile.findViewById(R.id.toolbar) != null
                && ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().findItem(1).isVisible(), 5000));
        ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(1, 0);
        return PeopleTest.follow(profile);
    }
}
