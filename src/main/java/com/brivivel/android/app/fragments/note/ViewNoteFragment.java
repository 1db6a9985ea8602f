/*
 * Shows one note from the user's briefcase: its day and time, its text and a row of tappable tags,
 * with a share action and an edit button. When the view is created, the note is found by the id
 * stored in the fragment arguments, and the attendee list is loaded once into a field. The share
 * intent is built both when the options menu is created and when the note arrives, because either
 * can happen first and both are needed. Tapping a tag opens the tagged event, the attendee's
 * profile, or a details screen for the tagged item.
 */
package com.brivivel.android.app.fragments.note;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.activities.ModalEventActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.adapters.NotesAdapter;
import com.brivivel.android.app.adapters.note.TagsAdapter;
import com.brivivel.android.app.adapters.note.TagsAdapter.TagViewHolder;
import com.brivivel.android.app.dagger.annotations.AppId;
import com.brivivel.android.app.dagger.annotations.EventId;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.data.GuideItem;
import com.brivivel.android.app.fragments.TimeLineFragment;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragmentBuilder;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.briefcase.notes.EventTag;
import com.brivivel.android.app.model.briefcase.notes.NoteBriefcase;
import com.brivivel.android.app.model.briefcase.notes.NoteTag;
import com.brivivel.android.app.model.briefcase.notes.ObjectTag;
import com.brivivel.android.app.model.briefcase.notes.Taggable;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.HasTaggableItems;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Truss;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.OnClick;

import org.apmem.tools.layouts.FlowLayout;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.UtilityFunctions;

import timber.log.Timber;

public class ViewNoteFragment extends BaseAppFragment implements AppStageInjectable {
    /**
     * Bundle key for the note id; newInstance writes it, and onViewCreated and onEditNoteClick
     * read it back.
     */
    private static final String PARAM_NOTE_ID = "ViewNoteFragment.PARAM_NOTE_ID";
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMMM, EEEE");
    static {
        // SimpleDateFormat uses the device time zone by default, so the static block switches this
        // shared instance to UTC once, when the class loads.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Bind(R.id.day) TextView mDayView;
    @Bind(R.id.day_of_week) TextView mDayOfWeekView;
    @Bind(R.id.flow_layout) FlowLayout mTagsView;
    @Bind(R.id.note_tag) TextView mNoteTag;
    @Bind(R.id.top_line) View mTopLineView;
    @Bind(R.id.bottom_line) View mBottomLineView;

    /**
     * Used as right and bottom padding on each tag wrapper, which spaces the tags apart in the
     * flow layout.
     */
    @BindDimen(R.dimen.extra_small_margin) int extraSmallMargin;

    /**
     * Null until the note observable emits; setupShareIntent checks for this.
     */
    private NoteBriefcase mNoteBriefcase;
    /**
     * Set only in onCreateOptionsMenu, so it is still null if the note loads before the menu is
     * built.
     */
    private ShareActionProvider mShareActionProvider;

    @Inject @AppId String appId;
    /**
     * May be null; the event-tag click handler treats null as having no current event.
     */
    @Inject @EventId String eventId;
    /**
     * Starts empty, so an attendee tag tapped before the attendee load finishes matches nobody,
     * and nothing happens.
     */
    private List<Attendee> mAttendeeList = new ArrayList<>();

    @Inject ReactiveDataFacade dataFacade;
    @Inject KeenHelper keenHelper;

    /**
     * Stores the note id in the arguments bundle rather than a field, because Android restores
     * fragment arguments when it recreates the fragment.
     */
    public static ViewNoteFragment newInstance(final String noteId) {
        final Bundle args = new Bundle();
        args.putString(PARAM_NOTE_ID, noteId);

        final ViewNoteFragment viewNoteFragment = new ViewNoteFragment();
        viewNoteFragment.setArguments(args);
        return viewNoteFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked and the share item never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.notes_view, menu);

        final MenuItem shareItem = menu.findItem(R.id.menu_share);
        // The cast assumes the share item in notes_view declares the support ShareActionProvider;
        // getActionProvider returns whatever provider the menu item declares.
        this.mShareActionProvider = (ShareActionProvider)MenuItemCompat.getActionProvider(shareItem);

        // Covers the case where the note had already loaded before the menu was created.
        setupShareIntent();
    }

    private void setupShareIntent() {
        // Needs both the note and the provider, so whichever of the two calls runs second installs
        // the intent.
        if (mNoteBriefcase != null && mShareActionProvider != null) {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    Utils.buildNotesShareText(getActivity(), Arrays.asList(mNoteBriefcase)));
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_view_note;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTopLineView.setVisibility(View.GONE);
        mBottomLineView.setVisibility(View.GONE);

        final String noteId = getArguments().getString(PARAM_NOTE_ID);

        // Each emission of the briefcase list is filtered to notes, and first(predicate) picks the
        // one with the matching id. If a list contains no such note, first signals an error, which
        // reaches the error handler below and closes the fragment.
        final Observable<NoteBriefcase> noteObservable = getBaseActivity().getBriefcaseHelper().getBriefcaseObservable()
                .flatMap(briefcases -> Observable.from(briefcases)
                        .ofType(NoteBriefcase.class)
                        .first(note -> note.id.equals(noteId))
                );

        // Only the first emission of attendee updates is used; identity flattens that collection
        // into single items, and toList gathers them back into one List stored for tag clicks.
        addSubscription(dataFacade.getAttendeeAllUpdates()
                        .first()
                        .flatMapIterable(UtilityFunctions.identity())
                        .toList()
                        .subscribe(attendees -> {
                            mAttendeeList = attendees;
                        }, throwable -> {
                            Timber.e(throwable, "error");
                        })
        );
        // Switches to the main thread before the handler touches views. The attendee subscription
        // above only assigns a field, so it has no observeOn.
        addViewSubscription(noteObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(noteBriefcase -> {
                            mNoteBriefcase = noteBriefcase;
                            setupShareIntent();

                            final Calendar calendar = Calendar.getInstance();
                            // The timestamp is in seconds and Calendar needs milliseconds; the
                            // long literal keeps the product in long arithmetic.
                            // Calendar.getInstance uses the device time zone.
                            calendar.setTimeInMillis(noteBriefcase.timestamp * 1000L);

                            // Pads single-digit days, so day 7 shows as "07" and day 15 stays
                            // "15".
                            String dayString = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                            if (dayString.length() == 1) {
                                dayString = "0" + dayString;
                            }
                            mDayView.setText(dayString);

                            Truss truss = new Truss();
                            // The bold span covers the month text and the comma; popSpan ends it,
                            // so the weekday, the word "at" and the time stay regular.
                            truss.pushSpan(new StyleSpan(Typeface.BOLD));
                            truss.append(NotesAdapter.MONTH_DATE_FORMAT.format(calendar.getTime()));
                            truss.append(", ");
                            truss.popSpan();
                            truss.append(NotesAdapter.DAY_OF_WEEK_DATE_FORMAT.format(calendar.getTime()));
                            truss.append(" ");
                            truss.append(getString(R.string.at));
                            truss.append(" ");
                            // Flag 1 is DateUtils.FORMAT_SHOW_TIME, so only the time of day is
                            // formatted, using the device's 12- or 24-hour setting.
                            truss.append(DateUtils.formatDateTime(getActivity(), calendar.getTimeInMillis(), 1));

                            mDayOfWeekView.setText(truss.build());

                            // hide tagsView if it not have tags
                            if (mNoteBriefcase.attrs.tags != null
                                    && !mNoteBriefcase.attrs.tags.isEmpty()) {
                                // The flow layout's default child weight is 1 when there is
                                // exactly one tag and 0 when there are several.
                                if (mNoteBriefcase.attrs.tags.size() == 1) {
                                    mTagsView.setWeightDefault(1f);
                                } else {
                                    mTagsView.setWeightDefault(0f);
                                }
                                // recreate tags from scratch
                                mTagsView.removeAllViews();

                                for (final NoteTag tag : mNoteBriefcase.attrs.tags) {
                                    // A fresh holder is created for each tag with no parent view;
                                    // the wrapper below becomes its parent.
                                    final TagViewHolder tagViewHolder = TagsAdapter.createTagHolder(getActivity(), null);
                                    // The handler captures this loop's tag and branches on its
                                    // type string. Types other than "event-tag" and "object-tag"
                                    // do nothing.
                                    tagViewHolder.rootContainer.setOnClickListener(v -> {
                                        if (tag.getType().equals("event-tag")) {
                                            final String tagEventId = ((EventTag)tag).event;

                                            // With no current event, MainActivity opens for the
                                            // tag's event on top of this screen. The same event
                                            // switches to the timeline in place. A different event
                                            // opens MainActivity and finishes this activity, so it
                                            // no longer stays on the back stack.
                                            if (eventId == null) {
                                                final Intent intent = new Intent(getActivity(), MainActivity.class);
                                                BaseAppActivity.putArgs(intent, appId, tagEventId);
                                                startActivity(intent);
                                            } else if (eventId.equals(tagEventId)) {
                                                getBaseActivity().switchContent(new TimeLineFragment(), true);
                                            } else {
                                                final Intent intent = new Intent(getActivity(), MainActivity.class);
                                                BaseAppActivity.putArgs(intent, appId, tagEventId);
                                                startActivity(intent);
                                                getBaseActivity().finish();
                                            }
                                        } else if (tag.getType().equals("object-tag")) {
                                            final Taggable taggable = ((ObjectTag)tag).object;
                                            final String tagEventId = ((ObjectTag)tag).event;

                                            if (taggable instanceof Attendee) {
                                                // The profile opens only if the tagged attendee's id
                                                // appears in the loaded attendee list; otherwise the
                                                // loop ends and the tap does nothing.
                                                for (final Attendee attendee : mAttendeeList) {
                                                    if (attendee.getId().equals(taggable.getId())) {
                                                        getBaseActivity().switchContent(new AttendeeProfileFragmentBuilder(taggable.getId()).build());
                                                        return;
                                                    }
                                                }
                                            } else {
                                                // A null class means the tagged item maps to no
                                                // feature type, and the tap does nothing.
                                                final Class cls = Utils.getFeauteClass(taggable);
                                                if (cls != null) {
                                                    // toBlocking().first() waits on the calling thread,
                                                    // here the UI thread, until the app config emits.
                                                    final AppStageConfig config = getBaseActivity().getHoustonProvider().getApplicationConfig().toBlocking().first();
                                                    final Collection<Feature> features = config.data.getFeaturesByClass(cls);

                                                    // find the feature that contains the tagged item
                                                    Feature feature = null;
                                                    // Picks the first feature of that class whose
                                                    // taggable items include one with the tagged item's
                                                    // id; features that do not implement
                                                    // HasTaggableItems are skipped.
                                                    for(final Feature f : features) {
                                                        if (f instanceof HasTaggableItems) {
                                                            boolean isValid = false;
                                                            final HasTaggableItems ht = (HasTaggableItems)f;
                                                            for (final Taggable t : ht.getTaggableItems()) {
                                                                if (t.getId().equals(taggable.getId())) {
                                                                    isValid = true;
                                                                    break;
                                                                }
                                                            }
                                                            if (isValid) {
                                                                feature = f;
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    // If no feature contains the item, the details
                                                    // fragment is requested with a null feature name.
                                                    final BaseAppFragment targetFragment;
                                                    if (feature != null) {
                                                        targetFragment = Utils.getItemDetailsFragment(feature.name, taggable);
                                                    } else {
                                                        targetFragment = Utils.getItemDetailsFragment(null, taggable);
                                                    }

                                                    // The path is cleared when the tag's event is the
                                                    // app itself. For example, with appId "abc", a
                                                    // tagEventId of "abc" or "s_abc" gives a null path,
                                                    // while any other id is passed through.
                                                    String path = tagEventId;
                                                    if (appId.equals(tagEventId) || ("s_" + appId).equals(tagEventId)) {
                                                        path = null;
                                                    }

                                                    // A null fragment means no details screen exists for
                                                    // the item, so neither the analytics report nor the
                                                    // navigation happens.
                                                    if (targetFragment != null) {
                                                        if (taggable instanceof GuideItem) {
                                                            final GuideItem guideItem = (GuideItem)taggable;
                                                            // Guide items and places report their feature id,
                                                            // type and id, with "notes" as the source; other
                                                            // item kinds open without a report.
                                                            keenHelper.reportObjectDetails(guideItem.getFeatureId(), guideItem.getType(), guideItem.getId(), null, "notes");
                                                        } else if (taggable instanceof Place) {
                                                            final Place place = (Place)taggable;
                                                            keenHelper.reportObjectDetails(place.featureId, place.type, place.id, null, "notes");
                                                        }
                                                        final Intent intent = ModalEventActivity.intent(getActivity(), appId, path, targetFragment);
                                                        startActivity(intent);
                                                    }
                                                    return;
                                                }
                                            }
                                        }
                                    });

                                    // Binding fills the holder's views from the tag; the click
                                    // listener set above stays on the root container.
                                    TagsAdapter.bindTagHolder(tagViewHolder, tag);

                                    // The tag view is wrapped in a FrameLayout so the padding
                                    // gives spacing without changing the tag's own layout.
                                    FrameLayout frameLayout = new FrameLayout(getActivity());
                                    frameLayout.setPadding(0, 0, extraSmallMargin, extraSmallMargin);
                                    frameLayout.addView(tagViewHolder.rootContainer, new ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                                    mTagsView.addView(frameLayout, new ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                }
                            } else {
                                // Runs when the tag list is null or empty.
                                mTagsView.setVisibility(View.GONE);
                            }

                            mNoteTag.setText(mNoteBriefcase.attrs.text);
                        }, throwable -> {
                            // This also handles the error raised when the note id is not in the
                            // briefcase, so the screen closes instead of staying blank.
                            Timber.e(throwable, "View note error");
                            closeFragment();
                        }));
    }

    @Override
    public String getTitle(final Context context) {
        return context.getString(R.string.note);
    }

    @OnClick(R.id.edit_note)
    public void onEditNoteClick() {
        // Passes the same note id from the arguments, so the editor opens this note.
        getBaseActivity().switchContent(NewNoteFragment.newInstance(getArguments()
                .getString(PARAM_NOTE_ID)));
    }

    @Override
    public void injectMembers(final AppStageComponent component) {
        // The stage component fills the @Inject fields; the ids, data facade and analytics helper
        // stay null until this runs.
        component.inject(this);
    }
}
