/*
 * Lets the user pick an attendee to mention, or type free text, and sends the choice to the target
 * fragment. An attendee stream is built when the view is created, and every change to the
 * "@"-prefixed text field filters it by name and shows the matches. Each result goes straight to
 * the target fragment's onActivityResult with RESULT_OK, after which the fragment closes. This
 * happens when the text is emptied, when no match remains and the text ends in a space, when a row
 * is tapped, or on exit.
 */
package com.brivivel.android.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brivivel.android.app.adapters.MentionsAdapter;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.confj9jxmu.R;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class MentionsFragment extends BaseAppFragment implements AppStageInjectable {

    public static final String RESULT_TEXT = "MentionsFragment.RESULT_TEXT";
    public static final String RESULT_IS_ATTENEE = "MentionsFragment.RESULT_IS_ATTENEE";
    public static final String RESULT_IS_EDITED = "MentionsFragment.RESULT_IS_EDITED";
    public static final String RESULT_ATTENDEE_ID = "MentionsFragment.RESULT_ATTENDEE_ID";
    private static final String PARAM_TITLE = "MentionsFragment.PARAM_TITLE";
    private static final String PARAM_EDIT = "MentionsFragment.PARAM_EDIT";

    // Views are bound by MentionsFragment$$ViewBinder
    EditText mentionEditText;
    ListView listView;

    @Inject ReactiveDataFacade dataFacade;

    public static MentionsFragment newInstance(final String title) {
        return newInstance(title, null);
    }

    /**
     * PARAM_EDIT is stored only for non-empty text, so an empty editText counts as not editing and
     * RESULT_IS_EDITED comes back false.
     */
    public static MentionsFragment newInstance(final String title, final String editText) {
        final Bundle arguments = new Bundle();
        arguments.putString(PARAM_TITLE, title);
        if(!TextUtils.isEmpty(editText)) {
            arguments.putString(PARAM_EDIT, editText);
        }

        final MentionsFragment fragment = new MentionsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mentions;
    }

    @Override
    protected boolean shouldShowActionBar() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tries a fresh attendee fetch and, if that fails, falls back to the first list from the
        // updates stream. Each list keeps only named, non-banned attendees, sorted by name
        // ignoring case.
        Observable<List<Attendee>> attendees = dataFacade
                .updateAttendeeAll()
                .onErrorResumeNext((Throwable throwable) -> dataFacade.getAttendeeAllUpdates().first())
                .flatMap((List<Attendee> input) -> Observable.from(input)
                        .filter((a) -> !TextUtils.isEmpty(a.badge.attrs.name) && !a.isBanned())
                        .toSortedList((a, b) -> a.badge.attrs.name.compareToIgnoreCase(b.badge.attrs.name))
                );

        mentionEditText.setText("@");

        // textChanges also emits the current text when subscribed, so the "@" set just above shows
        // the full list at once.
        addSubscription(RxTextView.textChanges(mentionEditText)
                .flatMap((final CharSequence charSequence) -> {
                    // Deleting the leading "@" empties the field, which counts as cancelling: an
                    // empty text result is sent and nothing further is emitted.
                    if(charSequence.length() == 0) {
                        Intent i = new Intent();
                        i.putExtra(RESULT_TEXT, "");
                        i.putExtra(RESULT_IS_EDITED, getArguments() != null && getArguments().containsKey(PARAM_EDIT));
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
                        closeFragment();
                        return Observable.<List<Attendee>>empty();
                    }
                    // Text after the leading "@" filters attendees by name
                    final String filter = charSequence.subSequence(1, charSequence.length()).toString().toLowerCase().trim();
                    // A non-blank filter waits for the first attendee list and keeps names that
                    // contain it, so "ann" matches "Joanna"; a blank filter passes the whole
                    // attendee stream through.
                    final Observable<List<Attendee>> filteredAttendees = !TextUtils.isEmpty(filter.trim()) ?
                            Observable.from(attendees.toBlocking().first())
                                    .filter((Attendee a) -> a.badge.attrs.name.toLowerCase().contains(filter))
                                    .toList()
                            : attendees;
                    return filteredAttendees;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<Attendee> attendees1) -> {
                    // An unmatched entry ending in a space is returned as free text: "@xyz " with
                    // no match sends "@xyz " and closes.
                    if(attendees1.isEmpty() && mentionEditText.getText().toString().endsWith(" ")) {
                        Intent i = new Intent();
                        i.putExtra(RESULT_TEXT, mentionEditText.getText().toString());
                        i.putExtra(RESULT_IS_EDITED, getArguments() != null && getArguments().containsKey(PARAM_EDIT));
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
                        closeFragment();
                    } else {
                        listView.setAdapter(MentionsAdapter.create(getActivity(), attendees1));
                    }
                })
        );
        // Appended after the subscription exists, so the edit text goes through the filter too:
        // "Ann" makes "@Ann" and the filter "ann".
        if(getArguments() != null && getArguments().containsKey(PARAM_EDIT)) {
            mentionEditText.getText().append(getArguments().getString(PARAM_EDIT));
        }
        // Posted so that focus and the cursor at the end of the text are applied after the view
        // has been laid out.
        mentionEditText.post(() -> {
            mentionEditText.requestFocus();
            mentionEditText.setSelection(mentionEditText.getText().length());
        });
    }

    public void onItemClick(int position) {
        Attendee attendee = (Attendee) listView.getItemAtPosition(position);
        Intent i = new Intent();
        i.putExtra(RESULT_TEXT, attendee.getSafeName());
        i.putExtra(RESULT_IS_ATTENEE, true);
        i.putExtra(RESULT_ATTENDEE_ID, attendee.getId());
        i.putExtra(RESULT_IS_EDITED, getArguments() != null && getArguments().containsKey(PARAM_EDIT));
        // getTargetFragment must have been set by whoever opened this fragment, since every result
        // path calls it directly.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
        closeFragment();
    }

    public void onExitClick() {
        Intent i = new Intent();
        // Exit returns the raw text with its leading "@".
        i.putExtra(RESULT_TEXT, mentionEditText.getText().toString());
        i.putExtra(RESULT_IS_EDITED, getArguments() != null && getArguments().containsKey(PARAM_EDIT));
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
        closeFragment();
    }

    @Override
    public String getTitle(Context context) {
        // Relies on the arguments, which both newInstance methods always set.
        return getArguments().getString(PARAM_TITLE);
    }

    @Override
    public void injectMembers(AppStageComponent appStageComponent) {
        appStageComponent.inject(this);
    }
}
