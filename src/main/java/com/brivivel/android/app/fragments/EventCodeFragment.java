/*
 * Lets the user type an event code and opens the matching event's card. A find click subscribes to
 * the event tuple list and scans it for a card whose code equals the input. On a match, the
 * content is switched to the events list and then to that event's card. Empty input gets an alert
 * before any lookup, and a list with no match shows "nothing found".
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.conference.R;

import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class EventCodeFragment extends BaseAppFragment implements AppStageInjectable {

    EditText codeInput;

    @Inject
    ReactiveDataFacade dataFacade;

    public static EventCodeFragment newInstance() {
        return new EventCodeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_enter_code;
    }

    /**
     * The subscription is not limited to one emission, so each later update of the list re-runs
     * the search with the code captured at click time.
     */
    public void onFindEventClick() {
        final String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            Utils.showAlert(getActivity(), getString(R.string.please_enter_code));
        } else {
            final Subscription subscription = dataFacade.getEventTuplesListUpdates()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((eventCardTuples) -> onEventTuplesFound(code, eventCardTuples),
                                            this::onFindEventError);
            addSubscription(subscription);
        }
    }

    /**
     * The match is exact and case-sensitive, and cards without a code never match. For example,
     * input "ABC" matches only a card whose eventCode is "ABC". The first match wins, the events
     * list is switched in before that event's card, and the keyboard is hidden.
     */
    void onEventTuplesFound(String code, List<ReactiveDataFacade.EventCardTuple> eventCardTuples) {
        boolean found = false;
        for (ReactiveDataFacade.EventCardTuple tuple : eventCardTuples) {
            if (!TextUtils.isEmpty(tuple.second.eventCode) && code.equals(tuple.second.eventCode)) {
                getBaseActivity().switchContent(EventsListFragment.newInstance(), true);
                final EventCardFragment fragment = EventCardFragment.newInstance(tuple.first.id);
                getBaseActivity().switchContent(fragment, false);
                Utils.hideKeyboard(getBaseActivity(), codeInput);
                found = true;
                break;
            }
        }
        if (!found) {
            Utils.showAlert(getActivity(), getString(R.string.nothing_found));
        }
    }

    /**
     * Any error from the list stream gets the same generic alert, after logging.
     */
    void onFindEventError(Throwable throwable) {
        Timber.e(throwable, "ERROR");
        Utils.showAlert(getActivity(), getString(R.string.unknown_error));
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.event_code);
    }

    /**
     * Injection must run before a find click, because onFindEventClick reads dataFacade.
     */
    @Override
    public void injectMembers(AppStageComponent appStageComponent) {
        appStageComponent.inject(this);
    }
}
