/*
 * Shows a screen where the user types a tag for a note or picks one from live suggestions, then
 * hands the result back to the target fragment, which is cast to NewNoteFragment. Every text
 * change invalidates the options menu and runs search, which joins checked-in events, attendees
 * and items from configured features into one MergeAdapter with a header for each non-empty
 * category. Because of switchMap, a search still running is dropped when newer text arrives.
 * Picking a suggestion or confirming typed text ends in handleDoneClick, which adds, edits or
 * skips the tag and closes the screen. Existing tag titles and ids, and an optional initial title
 * that puts the screen in edit mode, come from the fragment arguments.
 */
package com.brivivel.android.app.fragments.note;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.adapters.AdapterAdapter;
import com.brivivel.android.app.adapters.AttendeeAdapter;
import com.brivivel.android.app.adapters.EventCardAdapter;
import com.brivivel.android.app.adapters.base.AbstractCustomViewAdapter;
import com.brivivel.android.app.adapters.guide.ExhibitorsAdapter;
import com.brivivel.android.app.adapters.guide.PlacesAdapter;
import com.brivivel.android.app.adapters.guide.SpeakersAdapter;
import com.brivivel.android.app.adapters.guide.SponsorsAdapter;
import com.brivivel.android.app.adapters.guide.schedule.BaseSessionsAdapter;
import com.brivivel.android.app.adapters.guide.schedule.PersonalScheduleAdapter;
import com.brivivel.android.app.dagger.annotations.BriefcaseEventId;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.briefcase.notes.NoteTag;
import com.brivivel.android.app.model.briefcase.notes.Taggable;
import com.brivivel.android.app.model.briefcase.notes.TextTag;
import com.brivivel.android.app.model.features.HasItems;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.guide.MapFeature;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature;
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature;
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.model.features.items.SearchableItem;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.brivivel.android.app.widget.controller.SessionReminderController;
import com.brivivel.confj9jxmu.R;
import com.commonsware.cwac.merge.MergeAdapter;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.UtilityFunctions;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class AddTagFragment extends BaseAppFragment implements AppStageInjectable {

    /**
     * Argument keys: titles of tags the note already has, their ids, and the title being edited
     * (absent or null in add mode).
     */
    private static final String PARAM_EXISTING_TAGS = "AddTagFragment.PARAM_EXISTING_TAGS";
    private static final String PARAM_EXISTING_TAGS_IDS = "AddTagFragment.PARAM_EXISTING_TAGS_IDS";
    private static final String PARAM_TAG_TITLE = "AddTagFragment.PARAM_TAG_TITLE";

    /**
     * Set by the generated view binder after the layout is inflated and cleared on unbind, so code
     * run outside the view's lifetime must check them for null.
     */
    EditText tagInput;
    ListView suggestionsList;
    View emptyView;
    TextView emptyTextView;

    @Inject
    @BriefcaseEventId
    String briefcaseEventId;

    @Inject
    SessionReminderController sessionReminderController;
    @Inject ReactiveDataFacade reactiveDataFacade;
    @Inject BookmarkController bookmarkController;

    /**
     * Posts the delayed focus request; onPause clears it.
     */
    private Handler mHandler = new Handler();
    /**
     * Titles and ids of tags already on the note; replaced by the argument lists in onViewCreated.
     * Titles block duplicate text tags, ids hide already-tagged items from suggestions.
     */
    private List<String> mExistingTags = new ArrayList<>();
    private List<String> mExistingTagsIDS = new ArrayList<>();

    public static AddTagFragment newInstance(ArrayList<String> existingTagIds, ArrayList<String> existingTagTitles) {
        return newInstance(existingTagIds, existingTagTitles, null);
    }

    /**
     * A null initialTagTitle means add mode; any other value opens the screen in edit mode for
     * that tag, and the text field is prefilled with it.
     */
    public static AddTagFragment newInstance(ArrayList<String> existingTagIds,
                                             ArrayList<String> existingTagTitles,
                                             String initialTagTitle) {
        Bundle args = new Bundle();

        args.putStringArrayList(PARAM_EXISTING_TAGS_IDS, existingTagIds);
        args.putStringArrayList(PARAM_EXISTING_TAGS, existingTagTitles);
        args.putString(PARAM_TAG_TITLE, initialTagTitle);

        AddTagFragment fragment = new AddTagFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The screen title follows the mode: add when no initial title was passed, edit otherwise.
     */
    @Override
    public String getTitle(Context context) {
        if (getInitialTagTitle() == null) {
            return context.getString(R.string.add_tag);
        } else {
            return context.getString(R.string.edit_tag);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the fragment's save item is created and onPrepareOptionsMenu is called.
        setHasOptionsMenu(true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_add_note_tag;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1 is the id that onPrepareOptionsMenu and onOptionsItemSelected look up.
        MenuItem saveBtn = menu.add(Menu.NONE, 1, 0, R.string.add_note);
        saveBtn.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Runs again after every text change because onViewCreated invalidates the menu on each one,
     * so the icon dims and brightens as the user types.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu can be prepared before the view is bound; without this guard tagInput would be
        // read as null.
        if (tagInput == null) return;

        final Drawable addIcon;
        if (getInitialTagTitle() == null) {
            addIcon = getResources().getDrawable(R.drawable.ic_action_add_note_tag);
        } else {
            addIcon = getResources().getDrawable(R.drawable.ic_action_edit_tag);
        }
        // setAlpha takes 0 to 255, so 77 leaves the icon roughly 30% opaque while the trimmed text
        // is empty and 255 shows it fully once there is something to save.
        if (TextUtils.isEmpty(tagInput.getText().toString().trim())) {
            addIcon.setAlpha(77);
        } else {
            addIcon.setAlpha(255);
        }
        menu.findItem(1).setIcon(addIcon);
    }

    /**
     * Item 1 is the save action; the method always returns true for it, even when nothing happens.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Empty or whitespace-only text means different things by mode: in edit mode it
                // removes the original tag and closes, in add mode the tap is ignored and the
                // screen stays open.
                if (TextUtils.isEmpty(tagInput.getText().toString().trim())) {
                    if (getInitialTagTitle() != null) {
                        ((NewNoteFragment) getTargetFragment()).removeTag(getInitialTagTitle());
                        closeFragment();
                    }
                } else {
                    // Typed text is trimmed before it becomes a TextTag, so "  work " saves as
                    // "work".
                    handleDoneClick(new TextTag(tagInput.getText().toString().trim()));
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A null tag does nothing and leaves the screen open, which is the outcome whenever a clicked
     * suggestion cannot be turned into a tag.
     */
    private void handleDoneClick(NoteTag tag) {
        if (tag != null) {
            // In edit mode the tag replaces the original title with no duplicate check.
            if (getInitialTagTitle() != null) {
                ((NewNoteFragment) getTargetFragment()).editTag(getInitialTagTitle(), tag);
            } else {
                // In add mode only text tags are checked against existing titles, and a duplicate
                // is dropped silently; other tag types were already kept out of suggestions by id,
                // so they are added directly.
                if (tag.getType().equals("text-tag")) {
                    if (!mExistingTags.contains(tag.getTitle())) {
                        ((NewNoteFragment) getTargetFragment()).handleAddTag(tag);
                    }
                } else {
                    ((NewNoteFragment) getTargetFragment()).handleAddTag(tag);
                }
            }
            // Closes in every non-null case, including when a duplicate text tag was skipped.
            closeFragment();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Refreshes the menu now that tagInput is bound, since any earlier onPrepareOptionsMenu
        // returned early.
        getBaseActivity().supportInvalidateOptionsMenu();
        suggestionsList.setEmptyView(emptyView);

        // These replace the empty lists set at construction; the suggestion filters read
        // mExistingTagsIDS, so it must be set before the search subscription below.
        mExistingTags = getArguments().getStringArrayList(PARAM_EXISTING_TAGS);
        mExistingTagsIDS = getArguments().getStringArrayList(PARAM_EXISTING_TAGS_IDS);

        // Focus and the soft keyboard are requested 50 ms later rather than at once; the null
        // checks skip the work if the view or activity is gone by then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tagInput != null && getBaseActivity() != null) {
                    tagInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getBaseActivity().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(tagInput, 0);
                }
            }
        }, 50L );

        tagInput.setImeActionLabel(getString(R.string.done), EditorInfo.IME_ACTION_DONE);
        // Handles both the hardware Enter key and the keyboard's Done action the same way.
        tagInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                        (actionId == EditorInfo.IME_ACTION_DONE)) {
                    // Empty text is consumed without saving, so Done on a blank field neither
                    // adds, removes nor closes.
                    if (!TextUtils.isEmpty(tagInput.getText().toString().trim())) {
                        handleDoneClick(new TextTag(tagInput.getText().toString().trim()));
                    }
                    handled = true;
                }

                return handled;
            }
        });

        // The leading null reaches the subscriber first so the hint is shown at once, and after
        // that every edit of the field is turned into a plain string.
        Observable<MergeAdapter> adaptersObservable = Observable.just((String) null)
                .concatWith(RxTextView.textChanges(tagInput)
                        .doOnNext(s -> getBaseActivity().supportInvalidateOptionsMenu())
                        .map(CharSequence::toString))
                .switchMap(s -> {
                    // Null or empty text yields a null adapter, which the subscriber turns into
                    // the start-typing hint. Whitespace-only text is not empty here and is
                    // searched.
                    if (TextUtils.isEmpty(s)) {
                        return Observable.just((MergeAdapter) null);
                    }

                    // The query is lowercased before matching; case handling beyond that is up to
                    // Utils.match.
                    return search(s.toLowerCase());
                })
                .observeOn(AndroidSchedulers.mainThread());

        addSubscription(adaptersObservable.subscribe(adapter -> {
            // With a null adapter the list is cleared and its empty view shows the hint; with an
            // empty adapter it shows the no-suggestions text instead.
            if (adapter == null) {
                emptyTextView.setText(R.string.start_typing_to_see_suggestions);
            } else if (adapter.isEmpty()) {
                String noSuggestionsText = getString(R.string.add_tag_no_suggestions);
                SpannableStringBuilder styledText = new SpannableStringBuilder(noSuggestionsText);

                final int addIcon;
                if (getInitialTagTitle() == null) {
                    addIcon = R.drawable.ic_add_tag_empty_add;
                } else {
                    addIcon = R.drawable.ic_add_tag_empty_edit;
                }

                // The first '+' in the no-suggestions string is replaced by an add or edit icon,
                // so the span covers exactly one character, from indexOf('+') to indexOf('+') + 1.
                styledText.setSpan(new ImageSpan(getActivity(), addIcon),
                        noSuggestionsText.indexOf("+"),
                        noSuggestionsText.indexOf("+") + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                emptyTextView.setText(styledText);
            }
            // Runs for every result, so a null adapter also clears the previous suggestions.
            suggestionsList.setAdapter(adapter);
        }, error -> {
            Utils.userError(getActivity(), error, getString(R.string.error), "Fail");
        }));

        // Done after subscribing so that setting the text is seen by textChanges and suggestions
        // for the edited tag load. The cursor goes to the end of the prefilled title.
        if (getInitialTagTitle() != null) {
            tagInput.setText(getInitialTagTitle());
            tagInput.setSelection(getInitialTagTitle().length());
        }
    }

    @Override
    protected boolean isSearchable() {
        return false;
    }

    /**
     * Builds a single-use Observable that emits one MergeAdapter for the query, holding events,
     * people and feature categories in that order. Each source takes only its first emission, so
     * every part completes and toList below can emit.
     */
    public Observable<MergeAdapter> search(String str) {
        Timber.d("search: " + str);

        final BaseAppActivity baseActivity = getBaseActivity();

        // Reads the app config once and works on the computation thread; features without a
        // supported item type add no section.
        Observable<Pair<String, AbstractCustomViewAdapter>> featuresResultsObservable = getBaseActivity()
                .getHoustonProvider()
                .getApplicationConfig()
                .first()
                .observeOn(Schedulers.computation())
                .flatMap(config -> {
                    List<Feature> features;
                    // A null feature list yields no feature sections, not an error.
                    if (config.data.features != null) {
                        features = new ArrayList<>(config.data.features);
                    } else {
                        features = new ArrayList<>();
                    }

                    // sort features into a fixed order; unknown types go last
                    final List<String> featureOrder = Arrays.asList(
                            "feature-people",
                            "feature-schedule",
                            "feature-speakers",
                            "feature-sponsors",
                            "feature-staff",
                            "feature-companies",
                            "feature-exhibitors",
                            "feature-about",
                            "feature-maps",
                            "feature-news"
                    );
                    // Features are sorted by their position in featureOrder, and a type not listed
                    // maps to Integer.MAX_VALUE. For example "feature-schedule" (index 1) comes
                    // before "feature-maps" (index 8), and both come before any unlisted type.
                    Collections.sort(features, Utils.compareBy((Func1<Feature, Integer>) o -> {
                        final int idx = featureOrder.indexOf(o.type);
                        return idx == -1 ? Integer.MAX_VALUE : idx;
                    }));

                    return Observable.from(features)
                            .filter(feature -> (feature instanceof HasItems))
                            .flatMap(feature -> {
                                Observable<Pair<String, AbstractCustomViewAdapter>> categoryObservable;

                                // Each supported feature type gets a mapper that wraps its
                                // matching items in the type's own adapter, and a click on a row
                                // is turned into a tag.
                                if (feature instanceof SpeakersFeature) {
                                    SpeakersFeature speakersFeature = (SpeakersFeature) feature;
                                    Func1<List<Speaker>, AbstractCustomViewAdapter> mapper = speakers -> {
                                        SpeakersAdapter speakersAdapter =
                                                new SpeakersAdapter(baseActivity, bookmarkController, speakers);
                                        speakersAdapter.setOnItemClickListener((Action1<Speaker>) speaker -> {
                                            handleObjectClick(speaker);
                                        });
                                        return new AdapterAdapter<>(baseActivity, speakersAdapter);
                                    };
                                    categoryObservable = getAdaptersForFeature(speakersFeature, speakersFeature, mapper, str);
                                } else if (feature instanceof SponsorsFeature) {
                                    SponsorsFeature sponsorsFeature = (SponsorsFeature) feature;
                                    Func1<List<Sponsor>, AbstractCustomViewAdapter> mapper = sponsors -> {
                                        SponsorsAdapter sponsorsAdapter = new SponsorsAdapter(baseActivity, bookmarkController, sponsors);
                                        sponsorsAdapter.setOnItemClickListener((Action1<Sponsor>) sponsor -> {
                                            handleObjectClick(sponsor);
                                        });
                                        return new AdapterAdapter<>(baseActivity, sponsorsAdapter);
                                    };
                                    categoryObservable = getAdaptersForFeature(sponsorsFeature, sponsorsFeature, mapper, str);
                                } else if (feature instanceof ExhibitorsFeature) {
                                    ExhibitorsFeature exhibitorsFeature = (ExhibitorsFeature) feature;
                                    Func1<List<Exhibitor>, AbstractCustomViewAdapter> mapper = exhibitors -> {
                                        ExhibitorsAdapter exhibitorsAdapter = new ExhibitorsAdapter(baseActivity, bookmarkController, exhibitors);
                                        exhibitorsAdapter.setOnItemClickListener((Action1<Exhibitor>) exhibitor -> {
                                            handleObjectClick(exhibitor);
                                        });
                                        return new AdapterAdapter<>(baseActivity, exhibitorsAdapter);
                                    };
                                    categoryObservable = getAdaptersForFeature(exhibitorsFeature, exhibitorsFeature, mapper, str);
                                } else if (feature instanceof MapFeature) {
                                    MapFeature mapFeature = (MapFeature) feature;
                                    Func1<List<Place>, AbstractCustomViewAdapter> mapper = places -> {
                                        PlacesAdapter placesAdapter = new PlacesAdapter(baseActivity, bookmarkController, places);
                                        placesAdapter.setOnItemClickListener((Action1<Place>) place -> {
                                            handleObjectClick(place);
                                        });
                                        return new AdapterAdapter<>(baseActivity, placesAdapter);
                                    };
                                    categoryObservable = getAdaptersForFeature(mapFeature, mapFeature, mapper, str);
                                } else if (feature instanceof ScheduleFeature) {
                                    ScheduleFeature scheduleFeature = (ScheduleFeature) feature;
                                    Func1<List<Session>, AbstractCustomViewAdapter> mapper = sessions -> {
                                        // Sessions use the personal schedule adapter with headers
                                        // off, and items are set after construction rather than
                                        // passed in.
                                        PersonalScheduleAdapter sessionsAdapter = new PersonalScheduleAdapter(baseActivity, sessionReminderController);
                                        sessionsAdapter.setShowHeaders(false);
                                        sessionsAdapter.setSessionClickListener(new BaseSessionsAdapter.SessionClickListener() {
                                            @Override
                                            public void onSessionClicked(Session session, int position) {
                                                handleObjectClick(session);
                                            }
                                        });
                                        sessionsAdapter.setItems(sessions);
                                        return new AdapterAdapter<>(baseActivity, sessionsAdapter);
                                    };
                                    /**
                                     * Wrap the scheduleFeature which contains sessions in an HasItems
                                     * of Sessions so it can be passed to getAdaptersForFeature()
                                     * */
                                    HasItems<Session> sessionHasItems = new HasItems<Session>() {
                                        @Override
                                        public List<Session> getItems() {
                                            // The schedule contributes its bookmarkable sessions
                                            // as the items to search.
                                            return scheduleFeature.getBookmarkableItems();
                                        }
                                    };
                                    categoryObservable = getAdaptersForFeature(scheduleFeature, sessionHasItems, mapper, str);
                                } else {
                                    // Feature types with items but no branch here contribute
                                    // nothing.
                                    categoryObservable = Observable.empty();
                                }

                                return categoryObservable;
                            })
                            .filter(RxUtils.notNull);
                });

        // Filter events to those that are checked in
        Observable<Pair<String, AbstractCustomViewAdapter>> eventTuplesResultsObservable = reactiveDataFacade.getEventTuplesListUpdates()
                .first()
                .flatMapIterable(UtilityFunctions.identity())
                .filter(tuples -> tuples.first.attendee != null)
                .filter(tuples -> tuples.first.attendee.checkedIn)
                .filter(tuples -> Utils.match(str, tuples))
                .filter(tuples -> !mExistingTagsIDS.contains(tuples.first.id))
                .toSortedList((tuple, tuple2) -> tuple.second.startDate.compareTo(tuple2.second.startDate))
                .map(eventCards -> {
                    EventCardAdapter events = new EventCardAdapter(baseActivity, eventCards);
                    events.setOnItemClickListener(new AbstractCustomViewAdapter.OnItemClickListener<ReactiveDataFacade.EventCardTuple>() {
                        @Override
                        public void onItemClick(final ReactiveDataFacade.EventCardTuple eventCard) {
                            handleObjectClick(eventCard);
                        }
                    });

                    // The events adapter is used directly, while the other categories are wrapped
                    // in AdapterAdapter.
                    return Pair.create(baseActivity.getString(R.string.events), (AbstractCustomViewAdapter) events);
                });

        // All attendees matching the query and not already tagged become the People section, in
        // source order.
        Observable<Pair<String, AbstractCustomViewAdapter>> attendeesResultsObservable = reactiveDataFacade.getAttendeeAllUpdates()
                .first()
                .flatMapIterable(UtilityFunctions.identity())
                .filter(attendees -> Utils.match(str, attendees))
                .filter(attendees -> !mExistingTagsIDS.contains(attendees.id))
                .toList()
                .map(attendees -> {
                    AttendeeAdapter attendeesAdapter = new AttendeeAdapter(getBaseActivity(), bookmarkController, attendees);
                    attendeesAdapter.setOnItemClickListener((Action1<Attendee>) attendee -> {
                        handleObjectClick(attendee);
                    });
                    return Pair.create(getBaseActivity().getString(R.string.people),
                            (AbstractCustomViewAdapter) new AdapterAdapter<>(getActivity(), attendeesAdapter));
                });

        final LayoutInflater inflater = LayoutInflater.from(getBaseActivity());

        // concat fixes the section order (events, people, then features in the sorted order), and
        // toList waits for all three sources to complete before building the merged adapter.
        return Observable
                .concat(eventTuplesResultsObservable, attendeesResultsObservable, featuresResultsObservable)
                .toList()
                .map(categoryAdapters -> {
                    // Every row view, whichever section it comes from, has its bookmark control
                    // hidden and disabled. INVISIBLE keeps the control's space so row layouts do
                    // not shift.
                    MergeAdapter result = new MergeAdapter() {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            final View scrollBeacon = super.getView(position, convertView, parent);
                            if (scrollBeacon != null) {
                                View bookmarkButton = scrollBeacon.findViewById(R.id.bookmark_button);
                                if (bookmarkButton != null) {
                                    bookmarkButton.setVisibility(View.INVISIBLE);
                                    bookmarkButton.setEnabled(false);
                                } else {
                                    // Row layouts without a bookmark_button are checked for a
                                    // bookmark_layout instead.
                                    bookmarkButton = scrollBeacon.findViewById(R.id.bookmark_layout);
                                    if (bookmarkButton != null) {
                                        bookmarkButton.setVisibility(View.INVISIBLE);
                                        bookmarkButton.setEnabled(false);
                                    }
                                }
                            }
                            return scrollBeacon;
                        }
                    };

                    // Categories with no matches are skipped entirely, so no header is shown for
                    // an empty section. If every category is empty the merged adapter is empty and
                    // the no-suggestions text appears.
                    for (Pair<String, AbstractCustomViewAdapter> categoryAdapterPair : categoryAdapters) {
                        if (categoryAdapterPair.second.isEmpty()) {
                            continue;
                        }

                        // The header is inflated without a parent, so its list layout params are
                        // set here to make it fill the row width.
                        View headerView = inflater.inflate(R.layout.adapter_item_category_header, null, false);
                        TextView header = (TextView) headerView.findViewById(R.id.text_view);
                        header.setText(categoryAdapterPair.first);
                        header.setLayoutParams(new AbsListView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));

                        result.a(headerView);

                        // Every category's click listener is set again here, which also covers the
                        // events and people adapters, so any row click ends in handleObjectClick.
                        categoryAdapterPair.second.setOnItemClickListener(new AbstractCustomViewAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(Object item) {
                                handleObjectClick(item);
                            }
                        });

                        result.a((ListAdapter) categoryAdapterPair.second);
                    }

                    return result;
                });
    }

    // features
    private <I extends SearchableItem&Taggable> Observable<Pair<String, AbstractCustomViewAdapter>>
    getAdaptersForFeature(Feature feature, HasItems<I> itemsFeature,
                          Func1<List<I>, AbstractCustomViewAdapter> mapper, final String str) {
        final String categoryName = feature.name;

        List<I> itemsList = itemsFeature.getItems();
        // A feature with no item list produces no category, unlike an empty list, which still
        // produces an adapter that search later skips.
        if (itemsList == null) {
            return Observable.empty();
        }

        return Observable.from(itemsList)
                .filter(item -> Utils.match(str, item))
                .filter(item -> !mExistingTagsIDS.contains(item.getId()))
                .toList()
                .map(mapper)
                .map(adapter -> {
                    adapter.setOnItemClickListener(new AbstractCustomViewAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(Object item) {
                            handleObjectClick(item);
                        }
                    });

                    return Pair.create(categoryName, adapter);
                });
    }

    /**
     * Turns any clicked suggestion (speaker, sponsor, exhibitor, place, session, event tuple or
     * attendee) into a tag for the briefcase event; a null result is ignored by handleDoneClick.
     */
    private void handleObjectClick(Object itemData) {
        handleDoneClick(Utils.getItemAsTag(briefcaseEventId, itemData));
    }

    /**
     * Read from the arguments on each call; non-null means edit mode throughout the fragment.
     */
    public String getInitialTagTitle() {
        return getArguments().getString(PARAM_TAG_TITLE);
    }

    @Override
    public void onPause() {
        // A null token removes every pending callback on this handler, so the delayed focus
        // request cannot run after the fragment is paused.
        mHandler.removeCallbacksAndMessages(null);

        super.onPause();
    }

    @Override
    public void injectMembers(AppStageComponent daggerComponent) {
        daggerComponent.inject(this);
    }
}
