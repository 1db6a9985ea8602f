/*
 * Shows the places of the feature with id featureId as markers on a Google map. The map arrives
 * asynchronously through onMapReady into a BehaviorSubject. combineLatest joins that map with the
 * feature's places from the application config and sets the map up again each time either side
 * emits. Setup also registers a callback that opens the detail screen of the place whose
 * coordinate string matches. Exceptions thrown during setup are logged inside the handler, so the
 * subscription keeps running.
 */
package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.Display;
import android.view.View;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.features.guide.MapFeature;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds.Builder;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class MapFragment extends BaseAppFragment implements OnMapReadyCallback {

    /**
     * Keeps the latest map and replays it to new subscribers, so it does not matter whether
     * onMapReady runs before or after the subscription.
     */
    private BehaviorSubject<GoogleMap> googleMapSubject = BehaviorSubject.create();

    String featureId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_map;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The child map fragment is created and added only on a fresh start; after a restore the
        // fragment manager recreates it, and adding a second one would put two maps in the
        // container.
        if (savedInstanceState == null) {
            final SupportMapFragment mapFragment = new SupportMapFragment();
            mapFragment.a(this);

            getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment_map_root_container, mapFragment)
                    .commit();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After a restore, the recreated child is found by its container id and is given this
        // fragment, because that step in onCreate was skipped.
        if (savedInstanceState != null) {
            final SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_map_root_container);
            mapFragment.a(this);
        }

        final Observable<List<Place>> placesObservable = getBaseActivity().getHoustonProvider().getApplicationConfig()
                .map($ -> (MapFeature) $.data.getFeatureById(featureId))
                .map(mapFeature -> {
                    // A missing feature becomes an error, which goes to the logging error handler
                    // and ends the combined subscription.
                    if (mapFeature == null) {
                        throw new IllegalStateException("Feature not found");
                    }

                    return mapFeature;
                })
                .map($ -> $.places);

        final KeenHelper keenHelper = getBaseActivity().getKeenHelper();

        subscribe(Observable.combineLatest(
                googleMapSubject,
                placesObservable,
                Pair::create)
                .subscribe(pair -> {

                    final GoogleMap googleMap = pair.first;
                    final List<Place> places = pair.second;

                    // Checks places in list order and compares each place's LatLng string with the
                    // callback argument's value. The first match is reported, its detail screen
                    // opens and the callback returns true; with no match it returns false. Two
                    // places at the same coordinates always resolve to the earlier one.
                    googleMap.a($ -> {

                        for (Place place : places) {
                            if (new LatLng(place.lat, place.lng).toString().equals($.a())) {

                                keenHelper.reportObjectDetails(place.featureId, place.type, place.id, place.featureId, "feature");
                                getBaseActivity().switchContent(PlaceFragment.newInstance(place));
                                return true;
                            }
                        }

                        return false;
                    });

                    final Display display = getActivity().getWindowManager().getDefaultDisplay();
                    final int width = display.getWidth();
                    final int height = display.getHeight();

                    final Builder latLngBounds = new Builder();

                    // These bounds take in every place and are used only when there are two or
                    // more places.
                    for (Place place : places) {
                        latLngBounds.a(new LatLng(place.lat, place.lng));
                    }

                    // An exception while adding markers or moving the camera is logged, and the
                    // subscription stays active for the next emission.
                    try {
                        googleMap.a();

                        // add markers for the places
                        for (Place place : places) {
                            final LatLng latLng = new LatLng(place.lat, place.lng);

                            final MarkerOptions markerOptions = new MarkerOptions()
                                    .a(latLng)
                                    .a(latLng.toString())
                                    .a(BitmapDescriptorFactory.a(place.getGroupIcon(getBaseActivity())));

                            googleMap.a(markerOptions);
                        }

                        final FragmentActivity fragmentActivity = getActivity();

                        // The camera is moved only while the fragment is still attached to an
                        // activity.
                        if (fragmentActivity != null) {

                            // Two or more places pass the bounds with the screen width, the height
                            // less 80 dp, and 100. Exactly one place passes its own position and
                            // 13. With no places the camera is left as it is.
                            if (places.size() > 1) {
                                googleMap.a(CameraUpdateFactory.a(latLngBounds.a(),
                                        width,
                                        height - Utils.dipToPixels(fragmentActivity, 80),
                                        100));
                            } else if (places.size() == 1) {
                                googleMap.a(CameraUpdateFactory.a(new LatLng(places.get(0).lat, places.get(0).lng), 13));
                            }
                        }
                    } catch (Exception ex) {
                        Timber.e(ex, "ERROR");
                    }

                }, throwable -> Timber.e(throwable, "ERROR")));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Each map delivered here makes combineLatest run the setup again with the latest places.
        googleMapSubject.onNext(googleMap);
    }
}
