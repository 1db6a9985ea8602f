/*
 * Changes the account email after the user confirms the current password, in a modal screen. A tap
 * on the bound button runs onChangePasswordClicked, which checks both fields and switches to the
 * progress state. It then sends the new email and current password through
 * accountChangeCredentials, followed by a profile refresh from the data facade. Results are
 * observed on the main thread. Success restores the content state and closes the fragment; any
 * failure restores it and shows one fixed alert.
 */
package com.brivivel.android.app.fragments.profile;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.conference.R;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

public class ChangeEmailFragment extends BaseAppFragment implements AppStageInjectable {

    /**
     * Assigned by the binder. They are null before bind and after unbind.
     */
    ProgressLayout mProgressLayout;
    EditText currentPassword;
    EditText newEmail;

    /**
     * Injected through injectMembers. Both must be set before the submit button is tapped.
     */
    @Inject
    SocialProvider socialProvider;
    @Inject
    ReactiveDataFacade dataFacade;

    public static ChangeEmailFragment newInstance() {
        return new ChangeEmailFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_email;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // use the default typeface for the password field
        currentPassword.setTypeface(Typeface.DEFAULT);
        // Only the current-password field is masked; the new email stays readable.
        currentPassword.setTransformationMethod(new PasswordTransformationMethod());
    }

    /**
     * Submits the email change. The binder calls it for the change_password button.
     */
    public void onChangePasswordClicked() {
        String currentPasswordText = currentPassword.getText().toString();
        String newEmailText = newEmail.getText().toString();

        // Checks run in order: password present, email present, email shape. The first failure
        // sets its error, focuses the field and returns.
        if (TextUtils.isEmpty(currentPasswordText)) {
            currentPassword.setError(getString(R.string.please_enter_current_password));
            currentPassword.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(newEmailText)) {
            newEmail.setError(getString(R.string.please_enter_new_email));
            newEmail.requestFocus();
            return;
        }

        // Only an "@" is required: "me@x" passes, "me.x" gets please_enter_valid_email.
        if (TextUtils.isEmpty(newEmailText) || !newEmailText.contains("@")) {
            newEmail.setError(getString(R.string.please_enter_valid_email));
            newEmail.requestFocus();
            return;
        }

        mProgressLayout.switchState(ProgressLayout.State.PROGRESS);
        addSubscription(socialProvider
                .accountChangeCredentials(newEmailText, currentPasswordText)
                .flatMap((result) -> dataFacade.updateProfile()) // update profile
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((profile) -> {
                    mProgressLayout.switchState(ProgressLayout.State.CONTENT);
                    closeFragment();
                },
                        (error) -> {
                            mProgressLayout.switchState(ProgressLayout.State.CONTENT);
                            // Every error, including a failed profile refresh, shows the same
                            // check-your-current-password alert.
                            Utils.showAlert(getActivity(), getString(R.string.error_please_check_your_current_password));
                        }));
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.change_email);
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
