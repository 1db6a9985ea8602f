/*
 * Builds the detail screen for one guide item, generic over the item type. The screen has a
 * two-page header pager (an info page and a contacts page), a description, the speaker's sessions,
 * booth maps and documents. onCreateView inflates both header pages and binds their holders.
 * onViewCreated then binds whatever getItem returns, without a config. It binds again each time
 * the application config arrives through loadItemData, which also supplies the feature id and type
 * that the rating panel needs. Subclasses supply the item and its fields through abstract and
 * overridable getters, and a null or empty value hides the matching button or section.
 */
package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivivel.android.app.activities.ModalActivity;
import com.brivivel.android.app.adapters.guide.DocumentsAdapter;
import com.brivivel.android.app.adapters.guide.DocumentsAdapter.DocumentViewHolder;
import com.brivivel.android.app.adapters.guide.schedule.BaseSessionsAdapter.SessionsAdapterViewHolder;
import com.brivivel.android.app.adapters.guide.schedule.PersonalScheduleAdapter;
import com.brivivel.android.app.data.Bookmarkable;
import com.brivivel.android.app.data.Identifiable;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.schedule.SessionFragmentBuilder;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.model.ads.AdsTarget;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.items.Booth;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.items.Day;
import com.brivivel.android.app.model.features.items.FileItem;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.utils.IntentUtils;
import com.brivivel.android.app.utils.MultipleListenerScrollable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.RichTextView;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.brivivel.android.app.widget.controller.GuideActionFabController;
import com.brivivel.android.app.widget.controller.RatingPanelController;
import com.brivivel.android.app.widget.controller.SessionReminderController;
import com.brivivel.confj9jxmu.R;
import com.github.clans.fab.FloatingActionMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

import rx.Observable;
import rx.functions.Action1;
import javax.inject.Inject;

/**
 * T must be identifiable, an ads target (title, subtitles, icon) and parcelable. onViewCreated
 * accepts a null getItem(), but updateRatingPanel and the session click handlers call
 * getItem().getId() directly, so the item must be non-null by the time those run.
 */
public abstract class BaseDetailsFragment<T extends Identifiable & AdsTarget & Parcelable> extends BaseAppFragment {

    /**
     * These fields are bound from fragment_base_details by ButterKnife.bind(this, rootLayout) in
     * onCreateView and stay null until then.
     */
    @Bind(R.id.pager)
    protected ViewPager topViewPager;
    @Bind(R.id.rating_layout)
    protected View ratingLayout;
    @Bind(R.id.description_category_text_view)
    protected TextView descriptionCategoryTextView;
    @Bind(R.id.sessions_layout)
    protected LinearLayout sessionsLayout;
    @Bind(R.id.sessions_category_text_view)
    protected TextView sessionsCategoryTextView;
    @Bind(R.id.view_pager_indicator)
    protected CirclePageIndicator viewPagerIndicator;
    @Bind(R.id.header_layout)
    protected LinearLayout headerLayout;
    @Bind(R.id.documents_category_text_view)
    protected TextView documentsCategoryTextView;
    @Bind(R.id.documents_layout)
    protected LinearLayout documentsLayout;
    @Bind(R.id.menu_fab)
    protected FloatingActionMenu menuFab;
    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.scroll_view)
    protected ObservableScrollView scrollView;
    @Bind(R.id.rich_text_view)
    protected RichTextView richTextView;
    @Bind(R.id.maps_layout)
    protected LinearLayout mapsLayout;

    /**
     * These must be injected before onCreate runs, because onCreate passes
     * sessionReminderController to the schedule adapter.
     */
    @Inject protected RatingPanelController ratingPanelController;
    @Inject protected SessionReminderController sessionReminderController;
    @Inject protected BookmarkController bookmarkController;
    @Inject protected GuideActionFabController guideActionFabController;
    @Inject protected HoustonProvider houstonProvider;
    @Inject protected KeenHelper keenHelper;

    /**
     * Created together with the fragment, but its fields are only bound in onCreateView, against
     * the info page view.
     */
    protected InfoPageViewHolder infoPageViewHolder = new InfoPageViewHolder();

    /**
     * Built in onCreateView; bindItem switches its second page on or off.
     */
    protected DetailsPagerAdapter detailsPagerAdapter;
    /**
     * Created in onCreate. bindSessions uses it only to create and bind view holders, whose item
     * views are added straight into sessionsLayout.
     */
    protected PersonalScheduleAdapter personalScheduleAdapter;

    /**
     * Built in onCreateView from the contacts page view.
     */
    protected ContactsPageViewHolder contactsPageViewHolder;

    /**
     * Taken from ItemData when a config arrives; until then updateRatingPanel passes null for both
     * the feature id and type.
     */
    private String mFeatureId;
    private String mFeatureType;

    /**
     * True gives the round speaker styling and placeholder; false gives the rounded-rectangle
     * sponsor styling and the wide placeholder.
     */
    protected abstract boolean isSpeakerItem();

    /**
     * Defaults to the profile, so subclasses that keep the text there only override getProfile. A
     * null or whitespace-only result hides the description section.
     */
    protected String getDescription(T item) {
        return getProfile(item);
    }

    /**
     * Sponsors and exhibitors keep their description as a profile.
     */
    protected String getProfile(T item) {
        return null;
    }

    /**
     * May return null before the config loads; onViewCreated then skips the first bind.
     */
    protected abstract T getItem();

    /**
     * A null or empty address hides the email button; a null or empty number from getPhone hides
     * the phone button.
     */
    protected abstract String getEmail(T item);

    protected abstract String getPhone(T item);

    /**
     * Defaults to getUrl, which returns null, so the website button stays hidden unless one of the
     * two is overridden.
     */
    protected String getWebsite(T item) {
        return getUrl(item);
    }

    protected String getUrl(T item) {
        return null;
    }

    /**
     * A null or empty list hides the documents section. bindDocuments calls this twice per bind,
     * so it should return the same list both times.
     */
    protected abstract List<FileItem> getFiles(T item);

    /**
     * When false, the rating layout is hidden and no rating subscription is made, both after each
     * config and on every resume.
     */
    protected boolean isRatingPanelEnabled() {
        return true;
    }

    /**
     * Each social getter's value is passed through Utils.getValidSocialNetworkLink before it opens
     * in a browser; null hides that button.
     */
    @Nullable
    protected String getTwitter(T item) {
        return null;
    }

    /**
     * Falls back to getGooglePlus, so either method can be overridden; both default to null.
     */
    @Nullable
    protected String getGoogle(T item) {
        return getGooglePlus(item);
    }

    @Nullable
    protected String getGooglePlus(T item) {
        return null;
    }

    @Nullable
    protected String getFacebook(T item) {
        return null;
    }

    @Nullable
    protected String getLinkedin(T item) {
        return null;
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden buttons take no room in the flow layout and are
     * skipped when bindItem counts visible buttons.
     */
    protected static void setVisibleIfNotEmpty(String s, View view) {
        view.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the raw value in a short toast. Returning true consumes the long press, so no click
     * follows it.
     */
    protected static void setContactLongClickHint(final String value, View view) {
        view.setOnLongClickListener(v -> {
            Toast.makeText(v.getContext(), value, Toast.LENGTH_SHORT).show();
            return true;
        });
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A session row tap reports the session together with this item's id, then switches to
        // that session's screen. getItem() is read at tap time.
        personalScheduleAdapter = new PersonalScheduleAdapter(getActivity(), sessionReminderController);
        personalScheduleAdapter.setSessionClickListener((session, pos) -> {
            keenHelper.reportObjectDetails(session.featureId, session.type, session.id, getItem().getId(), "object");
            getBaseActivity().switchContent(
                    new SessionFragmentBuilder(session.id).initialSession(session).build());
        });
    }

    /**
     * True because the fragment brings its own toolbar in its layout, which onViewCreated sets up.
     */
    @Override
    public boolean hideSystemToolbar() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both pages are inflated with the pager as parent only for their layout params and are
        // not attached. The adapter attaches them in instantiateItem.
        View rootLayout = inflater.inflate(R.layout.fragment_base_details, container, false);

        ViewPager pagerView = (ViewPager) rootLayout.findViewById(R.id.pager);
        View firstPageView = inflater.inflate(R.layout.page_speaker_info, pagerView, false);
        View secondPageView = inflater.inflate(R.layout.layout_profile_header_page_connect, pagerView, false);

        detailsPagerAdapter = new DetailsPagerAdapter(firstPageView, secondPageView);
        pagerView.setAdapter(detailsPagerAdapter);

        // The pages are not yet in the root layout's tree, so the info holder has to be bound to
        // its own page view rather than found through the root.
        ButterKnife.bind(this, rootLayout);
        ButterKnife.bind(infoPageViewHolder, firstPageView);

        // Speakers get a circle with the speaker placeholder; all other items get a rounded
        // rectangle with the wide placeholder. InfoPageViewHolder.bindItem replaces the image
        // later if the item has an icon URL.
        if (isSpeakerItem()) {
            infoPageViewHolder.photoImageView.setBackgroundResource(R.drawable.bg_speaker_circle_icon);
            infoPageViewHolder.photoImageView.setImageResource(R.drawable.speaker_placeholder);
            infoPageViewHolder.photoImageView.setOval(true);
        } else {
            infoPageViewHolder.photoImageView.setBackgroundResource(R.drawable.bg_sponsor_round_rect_icon);
            infoPageViewHolder.photoImageView.setImageResource(R.drawable.wide_guide_placeholder);
            infoPageViewHolder.photoImageView.setOval(false);
        }

        // Three dp converted to pixels, e.g. 9 px at density 3.0. requestLayout makes the new
        // padding take effect.
        int padding = Utils.dipToPixels(getActivity(), 3);
        infoPageViewHolder.photoImageView.setPadding(
                padding,
                padding,
                padding,
                padding);
        infoPageViewHolder.photoImageView.requestLayout();

        contactsPageViewHolder = new ContactsPageViewHolder(secondPageView);

        // bindItem hides the indicator again when there is no contacts page.
        viewPagerIndicator.setViewPager(pagerView);

        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header takes the app color. The toolbar alpha animation and the FAB hiding both
        // listen to one scroll view, through a wrapper that accepts several listeners.
        headerLayout.setBackgroundColor(getBaseActivity().getAppColor());
        Utils.setupDefaultToolbar(getBaseActivity(), toolbar);
        MultipleListenerScrollable multipleListenerScrollable = new MultipleListenerScrollable(scrollView);
        Utils.setupToolbarAlphaAnimation(headerLayout, multipleListenerScrollable, toolbar);
        Utils.hideFABOnScroll(menuFab, multipleListenerScrollable);

        toolbar.setTitle(getTitle(getActivity()));

        // The first bind passes no config, so the header fills without waiting for it. Sessions
        // stay hidden until a bind that has a config.
        final T item = getItem();
        if (item != null) {
            bindItem(null, item);
        }

        // Every config emission rebinds everything. The feature id and type are stored first, so
        // the rating panel binds with them before bindItem runs.
        addSubscription(houstonProvider.getApplicationConfig()
                .subscribe(config -> {
                    ItemData<T> itemData = loadItemData(config);
                    mFeatureId = itemData.featureId;
                    mFeatureType = itemData.featureType;
                    updateRatingPanel();

                    bindItem(config, itemData.item);
                    // Booth map thumbnails open in a modal activity when tapped, with keenHelper
                    // passed along.
                    Utils.bindBoothes(itemData.item, itemData.attachedBoothes, mapsLayout,
                            mapThumb -> startActivity(ModalActivity.intent(getBaseActivity(), mapThumb)),
                            keenHelper
                    );
                }));
    }

    /**
     * Called with each config. The item it returns is what bindItem shows, while the rating panel
     * and click reports read getItem().
     */
    protected abstract ItemData<T> loadItemData(AppStageConfig config);

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the rating panel on every resume, even before the config has supplied the
        // feature id and type.
        updateRatingPanel();
    }

    /**
     * Called from onResume and after each config. It reads getItem() at both points, so the item
     * must be non-null then.
     */
    private void updateRatingPanel() {
        if (isRatingPanelEnabled()) {
            addSubscription(ratingPanelController.bind(ratingLayout,
                    getItem().getId(),
                    getItem().getType(),
                    mFeatureId,
                    mFeatureType,
                    getBaseActivity()));
        } else {
            ratingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * appStageConfig is null on the first bind from onViewCreated, which keeps the sessions
     * section hidden; every other section is bound from the item alone. Contact values are held in
     * final locals, so the click and long-press lambdas use the values from this bind.
     */
    private void bindItem(AppStageConfig appStageConfig, T item) {
        infoPageViewHolder.bindItem(item, getActivity(), isSpeakerItem());
        final String emailAddress = getEmail(item);
        final String phoneNumber = getPhone(item);
        final String website = getWebsite(item);
        String twitterHandle = getTwitter(item);
        String googleHandle = getGoogle(item);
        String facebookHandle = getFacebook(item);
        String linkedInHandle = getLinkedin(item);

        // True when at least one of the seven contact values is non-empty. It decides both the
        // indicator's visibility and whether the pager has a contacts page.
        boolean hasContacts = !(TextUtils.isEmpty(emailAddress)
                && TextUtils.isEmpty(phoneNumber)
                && TextUtils.isEmpty(website)
                && TextUtils.isEmpty(twitterHandle)
                && TextUtils.isEmpty(googleHandle)
                && TextUtils.isEmpty(facebookHandle)
                && TextUtils.isEmpty(linkedInHandle));

        if (hasContacts) {
            viewPagerIndicator.setVisibility(View.VISIBLE);
            setVisibleIfNotEmpty(emailAddress, contactsPageViewHolder.emailButton);
            setVisibleIfNotEmpty(phoneNumber, contactsPageViewHolder.phoneButton);
            setVisibleIfNotEmpty(website, contactsPageViewHolder.websiteButton);
            setVisibleIfNotEmpty(twitterHandle, contactsPageViewHolder.twitterButton);
            setVisibleIfNotEmpty(googleHandle, contactsPageViewHolder.googleButton);
            setVisibleIfNotEmpty(facebookHandle, contactsPageViewHolder.facebookButton);
            setVisibleIfNotEmpty(linkedInHandle, contactsPageViewHolder.linkedInButton);

            // Built in allViews order. vcardButton is not in allViews, so it never counts toward
            // the row split.
            List<View> visibleButtons = new ArrayList<>(8);
            for (View child : contactsPageViewHolder.allViews) {
                if (child.getVisibility() == View.VISIBLE) {
                    visibleButtons.add(child);
                }
            }

            // Too many buttons for one row: break the flow roughly in the middle
            if (visibleButtons.size() > 4) {
                // With 5 visible buttons, newLineIndex is 5/2+1 = 3, so the rows hold 3 and 2.
                // With 7 it is 4, giving 4 and 3. The index always lies inside the list, since the
                // list has at least 5 entries here. The top padding becomes half the toolbar's
                // minimum height.
                int newLineIndex = visibleButtons.size() / 2 + 1;

                FlowLayout.LayoutParams layoutParams =
                        new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                                FlowLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.newLine = true;
                visibleButtons.get(newLineIndex).setLayoutParams(layoutParams);

                contactsPageViewHolder.flowLayout.setPadding(
                        contactsPageViewHolder.flowLayout.getPaddingLeft(),
                        ViewCompat.getMinimumHeight(toolbar) / 2,
                        contactsPageViewHolder.flowLayout.getPaddingRight(),
                        contactsPageViewHolder.flowLayout.getPaddingBottom()
                );
                contactsPageViewHolder.flowLayout.requestLayout();
            }


            // Phone, email and website open the dialer, mail app and browser with the raw value.
            // The social buttons first build their link with getValidSocialNetworkLink.
            contactsPageViewHolder.phoneButton.setOnClickListener(v ->
                            IntentUtils.showDialer(v.getContext(), phoneNumber)
            );
            contactsPageViewHolder.emailButton.setOnClickListener(v ->
                            IntentUtils.sendEmail(v.getContext(), emailAddress)
            );
            contactsPageViewHolder.websiteButton.setOnClickListener(v ->
                            IntentUtils.openBrowser(v.getContext(), website)
            );
            contactsPageViewHolder.twitterButton.setOnClickListener(v ->
                    IntentUtils.openBrowser(v.getContext(),
                            Utils.getValidSocialNetworkLink(SocialNetwork.twitter, twitterHandle)));
            contactsPageViewHolder.googleButton.setOnClickListener(v ->
                            IntentUtils.openBrowser(v.getContext(),
                                    Utils.getValidSocialNetworkLink(SocialNetwork.google, googleHandle))
            );
            contactsPageViewHolder.facebookButton.setOnClickListener(v ->
                            IntentUtils.openBrowser(v.getContext(),
                                    Utils.getValidSocialNetworkLink(SocialNetwork.facebook, facebookHandle))
            );
            contactsPageViewHolder.linkedInButton.setOnClickListener(v ->
                            IntentUtils.openBrowser(v.getContext(),
                                    Utils.getValidSocialNetworkLink(SocialNetwork.linkedin, linkedInHandle))
            );

            // A long press shows the raw value (the handle, number, address or site) rather than
            // the link that a click would open.
            setContactLongClickHint(twitterHandle, contactsPageViewHolder.twitterButton);
            setContactLongClickHint(googleHandle, contactsPageViewHolder.googleButton);
            setContactLongClickHint(facebookHandle, contactsPageViewHolder.facebookButton);
            setContactLongClickHint(linkedInHandle, contactsPageViewHolder.linkedInButton);
            setContactLongClickHint(phoneNumber, contactsPageViewHolder.phoneButton);
            setContactLongClickHint(emailAddress, contactsPageViewHolder.emailButton);
            setContactLongClickHint(website, contactsPageViewHolder.websiteButton);
        } else {
            // The indicator is hidden, and setHasSecondPage(false) below removes the contacts
            // page.
            viewPagerIndicator.setVisibility(View.GONE);
        }

        // Runs in both branches, so the page count always follows the latest bind.
        detailsPagerAdapter.setHasSecondPage(hasContacts);

        String description = getDescription(item);

        // Whitespace-only text counts as empty, so a description made only of spaces also hides
        // the section and its header.
        if (TextUtils.isEmpty(description)
                || TextUtils.isEmpty(description.trim())) {
            richTextView.setVisibility(View.GONE);
            descriptionCategoryTextView.setVisibility(View.GONE);
        } else {
            richTextView.setVisibility(View.VISIBLE);
            descriptionCategoryTextView.setVisibility(View.VISIBLE);
            richTextView.setText(description);
        }

        // Items that are Bookmarkable get the bookmark and notes FAB menu.
        if (item instanceof Bookmarkable) {
            bindBookmarkButton((Bookmarkable) item);
        } else {
            Session session = (Session) item;
        }

        // Sessions are listed only for Speaker items and only once a config exists; otherwise both
        // the header and the list are hidden.
        if (item instanceof Speaker && appStageConfig != null) {
            bindSessions(appStageConfig, (Speaker) item);
        } else {
            sessionsLayout.setVisibility(View.GONE);
            sessionsCategoryTextView.setVisibility(View.GONE);
        }

        bindDocuments(item);
    }

    /**
     * Kept with addSubscription, as the rating panel binding is.
     */
    protected void bindBookmarkButton(Bookmarkable bookmarkable) {
        addSubscription(guideActionFabController.bindBookmarkAndNotesButton(
                bookmarkable, menuFab,
                getBaseActivity()));
    }

    /**
     * removeAllViews runs first, so the rebind after each config does not duplicate rows.
     */
    protected void bindDocuments(T item) {
        List<FileItem> documents = getFiles(item);
        documentsLayout.removeAllViews();
        if (null == documents || documents.isEmpty()) {
            documentsCategoryTextView.setVisibility(View.GONE);
            documentsLayout.setVisibility(View.GONE);
        } else {
            documentsCategoryTextView.setVisibility(View.VISIBLE);
            documentsLayout.setVisibility(View.VISIBLE);

            // One holder is reused for every row. Each inflated row is bound into it, filled, then
            // added, so afterwards the holder points only at the last row.
            DocumentViewHolder viewHolder = new DocumentViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(documentsLayout.getContext());

            for (FileItem fileItem : getFiles(item)) {
                View documentItem = layoutInflater.inflate(R.layout.adapter_item_document,
                        documentsLayout, false);
                ButterKnife.bind(viewHolder, documentItem);
                // Reports a file view for each row built, so every rebind reports each document
                // again.
                keenHelper.reportFileView(fileItem.id);
                DocumentsAdapter.bindDocumentView(viewHolder, fileItem, documentsLayout.getContext());
                documentsLayout.addView(documentItem);
            }
        }
    }

    /**
     * Clears old rows, then checks hasSessions. It then gathers, across all schedule features,
     * every session whose speaker list contains this speaker's id, in feature, day and session
     * order.
     */
    protected void bindSessions(AppStageConfig appStageConfig, Speaker item) {
        sessionsLayout.removeAllViews();
        if (hasSessions(appStageConfig, item)) {
            sessionsCategoryTextView.setVisibility(View.VISIBLE);
            sessionsLayout.setVisibility(View.VISIBLE);

            // Null day and session lists are skipped through emptyIfNull. For each session, the
            // adapter creates and binds a view holder directly and its item view is added to
            // sessionsLayout, so rows are never recycled.
            Observable.from(appStageConfig.data.features)
                    .ofType(ScheduleFeature.class)
                    .flatMapIterable(scheduleFeature -> Utils.emptyIfNull(scheduleFeature.days))
                    .flatMapIterable(day -> Utils.emptyIfNull(day.sessions))
                    .filter(session -> session.speakers != null && session.speakers.contains(item.id))
                    .toList()
                    .subscribe(sessions -> {
                        personalScheduleAdapter.setItems(sessions);
                        for (int i = 0; i < personalScheduleAdapter.getItemCount(); i++) {
                            SessionsAdapterViewHolder viewHolder =
                                    personalScheduleAdapter.onCreateViewHolder(sessionsLayout,
                                            personalScheduleAdapter.getItemViewType(i));
                            // The callback handles row taps, the rating-and-notes button and
                            // sharing. Each of these reports the session to keenHelper with this
                            // item's id.
                            personalScheduleAdapter.onBindViewHolder(
                                    viewHolder, i, new ScheduleAdapterCallback() {

                                        @Override
                                        public void onSessionClicked(View view, Session session, int position) {
                                            keenHelper.reportObjectDetails(session.featureId, session.type, session.id, getItem().getId(), "object");
                                            getBaseActivity().switchContent(
                                                    new SessionFragmentBuilder(session.id).initialSession(session).build());
                                        }

                                        @Override
                                        public void onSessionRatingAndNotesClicked(View v, Session
                                                session, int position) {
                                            keenHelper.reportObjectDetails(session.featureId, session.type, session.id, getItem().getId(), "object");
                                            // Past sessions open with the feedback dialog and
                                            // current ones with the notes dialog; upcoming
                                            // sessions open with neither.
                                            SessionFragmentBuilder builder =
                                                    new SessionFragmentBuilder(session.id)
                                                            .initialSession(session);
                                            if (Utils.isEventPast(session)) {
                                                builder.showFeedbackDialog(true);
                                            } else if (Utils.isEventCurrent(session)) {
                                                builder.showNotesDialog(true);
                                            }
                                            getBaseActivity().switchContent(builder.build());
                                        }

                                        @Override
                                        public void onSessionMoreTabClicked(View v, Session
                                                session, int position) {

                                        }

                                        @Override
                                        public void onShareClicked(View view, Session session, int position) {
                                            keenHelper.reportObjectSocialShare(session.featureId, session.type, session.id, getItem().getId(), "object");
                                            // Shares the session title with a link built by
                                            // Utils.getShareSessionUrl from the session and the
                                            // provider.
                                            startActivity(IntentUtils.createSocialShareIntent(
                                                    session.title,
                                                    Utils.getShareSessionUrl(session, houstonProvider)));
                                        }
                                    });
                            sessionsLayout.addView(viewHolder.itemView);
                        }
                    }, throwable -> {
                        sessionsLayout.setVisibility(View.GONE);
                        sessionsCategoryTextView.setVisibility(View.GONE);
                    });
        } else {
            sessionsCategoryTextView.setVisibility(View.GONE);
            sessionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true at the first session whose speaker list contains the speaker's id. Returns
     * false when no schedule feature has one, including when there are no schedule features at
     * all.
     */
    private boolean hasSessions(AppStageConfig appStageConfig, Speaker item) {
        List<ScheduleFeature> scheduleFeatures = appStageConfig.data.getFeaturesByClass(ScheduleFeature.class);
        for (ScheduleFeature scheduleFeature : scheduleFeatures) {
            for (Day day : scheduleFeature.days) {
                for (Session session : day.sessions) {
                    if (session.speakers != null && session.speakers.contains(item.id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tapping a section header scrolls so the header sits just below the toolbar. For example, a
     * header at top 900 px with a 168 px toolbar scrolls to 732.
     */
    @OnClick({R.id.description_category_text_view, R.id.sessions_category_text_view,
            R.id.documents_category_text_view})
    protected void scrollToView(View view) {
        scrollView.smoothScrollTo(0, view.getTop() - toolbar.getHeight());
    }

    /**
     * What loadItemData found for the item in a config: the item itself, the booths it is shown
     * at, and the feature it belongs to.
     */
    protected static class ItemData<T> {
        /**
         * item is what bindItem shows, attachedBoothes go to Utils.bindBoothes, and featureId and
         * featureType feed the rating panel.
         */
        public final T item;
        public final List<Booth> attachedBoothes;
        public final String featureId;
        public final String featureType;

        public ItemData(T item, List<Booth> attachedBoothes, String featureId, String featureType) {
            this.item = item;
            this.attachedBoothes = attachedBoothes;
            this.featureId = featureId;
            this.featureType = featureType;
        }
    }

    /**
     * The header pager: the info page, and the contacts page while there are contacts.
     */
    protected static class DetailsPagerAdapter extends PagerAdapter {
        /**
         * Both pages are created once, outside the adapter, and reused; the adapter never inflates
         * anything.
         */
        private final View mFirstPage;
        private final View mSecondPage;
        private boolean mHasSecondPage;

        public DetailsPagerAdapter(View firstPage, View secondPage) {
            mFirstPage = firstPage;
            mSecondPage = secondPage;
        }

        /**
         * Notifies only on a real change, so repeated binds with the same contact state leave the
         * pager untouched.
         */
        public void setHasSecondPage(boolean hasSecondPage) {
            if (mHasSecondPage != hasSecondPage) {
                mHasSecondPage = hasSecondPage;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mHasSecondPage ? 2 : 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every position other than 0 maps to the contacts page, which only exists while
            // getCount returns 2.
            View page = position == 0 ? mFirstPage : mSecondPage;
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page views serve as their own keys, since instantiateItem returns the view
            // itself.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // The contacts page is dropped when the item has no contacts any more.
            return object == mSecondPage && !mHasSecondPage ? POSITION_NONE : POSITION_UNCHANGED;
        }
    }

    /**
     * The info page (page_speaker_info): photo, name, position and company of the item.
     */
    protected static class InfoPageViewHolder {
        @Bind(R.id.photo_image_view)
        RoundedImageView photoImageView;
        @Bind(R.id.name_text_view)
        TextView nameTextView;
        @Bind(R.id.position_text_view)
        TextView positionTextView;
        @Bind(R.id.company_text_view)
        TextView companyTextView;

        /**
         * Title, subtitle and subsubtitle fill the name, position and company, and each is hidden
         * when empty through setValueOrHide. The photo is loaded only when there is an icon URL,
         * with the matching placeholder shown while loading and on error. Otherwise the
         * placeholder set in onCreateView stays.
         */
        public <T extends AdsTarget> void bindItem(T item, FragmentActivity activity, boolean isSpeaker) {
            Utils.setValueOrHide(item.getTitle(), nameTextView);
            Utils.setValueOrHide(item.getSubtitle(), positionTextView);
            Utils.setValueOrHide(item.getSubsubtitle(), companyTextView);
            int placeholder = isSpeaker ? R.drawable.speaker_placeholder : R.drawable.wide_guide_placeholder;
            if (!TextUtils.isEmpty(item.getIconUrl())) {
                Picasso.with(activity)
                        .load(item.getIconUrl())
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(photoImageView);
            }
        }
    }

    /**
     * The contacts page (layout_profile_header_page_connect); allViews lists its buttons in
     * layout order.
     */
    protected static class ContactsPageViewHolder {
        @Bind(R.id.social_panel_container)
        FlowLayout flowLayout;
        @Bind(R.id.facebook_button)
        View facebookButton;
        @Bind(R.id.twitter_button)
        View twitterButton;
        @Bind(R.id.linked_in_button)
        View linkedInButton;
        @Bind(R.id.google_plus_button)
        View googleButton;
        @Bind(R.id.phone_button)
        View phoneButton;
        @Bind(R.id.email_button)
        View emailButton;
        @Bind(R.id.website_button)
        View websiteButton;
        @Bind(R.id.vcard_button)
        View vcardButton;

        /**
         * Holds the seven contact buttons and leaves out vcardButton. bindItem walks this list to
         * find the visible buttons in order.
         */
        final List<View> allViews;

        public ContactsPageViewHolder(View view) {
            // Binds to the contacts page view passed in, which is not yet attached to the root
            // layout.
            ButterKnife.bind(this, view);
            // Items have no contact card to add, so that button stays hidden.
            vcardButton.setVisibility(View.GONE);
            allViews = Arrays.asList(facebookButton, twitterButton, linkedInButton, googleButton,
                    phoneButton, emailButton, websiteButton);
        }
    }

    /**
     * Row actions of the speaker's sessions; call(position) comes from the row's reminder button,
     * whose own state the reminder controller redraws.
     */
    protected abstract class ScheduleAdapterCallback implements Action1<Integer> {
        public abstract void onSessionClicked(View view, Session session, int position);

        public abstract void onSessionRatingAndNotesClicked(View view, Session session, int position);

        public abstract void onSessionMoreTabClicked(View view, Session session, int position);

        public abstract void onShareClicked(View view, Session session, int position);

        @Override
        public void call(Integer position) {
        }
    }
}
