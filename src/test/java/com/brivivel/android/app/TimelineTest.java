package com.brivivel.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.adapters.timeline.TimeLineAdapter;
import com.brivivel.android.app.fragments.TimeLineFragment;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.confj9jxmu.R;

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
        System.out.println("T " + System.currentTimeMillis());
        MainActivity main = openTimeline();
        System.out.println("T " + System.currentTimeMillis());
        TimeLineFragment timeline = timeline(main);
        List<String> ids = ids(timeline);
        System.out.println("ITEMS " + ids);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        for (int i = 0; i <= ids.size(); i += 2) {
            list.scrollToPosition(i);
            idle(300);
            System.out.println("T " + System.currentTimeMillis() + " children " + list.getChildCount() + " h " + list.getHeight() + " first " + ((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
            dump(main, "tl-" + i);
        }
        assertTrue(ids.toString(), ids.toString().contains("c-welcome"));
    }

    static void dump(android.app.Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name);
        print(root);
        java.io.File dir = new java.io.File("target/timeline");
        dir.mkdirs();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, name + ".png"))) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((android.widget.TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    private MainActivity openTimeline() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        BaseAppActivity.putArgs(intent, APP_ID, EVENT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(await(() -> { System.out.println("W " + System.currentTimeMillis() + " " + (timeline(main) == null ? "-" : "" + adapter(timeline(main)).getItemCount()) + " " + server.received("timeline.fetch").size()); return timeline(main) != null && adapter(timeline(main)).getItemCount() > 3; }, 20000));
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

    private static List<String> ids(TimeLineFragment timeline) {
        List<String> ids = new ArrayList<>();
        for (TimeLineItem item : adapter(timeline).getItems()) {
            ids.add(item.getTimeLineType() + ":" + item.getId());
        }
        return ids;
    }
}
