/*
 * Shows one interactive map image with tappable booths and a sliding panel that lists what the
 * selected booth links to. When the view is created, the image is downloaded to a file named after
 * its URL, or that file is reused if it already exists, and the file is handed to the map view
 * along with the booths. Tapping a booth fills the panel with items from the parent host and
 * anchors the panel. Tapping a listed item reports it through KeenHelper and opens its detail
 * screen. When both a focused item and a focused booth are set, the map stays fixed on that booth
 * and lists only that item.
 */
package com.brivivel.android.app.fragments.guide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivel.android.app.adapters.BoothContentAdapter;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.schedule.SessionFragmentBuilder;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.features.items.Booth;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.model.features.items.InteractiveMap;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.widget.InteractiveMapView;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.ResponseBody;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class InteractiveMapFragment extends BaseAppFragment implements AppStageInjectable, InteractiveMapView.BoothSelectionListener {

    private static final String SELECTED_BOOTH_KEY = "SELECTED_BOOTH_KEY";
    private static final String SELECTED_BOOTH_CONTENT_KEY = "SELECTED_BOOTH_CONTENT_KEY";

    private static final float MIN_PARALLAX_FACTOR = 0.02f;
    /**
     * Panel anchor as a fraction of the panel height: 0.6 normally and 1 in focused mode, chosen
     * once in onViewCreated.
     */
    private static final float ANCHOR_POINT = 0.6f;
    private static final float ANCHOR_POINT_FOCUSED = 1f;

    InteractiveMapView mapView;

    SlidingUpPanelLayout slidingUpPanel;

    ListView boothContentList;

    TextView boothNameView;

    TextView boothNumberView;

    ViewGroup slidingCard;

    ProgressLayout progressLayout;


    /**
     * Must be set before onViewCreated, which reads its image URL, and before the image loads,
     * when its booths are read.
     */
    InteractiveMap interactiveMap;

    Booth focusedBooth;

    /**
     * Focused mode needs both this and focusedBooth. If only focusedBooth is set, the fragment
     * behaves normally, except that focusedBooth still replaces every clicked booth.
     */
    Parcelable focusedItem;

    @Inject
    OkHttpClient httpClient;

    @Inject
    KeenHelper keenHelper;

    private float mAnchorPoint;
    private BoothContentAdapter mBoothAdapter;

    /**
     * The booth whose content the panel shows, or null. It is compared by reference, so an equal
     * but separate booth object still refills the panel.
     */
    Booth mSelectedBooth;
    BehaviorSubject<Integer> mProgress = BehaviorSubject.create();


    /**
     * A single target kept for the fragment's whole life, so the cancel registered in
     * onViewCreated reaches the same instance the load used.
     */
    private final Target bgColorTarget = new BackgroundColorTarget(this);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_interactive_map;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAnchorPoint = isInFocusedMode() ? ANCHOR_POINT_FOCUSED : ANCHOR_POINT;

        mapView.setMinimumDpi(80);

        final String imageUrl = interactiveMap.getImageUrl();

        // Without an image URL only the error state is shown, and the adapter, listeners and
        // download are never set up.
        if (TextUtils.isEmpty(imageUrl)) {
            progressLayout.switchState(ProgressLayout.State.ERROR);
        } else {
            mBoothAdapter = new BoothContentAdapter(getActivity());
            boothContentList.setAdapter(mBoothAdapter);

            // Clicks open details only when no focused item is set. Every click reports the
            // selected booth's id, so mSelectedBooth must be set whenever the list has rows.
            if (focusedItem == null) {
                boothContentList.setOnItemClickListener((parent, v, position, id) -> {
                    final Object o = mBoothAdapter.getItem(position);
                    if (o instanceof Speaker) {
                        final Speaker speaker = (Speaker) o;
                        keenHelper.reportObjectDetails(speaker.featureId, speaker.type, speaker.id, mSelectedBooth.id, "object");
                        getBaseActivity().switchContent(SpeakerDetailsFragment.newInstance(speaker));
                    } else if (o instanceof Exhibitor) {
                        final Exhibitor exhibitor = (Exhibitor) o;
                        keenHelper.reportObjectDetails(exhibitor.featureId, exhibitor.type, exhibitor.id, mSelectedBooth.id, "object");
                        getBaseActivity().switchContent(ExhibitorDetailsFragment.newInstance(exhibitor));
                    } else if (o instanceof Sponsor) {
                        final Sponsor sponsor = (Sponsor) o;
                        keenHelper.reportObjectDetails(sponsor.featureId, sponsor.type, sponsor.id, mSelectedBooth.id, "object");
                        getBaseActivity().switchContent(SponsorDetailsFragment.newInstance(sponsor));
                    } else {
                        // Any item that is not a speaker, exhibitor or sponsor is treated as a
                        // session and cast to one.
                        final Session session = (Session) o;
                        keenHelper.reportObjectDetails(session.featureId, session.type, session.id, mSelectedBooth.id, "object");
                        getBaseActivity().switchContent(new SessionFragmentBuilder(session.id).initialSession(session).build());
                    }
                });
            } else {
                // With no click handling, a transparent selector keeps rows from showing a pressed
                // highlight.
                boothContentList.setSelector(new ColorDrawable(0));
            }

            slidingUpPanel.setAnchorPoint(mAnchorPoint);
            slidingUpPanel.setPanelSlideListener(new BoothPanelSlideListener(this));

            // Runs on every panel layout pass. In focused mode the card is forced to wrap its
            // content, and the params are set only when they differ, so layout is not requested
            // again on each pass.
            slidingUpPanel.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                final ViewGroup.LayoutParams layoutParams = slidingCard.getLayoutParams();

                if (isInFocusedMode()) {
                    if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        slidingCard.setLayoutParams(layoutParams);
                    }
                }

                // The offset is the share of panel height above the anchor, with a floor of 2%. At
                // height 1000 and anchor 0.6 this gives max(20, 400) = 400; at anchor 1 it gives
                // max(20, 0) = 20.
                final int offset = (int) Math.max(slidingUpPanel.getHeight() * MIN_PARALLAX_FACTOR, slidingUpPanel.getHeight()
                    * (1f - mAnchorPoint));
                slidingUpPanel.setParalaxOffset(offset);
            });

            // Focused mode pins the map to the focused booth and selects it at once. Otherwise,
            // after recreation, the saved booth is selected again; a null saved booth is ignored
            // by onBoothClick.
            if (isInFocusedMode()) {
                mapView.setFixedBooth(focusedBooth.id);
                onBoothClick(focusedBooth);
            } else if (savedInstanceState != null) {
                onBoothClick((Booth) savedInstanceState.getParcelable(SELECTED_BOOTH_KEY));

                // If the booth's links resolve to nothing now, for example while the host's index
                // is still empty, the saved list is shown instead.
                if (mBoothAdapter.getItems() == null || mBoothAdapter.getItems().isEmpty()) {
                    final ArrayList<Parcelable> boothContentList = savedInstanceState.getParcelableArrayList(SELECTED_BOOTH_CONTENT_KEY);
                    mBoothAdapter.swap(boothContentList);
                }
            }

            // Cancels any pending background-colour load when this subscription is released.
            addSubscription(Subscriptions.create(() -> {
                Picasso.with(getActivity()).cancelRequest(bgColorTarget);
            }));

            // Progress values are dropped under backpressure and delivered on the main thread,
            // where the progress layout may be changed.
            final Observable<Integer> prog = mProgress.asObservable().onBackpressureDrop().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
            addSubscription(prog.subscribe(progressLayout::setProgress));
            loadInteractiveMapImage(imageUrl);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mSelectedBooth != null) {
            outState.putParcelable(SELECTED_BOOTH_KEY, mSelectedBooth);
            // The items are copied into an ArrayList because the Bundle method takes one.
            outState.putParcelableArrayList(SELECTED_BOOTH_CONTENT_KEY, new ArrayList<>(mBoothAdapter.getItems()));
        }
    }

    @Override
    public void onDestroyView() {
        mapView.recycle();
        super.onDestroyView();
    }

    @Override
    public void onCancelSelection() {
        mSelectedBooth = null;
        // Focused mode only collapses the panel, since its booth stays fixed; otherwise the panel
        // is hidden.
        slidingUpPanel.setPanelState(isInFocusedMode() ? SlidingUpPanelLayout.PanelState.COLLAPSED : SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    @Override
    public void onBoothClick(Booth booth) {
        if (booth != null) {


            if (focusedBooth != null) { // a focused booth always replaces the clicked one
                booth = focusedBooth;
            }

            // The labels and list are refilled only when the booth changes.
            if (mSelectedBooth != booth) {
                mSelectedBooth = booth;
                boothNameView.setText(mSelectedBooth.name);
                boothNumberView.setText(mSelectedBooth.number);
                mBoothAdapter.swap(getLinks(mSelectedBooth));
            }

            // The first tap anchors the panel. A tap while it is already anchored centres the map
            // on the booth, with the card's top edge passed as the bound.
            if (slidingUpPanel.getPanelState() != SlidingUpPanelLayout.PanelState.ANCHORED) {
                slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            } else {
                mapView.centerOnBooth(mSelectedBooth, slidingCard.getTop());
            }
        }
    }

    void loadInteractiveMapImage(String imageUrl) {
        // Clears any earlier retry handler, so a tap during this attempt cannot start a second
        // one.
        progressLayout.setOnRetryClickListener(null);
        progressLayout.switchState(ProgressLayout.State.PROGRESS);
        // getImageFile runs immediately on the calling thread. An existing file is used as is;
        // otherwise the image is downloaded into that file. Results come back on the main thread
        // for the view work below.
        addSubscription(Observable.just(getImageFile(imageUrl))
                .flatMap(dstFile -> dstFile.exists() ? Observable.just(dstFile) : loadImageToDisc(imageUrl, dstFile))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imageFile -> {
                    progressLayout.switchState(ProgressLayout.State.CONTENT);
                    // The listener is set before setImage, so ready and error events for this
                    // image reach it.
                    mapView.setOnImageEventListener(new MapImageEventListener(InteractiveMapFragment.this, imageFile, imageUrl));

                    mapView.setImage(ImageSource.uri(imageFile.getPath()));
                    mapView.setBooths(interactiveMap.booths);
                    mapView.setBoothSelectionListener(InteractiveMapFragment.this);

                    Picasso.with(getActivity()).load(imageFile) .resize(100, 100).into(bgColorTarget);
                }, throwable -> {
                    // Download or save failures show a connection error with a retry that repeats
                    // this whole method.
                    Timber.e(throwable, "Can not save and load exhibit map %s", imageUrl);
                    progressLayout.setEmptyDrawable(getResources().getDrawable(R.drawable.ic_restart));
                    progressLayout.switchState(ProgressLayout.State.ERROR, getString(R.string.connection_failed));
                    progressLayout.setOnRetryClickListener(v->loadInteractiveMapImage(imageUrl));
                }));
    }

    private File getImageFile(String imageUrl) {
        // Prefers the app's external files directory and falls back to internal storage when that
        // returns null.
        File dstDir = getActivity().getExternalFilesDir(null);
        if (dstDir == null) {
            dstDir = getActivity().getFilesDir();
        }
        // The name is the URL's UTF-8 bytes in URL-safe Base64, so each distinct URL gets its own
        // file and the name contains no '/'. For example, "abc" becomes "YWJj".
        final String fileName = ByteString.encodeUtf8(imageUrl).base64Url();
        return new File(dstDir, fileName);
    }

    private Observable<File> loadImageToDisc(String imageUrl, final File dstFile) {
        return RxUtils.fromOkCall(httpClient.newCall(new Request.Builder().url(imageUrl).build())).map(response -> {
            try {
                if (response.isSuccessful()) {
                    final ResponseBody body = response.body();
                    // Passed as is to the progress source; OkHttp reports -1 when the length is
                    // unknown.
                    final long contentLength = body.contentLength();
                    final BufferedSource source = body.source();
                    // wraps the body so that the download progress is reported
                    final DownloadProgressSource progressSource = new DownloadProgressSource(InteractiveMapFragment.this, source, contentLength);

                    // Both the progress-reporting source and the file sink are closed once copying
                    // ends, including on failure.
                    try (BufferedSource buffer = Okio.buffer(progressSource);
                         BufferedSink sink = Okio.buffer(Okio.sink(dstFile))) {
                        buffer.readAll(sink);
                    }
                    return dstFile;
                } else {
                    response.body().close();
                    throw new RuntimeException("UnSuccessful response");
                }
            } catch (Exception e) {
                // Any failure deletes the partly written file, so a later attempt downloads again
                // instead of reusing a broken file.
                dstFile.delete();
                throw new RuntimeException(e);
            }
        });
    }

    private List<Parcelable> getLinks(Booth booth) {
        final List<Parcelable> items;
        // Focused mode lists only the focused item. Otherwise the parent fragment resolves the
        // booth's link ids, so it must implement InteractiveMapHost.
        if (isInFocusedMode()) {
            items = Collections.singletonList(focusedItem);
        } else {
            items = ((InteractiveMapHost) getParentFragment()).getItemsById(booth.links);
        }
        return items;
    }

    // the map is shown for one item and its booth only
    boolean isInFocusedMode() {
        return focusedItem != null && focusedBooth != null;
    }

    @Override
    public void injectMembers(AppStageComponent injector) {
        injector.inject(this);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.location_booth);
    }

    /**
     * The parent fragment that knows the items a booth links to.
     */
    public interface InteractiveMapHost {
        List<Parcelable> getItemsById(List<String> ids);
    }
}
