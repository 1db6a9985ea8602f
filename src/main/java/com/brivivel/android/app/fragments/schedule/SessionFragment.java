/*
 * Shows the details of one schedule session chosen by sessionId: it searches the application
 * config for that session, then fills the title, time span, location, description, track chips,
 * speakers, documents, map links and the bookmark and notes menu, and switches the progress layout
 * to content when it finishes. The config callback records the owning schedule feature's id and
 * type, which the rating panel binding passes on. onResume rebinds the rating panel and reloads
 * the open-poll badge each time the screen comes back. Subscriptions go to unsubscribeOnDestroy or
 * unsubscribeOnPause so they end with the view or at the next pause.
 */
package com.brivivel.android.app.fragments.schedule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivivel.android.app.activities.ModalActivity;
import com.brivivel.android.app.adapters.guide.DocumentsAdapter;
import com.brivivel.android.app.adapters.guide.SpeakersAdapter;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.guide.SpeakerDetailsFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature;
import com.brivivel.android.app.model.features.items.Booth;
import com.brivivel.android.app.model.features.items.Day;
import com.brivivel.android.app.model.features.items.FileItem;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.model.features.items.Track;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollTimeLineItem;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.android.app.widget.RichTextView;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.brivivel.android.app.widget.controller.GuideActionFabController;
import com.brivivel.android.app.widget.controller.RatingPanelController;
import com.brivivel.confj9jxmu.R;
import com.github.clans.fab.FloatingActionMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.apmem.tools.layouts.FlowLayout;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class SessionFragment extends BaseAppFragment implements AppStageInjectable {

    @Bind(R.id.progress_layout)
    ProgressLayout progressLayout;

    @Bind(R.id.tracks_flow_layout)
    FlowLayout tracksFlowLayout;

    @Bind(R.id.title_text_view)
    TextView titleTextView;

    @Bind(R.id.time_span_text_view)
    TextView timeSpanTextView;

    @Bind(R.id.place_text_view)
    TextView placeTextView;

    @Bind(R.id.polls_layout)
    RelativeLayout pollsLayout;

    @Bind(R.id.polls_number_text_view)
    TextView pollsNumberTextView;

    @Bind(R.id.description_category_text_view)
    TextView descriptionCategoryTextView;

    @Bind(R.id.speakers_category_text_view)
    TextView speakersCategoryTextView;

    @Bind(R.id.speakers_layout)
    LinearLayout speakersLayout;

    @Bind(R.id.header_container)
    LinearLayout headerContainer;

    @Bind(R.id.rating_layout)
    View ratingLayout;

    @Bind(R.id.documents_category_text_view)
    TextView documentsCategoryTextView;

    @Bind(R.id.documents_layout)
    LinearLayout documentsLayout;

    @Bind(R.id.menu_fab)
    FloatingActionMenu menuFab;

    @Bind(R.id.rich_text_view)
    RichTextView descriptionRichTextView;

    @Bind(R.id.scroll_view)
    ObservableScrollView scrollView;

    @Bind(R.id.maps_layout)
    LinearLayout mapsLayout;

    @Inject
    KeenHelper keenHelper;

    @Inject
    SocialProvider socialProvider;

    @Inject
    HoustonProvider houstonProvider;

    @Inject
    BookmarkController bookmarkController;

    @Inject
    RatingPanelController ratingPanelController;

    @Inject
    GuideActionFabController guideActionFabController;

    /**
     * Compared with each Session.id in the config and reused for the rating panel, polls and
     * speaker filter; if it is null or matches no session, the config callback returns early and
     * the screen stays in its progress state.
     */
    String sessionId;
    Session session;

    /**
     * Stays null until the config search finds the session, so a rating panel bound from onResume
     * before that point receives null for the feature id and type.
     */
    private String mFeatureId;
    private String mFeatureType;
    /**
     * Holds only the latest rating panel binding so that updateRatingPanel can end it before
     * binding again.
     */
    private Subscription mRatingPanelSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_session;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.details);
    }

    @Override
    public void injectMembers(AppStageComponent appStageComponent) {
        appStageComponent.inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Progress is shown until the config callback has filled the views; it switches to content
        // only when the session is found.
        progressLayout.switchState(ProgressLayout.State.PROGRESS);

        // The header background is the app color darkened by scaling its HSV value by 0.9, so a
        // value of 1.0 becomes 0.9 while hue and saturation stay the same.
        final int appColor = getBaseActivity().getAppColor();
        final float[] hsv = new float[3];
        Color.colorToHSV(appColor, hsv);
        hsv[2] *= 0.9f;
        headerContainer.setBackgroundColor(Color.HSVToColor(hsv));

        unsubscribeOnDestroy(houstonProvider.getApplicationConfig()
                .subscribe(config -> {

                    boolean hasSpeakers;
                    boolean hasDocuments;
                    List<Booth> maps = Collections.emptyList();
                    Session session = null;

                    // extract session from config
                    search:
                    for (ScheduleFeature sf : config.data.getFeaturesByClass(ScheduleFeature.class)) {
                        for (Day day : sf.days) {
                            for (Session daySession : day.sessions) {
                                // Only the first match is used: break search leaves all three
                                // loops at once, so a session id that appears in two schedule
                                // features takes its feature id and type from the first one.
                                if (daySession.id.equals(sessionId)) {
                                    session = daySession;
                                    mFeatureId = sf.id;
                                    mFeatureType = sf.type;

                                    maps = Utils.findAttachedMaps(session.id, config);
                                    break search;
                                }
                            }
                        }
                    }

                    // Speaker lookup runs only once a session is found; when none is found the
                    // value is never used, because the next check returns.
                    if (session != null) {
                        hasSpeakers = hasSpeakers(config);
                    } else {
                        hasSpeakers = false;
                    }

                    // Returning here leaves the progress layout showing and binds none of the
                    // views.
                    if (session == null) {
                        return;
                    }

                    hasDocuments = hasDocuments(session);

                    // This must run after the search, because it is the first point where
                    // mFeatureId and mFeatureType are set. Each call replaces the previous binding,
                    // and the latest one is released on destroy.
                    updateRatingPanel();

                    // Both times are formatted with the activity's locale settings and joined as
                    // "start → end", for example "10:00 → 11:30".
                    final String startText = Utils.formatLocalTime(getActivity(), session.startTime);
                    final String endText = Utils.formatLocalTime(getActivity(), session.endTime);
                    Utils.setValueOrHide(session.title, titleTextView);
                    Utils.setValueOrHide(String.format("%s → %s", startText, endText), timeSpanTextView);
                    Utils.setValueOrHide(session.location, placeTextView);

                    // Whitespace-only descriptions count as empty. The isEmpty test comes first so
                    // that a null description never reaches trim, and a value such as "   " hides
                    // both the header and the text.
                    if (TextUtils.isEmpty(session.description) || TextUtils.isEmpty(session.description.trim())) {
                        descriptionCategoryTextView.setVisibility(View.GONE);
                        descriptionRichTextView.setVisibility(View.GONE);
                    } else {
                        descriptionCategoryTextView.setVisibility(View.VISIBLE);
                        descriptionRichTextView.setVisibility(View.VISIBLE);
                        descriptionRichTextView.setText(session.description);
                    }

                    // Old chips are cleared first, so running the callback again rebuilds the
                    // track list instead of appending duplicate chips.
                    tracksFlowLayout.removeAllViews();
                    if (!session.hasTracks()) {
                        tracksFlowLayout.setVisibility(View.GONE);
                    } else {
                        tracksFlowLayout.setVisibility(View.VISIBLE);
                        for (Track track : session.getTrackList(getBaseActivity())) {
                            TextView trackView = new TextView(tracksFlowLayout.getContext());
                            trackView.setText(track.title);
                            // The same small margin pads the chip on both sides and separates the
                            // colored dot from the title.
                            final int padding = getResources().getDimensionPixelSize(R.dimen.small_margin);
                            trackView.setPadding(padding, 0, padding, 0);
                            trackView.setCompoundDrawablePadding(padding);
                            // The track title is drawn in white with alpha 0xCC, so the header
                            // color behind it shows through slightly.
                            trackView.setTextColor(0xCCffffff);
                            trackView.setGravity(Gravity.CENTER);
                            // Each chip shows a 10dp anti-aliased circle in the track's parsed
                            // color to the left of its title.
                            ShapeDrawable circle = new ShapeDrawable(new OvalShape());
                            circle.getPaint().setColor(track.parseColor());
                            circle.getPaint().setAntiAlias(true);
                            circle.setIntrinsicWidth(Utils.dipToPixels(tracksFlowLayout.getContext(), 10));
                            circle.setIntrinsicHeight(Utils.dipToPixels(tracksFlowLayout.getContext(), 10));
                            trackView.setCompoundDrawablesWithIntrinsicBounds(circle, null, null, null);
                            tracksFlowLayout.addView(trackView);
                        }
                    }

                    // Visibility follows hasSpeakers, which applies the same session filter that
                    // setupSpeakers uses; setupSpeakers can hide both views again if its stream
                    // fails.
                    speakersCategoryTextView.setVisibility(hasSpeakers ? View.VISIBLE : View.GONE);
                    speakersLayout.setVisibility(hasSpeakers ? View.VISIBLE : View.GONE);
                    if (hasSpeakers) {
                        setupSpeakers(config);
                    }

                    documentsCategoryTextView.setVisibility(hasDocuments ? View.VISIBLE : View.GONE);
                    documentsLayout.setVisibility(hasDocuments ? View.VISIBLE : View.GONE);
                    if (hasDocuments) {
                        setupDocuments(session.files);
                    }

                    // Show booth button
                    Utils.bindBoothes(session, maps, mapsLayout, (fragment) ->
                            startActivity(ModalActivity.intent(getBaseActivity(), fragment)),
                            keenHelper
                    );

                    // bind session notes controller
                    unsubscribeOnDestroy(guideActionFabController
                            .bindBookmarkAndNotesButton(session, menuFab, getBaseActivity()));

                    // here we done loading
                    progressLayout.switchState(ProgressLayout.State.CONTENT);
                }));

        // hide bookmark fab when list is scrolling
        Utils.hideFABOnScroll(menuFab, scrollView);
    }

    /**
     * Builds one row per file from the document item layout in name order, and each row opens or
     * downloads its file when tapped.
     */
    private void setupDocuments(List<FileItem> files) {
        // The list is sorted in place, case-insensitively by name, with a null name sorting as an
        // empty string; for example "b.pdf" and "A.doc" end up as "A.doc", then "b.pdf".
        Collections.sort(files, Utils.compareBy(file -> Utils.nullSafe(() -> file.name.toLowerCase(), "")));
        documentsLayout.removeAllViews();
        final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // One holder serves every row: each bind points it at the new row, and bindDocumentView
        // fills that row before the next loop pass rebinds the holder.
        DocumentsAdapter.DocumentViewHolder viewHolder = new DocumentsAdapter.DocumentViewHolder();
        for (final FileItem file : files) {
            final View documentView = layoutInflater.inflate(R.layout.adapter_item_document, documentsLayout, false);
            ButterKnife.bind(viewHolder, documentView);
            DocumentsAdapter.bindDocumentView(viewHolder, file, getActivity());
            // The view is reported to analytics before the download starts, with the file id
            // captured per row.
            documentView.setOnClickListener(view -> {
                keenHelper.reportFileView(file.id);
                Utils.downloadFileItem(file, getActivity());
            });
            documentsLayout.addView(documentView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on each resume ends the previous rating binding inside updateRatingPanel, so
        // at most one is active at a time.
        updateRatingPanel();
        // Poll data is fetched on every resume, and its subscription ends at pause so that a late
        // response cannot update a paused screen.
        unsubscribeOnPause(socialProvider.pollsForSession(sessionId)
                .flatMap(response -> Observable.from(response.items)
                        .publish(timeLineItems -> {
                            // A poll counts only if its status is "open" and it is not hidden,
                            // where a null hidden field counts as not hidden.
                            Observable<QuickPollTimeLineItem> polls = timeLineItems
                                    .filter(item -> (item.entry.hidden == null || !item.entry.hidden.status)
                                            && "open".equals(item.entry.status));
                            // publish shares the single filtered stream between both branches. zip
                            // pairs "at least one open poll" with the number of those polls still
                            // at voted == 0; for example, three open polls with one already voted
                            // give (true, 2).
                            return Observable.zip(polls
                                            .isEmpty()
                                            .map(RxUtils.not),
                                    polls
                                            .filter(item -> item.entry.voted == 0)
                                            .count(), (booleanExist, intCount) -> new Pair(booleanExist, intCount));
                        }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    // The pair is built untyped, so both elements are cast back to the Boolean and
                    // Integer that the zip produced.
                    boolean isExist = (Boolean) pair.first;
                    int count = (Integer) pair.second;
                    pollsLayout.setVisibility(isExist ? View.VISIBLE : View.GONE);
                    if (isExist) {
                        pollsNumberTextView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                        if (count > 0) {
                            // The badge caps at "5+": a count of 3 shows "3", and a count of 7
                            // shows "5+"; a count of 0 hides the badge but keeps the panel.
                            final String countString = count > 5 ? "5+" : count + "";
                            pollsNumberTextView.setText(countString);
                        }
                    }
                }, throwable -> Timber.e(throwable, "fail to load polls for session")));
    }

    /**
     * Binds the rating panel for this session using the feature id and type found in the config,
     * replacing any earlier binding.
     */
    private void updateRatingPanel() {
        if (mRatingPanelSubscription != null) {
            mRatingPanelSubscription.unsubscribe();
        }
        mRatingPanelSubscription = ratingPanelController
                .bind(ratingLayout, sessionId, "session", mFeatureId, mFeatureType, getBaseActivity());
        // Each new binding is also registered for release on destroy, so the last one bound before
        // destroy is ended even if no later rebind happens.
        unsubscribeOnDestroy(mRatingPanelSubscription);
    }

    /**
     * Rebuilds the speaker rows from every speakers feature in the config, keeping only speakers
     * whose scheduleSessions contains sessionId.
     */
    private void setupSpeakers(AppStageConfig config) {
        speakersLayout.removeAllViews();
        final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // No scheduler is applied, so the rows are inflated and added on the calling thread during
        // subscribe; a speakers feature with a null list contributes nothing.
        Observable.from(config.data.features)
                .ofType(SpeakersFeature.class)
                .flatMapIterable(speakersFeature ->
                        Utils.emptyIfNull(speakersFeature.speakers))
                .filter(speaker -> speaker.scheduleSessions != null && speaker.scheduleSessions.contains(sessionId))
                .subscribe(speaker -> {
                            final View speakerView = layoutInflater.inflate(R.layout.adapter_item_speaker, speakersLayout, false);
                            // The refresh callback rebuilds the whole list from the same config,
                            // which works because the method clears speakersLayout before adding
                            // rows.
                            SpeakersAdapter.bindSpeakerView(new SpeakersAdapter.SpeakerViewHolder(speakerView),
                                    speaker,
                                    getActivity(),
                                    bookmarkController,
                                    () -> setupSpeakers(config));
                            // Tapping a row reports the speaker's details to analytics with this
                            // session as context and then opens the speaker's detail screen.
                            speakerView.setOnClickListener(v -> {
                                keenHelper.reportObjectDetails(speaker.featureId, speaker.type, speaker.id, sessionId, "object");
                                getBaseActivity().switchContent(SpeakerDetailsFragment.newInstance(speaker));
                            });
                            speakersLayout.addView(speakerView);
                        },
                        throwable -> {
                            // On any error the speaker section is hidden as a whole, including
                            // rows that were already added.
                            speakersLayout.setVisibility(View.GONE);
                            speakersCategoryTextView.setVisibility(View.GONE);
                        });
    }

    /**
     * Applies the same session filter as setupSpeakers without building any views, and returns on
     * the first matching speaker; features with a null speaker list are skipped.
     */
    private boolean hasSpeakers(AppStageConfig config) {
        for (SpeakersFeature feature : config.data.getFeaturesByClass(SpeakersFeature.class)) {
            if (feature.speakers == null) {
                continue;
            }
            for (Speaker speaker : feature.speakers) {
                if (speaker.scheduleSessions != null && speaker.scheduleSessions.contains(sessionId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null file list and an empty one both count as no documents, and both hide the section.
     */
    private boolean hasDocuments(Session session) {
        return session.files != null && !session.files.isEmpty();
    }

    /**
     * Opens the polls list for this session; the view binder attaches this to the polls panel as a
     * debounced click.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.polls_layout)
    protected void openPolls() {
        getBaseActivity().switchContent(SessionPollsFragment.newInstance(sessionId));
    }

    /**
     * Scrolls vertically to the clicked header's top offset, so that section's header moves to the
     * top of the visible area where the content is tall enough.
     */
    @SuppressWarnings("unused")
    @OnClick({R.id.description_category_text_view,
            R.id.speakers_category_text_view,
            R.id.documents_category_text_view})
    protected void onHeaderClick(final View view) {
        // move screen to support visibility of header view
        scrollView.smoothScrollTo(0, view.getTop());
    }
}
