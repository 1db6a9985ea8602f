package com.brivivel.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.confj9jxmu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The schedule: days and tracks, session details, my schedule with reminders, polls, ratings.
 */
public class ScheduleTest extends ServerTest {

    @Test
    public void theScheduleShowsADayTabForEachDayWithItsSessions() throws Exception {
        MainActivity schedule = openFeature("Schedule");
        boolean ok = await(() -> StartTest.shows(schedule, "Opening keynote"), 6000);
        System.err.println("DEBUG frag " + schedule.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        dump(schedule.getWindow().getDecorView(), "");
        assertTrue(ok);
        ViewPager pager = (ViewPager) schedule.findViewById(R.id.pager);
        assertTrue(pager.getAdapter().getCount() > 1);
    }

    static final String APP_ID = "confj9jxmu";
    static final String EVENT_ID = "ev-summit";

    /** Opens the summit's home, then the feature of that name from the drawer, as a user does (S8). */
    static MainActivity openFeature(String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        BaseAppActivity.putArgs(intent, APP_ID, EVENT_ID);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ListView menu = (ListView) home.findViewById(R.id.menu_list_view);
        int[] row = {-1};
        assertTrue(await(() -> (row[0] = featureRow(menu, name)) >= 0, 6000));
        menu.performItemClick(menu.getAdapter().getView(row[0], null, menu), row[0], row[0]);
        // the drawer closes before the feature replaces the content
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return home;
    }

    static void dump(android.view.View v, String ind) {
        System.err.println("DEBUG " + ind + v.getClass().getSimpleName() + " " + (v.isShown() ? "" : "hidden ")
                + (v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText() : ""));
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
            }
        }
    }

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
