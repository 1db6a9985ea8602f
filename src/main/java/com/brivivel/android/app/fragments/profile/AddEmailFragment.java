/*
 * Lets the user attach an email and password to their profile from a modal screen. onViewCreated
 * masks the password field, and it needs the bound view fields to be set already. A tap on the add
 * button calls onAddEmailClick, which validates both inputs locally and switches to a progress
 * state. It then chains a profileConnect call into a profile refresh from the data facade. The
 * result is observed on the main thread: success closes the fragment, and failure restores the
 * form and reports the error.
 */
package com.brivivel.android.app.fragments.profile;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ActiveDrawableEditText;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.conference.R;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

public class AddEmailFragment extends BaseAppFragment implements AppStageInjectable {

    /**
     * Package-visible so the binder can assign them. They are null before bind and after unbind.
     */
    ActiveDrawableEditText mEmailEditText;
    ActiveDrawableEditText mPasswordEditText;
    ProgressLayout mProgressLayout;

    /**
     * Set by injectMembers through the stage component. Both providers must be injected before the
     * first tap on the add button.
     */
    @Inject
    ReactiveDataFacade dataFacade;
    @Inject
    SocialProvider socialProvider;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_email;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // use the default typeface for the password field
        mPasswordEditText.setTypeface(Typeface.DEFAULT);
        // Masks typed characters while keeping the default typeface set just above.
        mPasswordEditText.setTransformationMethod(new PasswordTransformationMethod());
    }

    protected void onAddEmailClick() {

        // The email is checked before the password. Each failure marks only the first offending
        // field and returns, so at most one error shows per tap.
        String email = mEmailEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();

        if (TextUtils.isEmpty(email)) {
            mEmailEditText.setError(getString(R.string.please_enter_your_email_here));
            mEmailEditText.requestFocus();
            return;
        } else if(!email.contains("@")) {
            mEmailEditText.setError(getString(R.string.email_is_not_valid));
            mEmailEditText.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            mPasswordEditText.setError(getString(R.string.password_can_not_be_empty));
            mPasswordEditText.requestFocus();
            return;
        } else if (password.length() < 6) {
            mPasswordEditText.setError(getString(R.string.password_is_too_short));
            mPasswordEditText.requestFocus();
            return;
        }

        // Progress appears only after both checks pass, so an invalid tap leaves the form visible
        // and editable.
        mProgressLayout.switchState(ProgressLayout.State.PROGRESS);

        // The profile refresh starts only after profileConnect emits, and the refreshed profile is
        // what reaches the success handler. An error from either call goes to the error handler.
        addSubscription(socialProvider.profileConnect(email, password)
                .flatMap((result) -> dataFacade.updateProfile())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((profile) -> {
                    closeFragment();
                }, (error) -> {
                    // Restores the form so the user can correct the input and retry. The success
                    // path skips this because the fragment closes.
                    mProgressLayout.switchState(ProgressLayout.State.CONTENT);
                    // The fixed string is shown as the user-facing message. The last argument is a
                    // short label passed along with the error.
                    Utils.userError(getActivity(), error, getString(R.string.could_not_proceed_at_the_moment_error), "add email error");
                }));
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.add_email);
    }

    @Override
    public boolean startInModalMode() {
        return true;
    }

    @Override
    public void injectMembers(AppStageComponent appStageComponent) {
        appStageComponent.inject(this);
    }
}
