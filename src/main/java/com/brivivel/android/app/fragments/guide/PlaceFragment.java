/*
 * Shows one place with a map, its name and address, and an actions menu. Building the view puts a
 * new map fragment in a container. When onMapReady runs with a place set, it sets up the map at
 * the place's coordinates. It then loads the app config, takes the place with the same id from the
 * map features, binds the bookmark and notes actions, and fills the text and pin views. The
 * navigate action tries a geo intent first and falls back to a navigation intent.
 */
package com.brivivel.android.app.fragments.guide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.guide.MapFeature;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.controller.GuideActionFabController;
import com.brivivel.confj9jxmu.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

import timber.log.Timber;

public class PlaceFragment extends BaseAppFragment implements AppStageInjectable, OnMapReadyCallback {

    protected TextView nameTextView;

    protected TextView addressTextView;

    protected ImageView mapPin;

    ImageView bookmarksButton;

    FloatingActionMenu actionsMenu;

    FloatingActionButton bookmarksFab;

    FloatingActionButton navigationFab;

    @Inject GuideActionFabController fabController;

    /**
     * Set through the generated builder, and replaced in onMapReady by the config entry with the
     * same id when one is found.
     */
    Place place;

    public static PlaceFragment newInstance(Place place) {
        return new PlaceFragmentBuilder(place).build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_place;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance, and with it the place, survives configuration changes, while the view is
        // rebuilt each time.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The separate bookmark button is always hidden; onMapReady binds the bookmark actions to
        // the actions menu instead.
        bookmarksButton.setVisibility(View.GONE);
        SupportMapFragment sMapFragment = new SupportMapFragment();
        sMapFragment.a(this);
        // replace puts a new map fragment into the container, so each rebuilt view gets its own
        // map.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_map_root_container, sMapFragment)
                .commit();
    }

    /**
     * If starting the geo intent throws, for example because no app handles it, the navigation
     * intent is tried. If that throws too, an alert is shown.
     */
    private void onMoveToClick() {
        try {
            startActivity(getGeoIntent(place.lat, place.lng, place.address));
        } catch (Exception e) {
            Timber.e(e, "ERROR");

            try {
                startActivity(getGoogleNavigationIntent(place.address));
            } catch (Exception ex) {
                Timber.e(ex, "ERROR");
                Utils.showAlert(getActivity(), "Can't find app to launch navigation");
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Without a place, the map is left as is and the config is not loaded.
        if (place != null) {
            LatLng latLng1 = new LatLng(place.lat, place.lng);
            googleMap.a(
                    new MarkerOptions()
                            .a(latLng1)
                            .a(BitmapDescriptorFactory.a(place.getGroupIcon(getBaseActivity())))
            );
            googleMap.a(CameraUpdateFactory.a(latLng1, 18.0F));
            googleMap.b().a(true);

            // The id is captured before subscribing, because the subscription may replace place.
            String placeId = place.id;

            final Observable<AppStageConfig> appStageConfigObserver =
                    getBaseActivity().getHoustonProvider().getApplicationConfig();
            addSubscription(
                    appStageConfigObserver.subscribe(conf -> {
                        List<MapFeature> guide = conf.data.getFeaturesByClass(MapFeature.class);
                        Place p = null;
                        // The inner break leaves only the places loop, and the check below stops
                        // the feature loop at the first match. With no match, place keeps the
                        // builder's value.
                        for (MapFeature mapFeature : guide) {
                            for (Place entry : mapFeature.places) {
                                if ( placeId.equals(entry.id)) {
                                    p = entry; break;
                                }
                            }
                            if (p != null) {
                                place = p; break;
                            }
                        }
                        fabController.bindBookmarkAndNotesButton(place, actionsMenu, getBaseActivity());
                        // The navigate button takes its normal, pressed and ripple colors from the
                        // bookmark button.
                        navigationFab.setColorNormal(bookmarksFab.getColorNormal());
                        navigationFab.setColorPressed(bookmarksFab.getColorPressed());
                        navigationFab.setColorRipple(bookmarksFab.getColorRipple());
                        navigationFab.setOnClickListener(view -> {
                            onMoveToClick();
                            // Closes the menu after the navigation attempt, whether or not an app
                            // was found.
                            actionsMenu.close(true);
                        });
                        Utils.setValueOrHide(place.name, nameTextView);
                        Utils.setValueOrHide(place.address, addressTextView);
                        mapPin.setImageResource(place.getGroupIcon(getBaseActivity()));
                    })
            );
        }
    }

    /**
     * Builds google.navigation:q= followed by the form-encoded address, so spaces become '+';
     * "Main St 1" gives google.navigation:q=Main+St+1.
     */
    public static Intent getGoogleNavigationIntent(String address) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        StringBuilder format = new StringBuilder();
        format.append("google.navigation:");
        try {
            format.append("q=");
            format.append(URLEncoder.encode(address, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Timber.e(e, "ERROR");
        }

        intent.setData(Uri.parse(format.toString()));
        return intent;
    }


    /**
     * Builds geo:lat,lng with an optional ?q=address. Spaces in the address become '+', and other
     * reserved characters are percent-encoded. For example, 50.45, 30.52, "Main St 1" gives
     * geo:50.45,30.52?q=Main+St+1.
     */
    public static Intent getGeoIntent(double lat, double lng, String address) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        StringBuilder format = new StringBuilder();

        format.append("geo:");
        // Doubles are appended in Java's default form, so 50.0 stays 50.0 and a small value such
        // as 0.0001 becomes 1.0E-4.
        format.append(lat);
        format.append(',');
        format.append(lng);

        if(!TextUtils.isEmpty(address)) {
            format.append("?q=").append(Uri.encode(address).replace("%20", "+"));
        }

        intent.setData(Uri.parse(format.toString()));
        return intent;
    }

    @Override
    public String getTitle(Context context) {
        // Before a place is set, the title is an empty string.
        return place == null ? "" : place.name;
    }

    @Override
    public void injectMembers(AppStageComponent component) {
        component.inject(this);
    }
}
