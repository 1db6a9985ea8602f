/*
 * Fills the profile header page with the attendee's name, position, company and avatar, and wires
 * its message view to open a chat. The parent fragment must implement AttendeeProfileHost, which
 * supplies the attendee stream and an isMe stream, and each subscription taken from them is
 * registered through addSubscription. A click on the message view is mapped to the attendee from
 * that emission and passed through flowUtils.loginedAction. The user's own attendee is then taken
 * once and paired with it to build a ChatFragment that replaces the content.
 */
package com.brivivel.android.app.fragments.profiles;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.ChatFragment;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.AvatarUtils;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.conference.R;
import com.jakewharton.rxbinding.view.RxView;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class ProfileInformationFragment extends BaseAppFragment implements AppStageInjectable {

    ImageView photoImageView;
    TextView nameTextView;
    TextView positionTextView;
    TextView companyTextView;
    TextView messageTextView;

    /**
     * Pixel size for the avatar image, filled by the view binder from the header avatar dimension.
     */
    int avatarSize;

    @Inject
    ReactiveDataFacade reactiveDataFacade;
    @Inject
    FlowUtils flowUtils;

    /**
     * Layout resource for the information page of the profile header.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.layout_profile_header_page_info;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws a ClassCastException if the parent fragment does not implement
        // AttendeeProfileHost.
        final AttendeeProfileHost parentFragment = ((AttendeeProfileHost) getParentFragment());
        Observable<Attendee> attendeeObservable = parentFragment.getAttendeeObservable();

        // observeOn moves delivery to the main thread so the text and image views are updated on
        // the UI thread.
        addSubscription(attendeeObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        attendee1 -> {
                            BadgeAttributes attrs = attendee1.badge.attrs;
                            Utils.setValueOrHide(attrs.name, nameTextView);
                            Utils.setValueOrHide(attrs.position, positionTextView);
                            Utils.setValueOrHide(attrs.company, companyTextView);
                            AvatarUtils.loadAvatarForAttendee(getActivity(), attendee1, photoImageView, avatarSize);
                        },
                        e -> Timber.e(e, "can not load attendee")
                )
        );

        // The message view is shown for other attendees and hidden on the user's own profile,
        // because isMe is negated before it drives visibility.
        addSubscription(parentFragment.isMe()
                .map(RxUtils.not)
                .subscribe(RxView.visibility(messageTextView)));

        // A click on the message view opens a chat with this attendee once the user is logged in
        addSubscription(attendeeObservable.flatMap(attendee -> RxView.clicks(messageTextView)
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(e -> attendee))
                        .subscribe(attendee -> addSubscription(flowUtils.loginedAction(
                                () -> addSubscription(reactiveDataFacade.getMyAttendeeUpdates()
                                        .first()
                                        .map(myBadge -> ChatFragment.newInstance(myBadge.badge.id, attendee.badge))
                                        .subscribe(
                                                fragment -> getBaseActivity().switchContent(fragment),
                                                e -> Timber.e(e, "Can not open chat")
                                        )
                                ),
                                getBaseActivity()
                                        )
                                ), e -> Timber.e(e, "chat message click handler error")
                        )
                );
    }

    /**
     * Hands this fragment to the stage component so that reactiveDataFacade and flowUtils are
     * injected.
     */
    @Override
    public void injectMembers(AppStageComponent injector) {
        injector.inject(this);
    }
}
