/*
 * Changes the account password from a modal screen. onViewCreated masks both password fields,
 * which must already be bound. A tap on the button runs onChangePasswordClicked: it validates the
 * two fields, shows progress, and sends both passwords through accountChangePassword. The response
 * is observed on the main thread. Success restores the content state and closes the fragment, and
 * any error restores it and shows a fixed alert. Unlike the email screens, no profile refresh
 * follows the change.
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
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.conference.R;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

public class ChangePasswordFragment extends BaseAppFragment implements AppStageInjectable {

    /**
     * Set by the binder. They are null before bind and after unbind.
     */
    ProgressLayout mProgressLayout;
    EditText currentPassword;
    EditText newPassword;

    /**
     * Injected through injectMembers before the button can be used.
     */
    @Inject
    SocialProvider socialProvider;

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_password;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // use the default typeface for the password fields
        currentPassword.setTypeface(Typeface.DEFAULT);
        newPassword.setTypeface(Typeface.DEFAULT);

        // Both fields hide their characters; the typefaces set above keep the default face.
        currentPassword.setTransformationMethod(new PasswordTransformationMethod());
        newPassword.setTransformationMethod(new PasswordTransformationMethod());
    }

    public void onChangePasswordClicked() {
        String currentPasswordText = currentPassword.getText().toString();
        String newPasswordText = newPassword.getText().toString();

        // The current password is checked first, then the new one is checked for presence and then
        // length. Each failure focuses its field and returns.
        if (TextUtils.isEmpty(currentPasswordText)) {
            currentPassword.setError(getString(R.string.please_enter_current_password));
            currentPassword.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(newPasswordText)) {
            newPassword.setError(getString(R.string.please_enter_new_password));
            newPassword.requestFocus();
            return;

        }

        // New passwords under six characters are rejected: "abc12" (5) fails, "abc123" passes. The
        // current password has no length check.
        if (newPasswordText.length() < 6) {
            newPassword.setError(getString(R.string.password_is_too_short));
            newPassword.requestFocus();
            return;
        }

        // Progress is shown only once all checks pass.
        mProgressLayout.switchState(ProgressLayout.State.PROGRESS);

        // The current password is passed first and the new one second. The emitted value goes
        // straight to the success handler.
        addSubscription(socialProvider.accountChangePassword(
                currentPasswordText, newPasswordText)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((profile) -> {
                    mProgressLayout.switchState(ProgressLayout.State.CONTENT);
                    closeFragment();
                },
                        (error) -> {
                            // The form comes back so the user can retry.
                            mProgressLayout.switchState(ProgressLayout.State.CONTENT);
                            // Every failure shows the same current-password alert, whatever the
                            // cause.
                            Utils.showAlert(getActivity(), getString(R.string.error_please_check_your_current_password));
                        }));
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.change_password);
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
