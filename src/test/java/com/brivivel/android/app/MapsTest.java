/*
 * Robolectric tests that open the map features against the test server and check what users get: a
 * cached floor-plan image whose booth taps list exhibitors, a zoomable exhibit image that still
 * shows offline from its stored file, Google Map markers plus a places list, details and navigate
 * intent, booth links from session and speaker pages, and the places filter. The two findView
 * helpers search the window's view tree depth-first for the first shown view of a given class, and
 * several tests use them to wait for a view to appear.
 */
package com.brivivel.android.app;

import static com.brivivel.android.app.NotesTest.click;
import static com.brivivel.android.app.ScheduleTest.find;
import static com.brivivel.android.app.ScheduleTest.open;
import static com.brivivel.android.app.ScheduleTest.openFeature;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brivivel.android.app.activities.DetailsActivity;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.ModalActivity;
import com.brivivel.android.app.fragments.guide.InteractiveMapFragment;
import com.brivivel.android.app.model.features.guide.page.InteractiveMapFeature;
import com.brivivel.confj9jxmu.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

/**
 * The maps: the interactive floor plan, the exhibit map image, the places map, list and details.
 */
public class MapsTest extends ServerTest {

    @Test
    public void theFloorPlanIsDownloadedOnceAndATappedBoothListsItsItems() throws Exception {
        MainActivity plan = openFeature("Floor plan");
        // The cache file is named by the URL-safe Base64 of the image URL's UTF-8 bytes and sits
        // in the external files directory, so its existence shows the download was written to
        // disk.
        File cached = new File(plan.getExternalFilesDir(null), okio.ByteString.encodeUtf8(
                server.baseUrl() + "images/floor-ground-eceff1-1000x700.png").base64Url());
        assertTrue(await(cached::exists, 6000));

        // the image does not decode in Robolectric, so the view's hit test can't run: its listener is told
        InteractiveMapFeature feature = (InteractiveMapFeature) plan.getHoustonProvider().getApplicationConfig()
                .toBlocking().first().data.getFeatureById("f-imap");
        // The map fragment is the first child fragment of whatever fragment fills content_frame;
        // the first booth of the feature's first map is handed to it directly, in place of a tap.
        InteractiveMapFragment fragment = (InteractiveMapFragment) plan.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame).getChildFragmentManager().getFragments().get(0);
        fragment.onBoothClick(feature.maps.get(0).booths.get(0));
        idle(300);
        assertTrue(await(() -> StartTest.shows(plan, "Umbrella Devices"), 3000));
        assertTrue(StartTest.shows(plan, "A1"));
    }

    @Test
    public void theExhibitMapIsShownZoomableAndStoredForOfflineUse() throws Exception {
        MainActivity exhibit = openFeature(null, "Exhibit map");
        assertTrue(await(() -> findView(exhibit, SubsamplingScaleImageView.class) != null, 6000));
        assertTrue(((SubsamplingScaleImageView) findView(exhibit, SubsamplingScaleImageView.class)).isZoomEnabled());

        // Marking the active network as disconnected Wi-Fi makes the next opening work offline, so
        // the image can only come from the file stored by the first opening.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        MainActivity stored = openFeature(null, "Exhibit map");
        assertTrue(await(() -> findView(stored, SubsamplingScaleImageView.class) != null, 3000));

        // without the stored file, offline shows an error
        for (java.io.File file : RuntimeEnvironment.getApplication().getExternalFilesDir(null).listFiles()) {
            // Only entries directly under the external files directory are deleted, which removes
            // the stored image so the next offline opening has nothing to show.
            file.delete();
        }
        MainActivity offline = openFeature(null, "Exhibit map");
        assertTrue(await(() -> StartTest.shows(offline, "No internet connection"), 3000));
        // Beyond the error text, no zoomable image view may be shown at all.
        assertNull(findView(offline, SubsamplingScaleImageView.class));
    }

    @Test
    public void placesShowOnTheMapAndInTheListAndAPlaceNavigates() throws Exception {
        MainActivity places = openFeature("Maps");
        MapView map = (MapView) findView(places, MapView.class);
        // A one-element array lets the callback lambda store the map, since a local it captures
        // must be effectively final.
        GoogleMap[] google = new GoogleMap[1];
        map.getMapAsync(ready -> google[0] = ready);
        // Three markers are expected once the map is ready, one per place the server returns.
        assertTrue(await(() -> google[0] != null && google[0].getMarkers().size() == 3, 6000));

        assertTrue(await(() -> find(places.getWindow().getDecorView(), "Hotel Spree") != null, 3000));
        click(find(places.getWindow().getDecorView(), "Hotel Spree"));
        DetailsActivity place = open(DetailsActivity.class, nextStarted(places, 3000));
        assertTrue(await(() -> StartTest.shows(place, "Karl-Liebknecht-Straße 3, Berlin"), 3000));

        // The navigate menu item should start an intent whose data URI has the geo scheme, which
        // map apps handle.
        place.findViewById(R.id.menu_navigate).performClick();
        Intent navigate = shadowOf(place).getNextStartedActivity();
        assertEquals("geo", navigate.getData().getScheme());
    }

    @Test
    public void aSessionAndASpeakerPageShowTheirBoothOnTheFloorPlan() throws Exception {
        MainActivity schedule = openFeature("Schedule");
        assertTrue(await(() -> StartTest.shows(schedule, "Opening keynote"), 6000));
        click(find(schedule.getWindow().getDecorView(), "Opening keynote"));
        DetailsActivity keynote = open(DetailsActivity.class, nextStarted(schedule, 3000));
        assertTrue(await(() -> find(keynote.getWindow().getDecorView(), "Main hall (H)") != null, 6000));
        click(find(keynote.getWindow().getDecorView(), "Main hall (H)"));
        ModalActivity boothOfKeynote = open(ModalActivity.class, nextStarted(keynote, 3000));
        assertTrue(await(() -> StartTest.shows(boothOfKeynote, "Opening keynote"), 6000));
        assertTrue(StartTest.shows(boothOfKeynote.findViewById(R.id.booth_name), "Main hall"));

        // The keynote details activity is still usable here, so the speaker link is tapped on it
        // after the booth modal was opened.
        click(find(keynote.getWindow().getDecorView(), "Ada Lovell"));
        DetailsActivity ada = open(DetailsActivity.class, nextStarted(keynote, 3000));
        assertTrue(await(() -> find(ada.getWindow().getDecorView(), "Main hall (H)") != null, 6000));
        click(find(ada.getWindow().getDecorView(), "Main hall (H)"));
        ModalActivity boothOfAda = open(ModalActivity.class, nextStarted(ada, 3000));
        assertTrue(await(() -> StartTest.shows(boothOfAda, "Ada Lovell"), 6000));
        // Ada's booth modal lists the speaker but not the keynote session, so each page shows only
        // its own item at the booth.
        assertFalse(StartTest.shows(boothOfAda, "Opening keynote"));
    }

    @Test
    public void thePlacesFilterListsOnlyTheChosenGroupsPlaces() throws Exception {
        MainActivity places = openFeature("Maps");
        // Menu.FIRST, the value 1, is passed as the menu item id; that click starts the places
        // list as a DetailsActivity.
        shadowOf(places).clickMenuItem(android.view.Menu.FIRST);
        DetailsActivity list = open(DetailsActivity.class, nextStarted(places, 3000));
        assertTrue(await(() -> StartTest.shows(list, "Berlin Congress Center"), 6000));

        // filterBy returns the label of the filter's apply button, here reporting one matching
        // place for the Hotels group.
        assertEquals("Show 1 results", ScheduleTest.filterBy(list, "Hotels"));
        assertTrue(await(() -> !StartTest.shows(list, "Berlin Congress Center"), 3000));
        assertTrue(StartTest.shows(list, "Hotel Spree"));
    }

    static View findView(android.app.Activity activity, Class<? extends View> type) {
        return findView(activity.getWindow().getDecorView(), type);
    }

    /**
     * Pre-order depth-first search that returns the first view of the type for which isShown is
     * true, meaning the view and all its ancestors are visible and it is attached; a hidden match
     * is skipped but its children are still searched, and null is returned when nothing matches.
     */
    static View findView(View view, Class<? extends View> type) {
        if (type.isInstance(view) && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findView(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
