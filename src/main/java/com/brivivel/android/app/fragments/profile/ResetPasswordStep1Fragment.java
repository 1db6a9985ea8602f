/*
 * Runs the first step of a password reset in a modal screen. A tap on the bound button sends the
 * typed email to profileForgotPassword and shows progress while it waits. The reply is observed on
 * the main thread. On success the second step opens with the same email and this fragment closes.
 * On failure the form returns with a fixed email-check alert.
 */
package com.brivivel.android.app.fragments.profile;

import android.content.Context;
import android.widget.EditText;

import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.conference.R;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

public class ResetPasswordStep1Fragment extends BaseAppFragment implements AppStageInjectable {

    EditText mEmailEditText;
    ProgressLayout mProgressLayout;

    /**
     * Injected through injectMembers; it must be set before the button is tapped.
     */
    @Inject
    SocialProvider socialProvider;

    public static ResetPasswordStep1Fragment newInstance() {
        return new ResetPasswordStep1Fragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reset_step_1_password;
    }

    /**
     * No local check runs. The text, even if empty, goes to the provider, and any rejection
     * arrives through the error handler.
     */
    public void onRequestResetCodeClick() {
        mProgressLayout.switchState(ProgressLayout.State.PROGRESS);
        // The captured email is reused by the success lambda for the next step.
        String email = mEmailEditText.getText().toString();
        addSubscription(socialProvider.profileForgotPassword(email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                    mProgressLayout.switchState(ProgressLayout.State.CONTENT);
                    // The next step is switched in before this one closes, and it receives the
                    // email so the reset continues for the same address.
                    getBaseActivity().switchContent(ResetPasswordStep2Fragment.newInstance(email));
                    closeFragment();
                },
                 (error) -> {
                     mProgressLayout.switchState(ProgressLayout.State.CONTENT);
                     // Any failure shows the same check-your-email alert.
                     Utils.showAlert(getActivity(), getString(R.string.error_please_check_your_email));
                 }));
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.forgot_password);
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
