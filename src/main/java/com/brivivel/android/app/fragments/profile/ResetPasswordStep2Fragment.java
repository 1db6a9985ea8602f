/*
 * Handles the second step of a password reset: the user enters a reset code and a new password,
 * and the fragment validates both and sends them with the stored email through SocialProvider. The
 * view binder fills the view fields and routes the button to onRequestResetCodeClick, while Dagger
 * fills socialProvider through injectMembers. A successful call shows a toast and closes the
 * fragment. A failure returns the layout to its content state and shows an alert.
 */
package com.brivivel.android.app.fragments.profile;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;

import rx.android.schedulers.AndroidSchedulers;
import javax.inject.Inject;

public class ResetPasswordStep2Fragment extends BaseAppFragment implements AppStageInjectable {

    public static ResetPasswordStep2Fragment newInstance(String email) {
        return new ResetPasswordStep2FragmentBuilder(email).build();
    }

    @Inject SocialProvider socialProvider;
    ProgressLayout progressLayout;
    EditText resetCodeView;
    EditText newPasswordView;

    /**
     * The account email the reset applies to; here it is only read, when the request is sent.
     */
    String email;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The default typeface plus a PasswordTransformationMethod keeps the field masked while
        // drawing it in the regular font.
        newPasswordView.setTypeface(Typeface.DEFAULT);
        newPasswordView.setTransformationMethod(new PasswordTransformationMethod());
    }

    public void onRequestResetCodeClick() {
        final String email = this.email;
        final String resetCode = resetCodeView.getText().toString();
        final String newPassword = newPasswordView.getText().toString();

        // Checks run in order and stop at the first failure, marking that field and focusing it:
        // empty code, empty password, then a password under six characters. So "abc12" (length 5)
        // is rejected and "abc123" passes.
        if (TextUtils.isEmpty(resetCode)) {
            resetCodeView.setError(getString(R.string.please_enter_reset_code));
            resetCodeView.requestFocus();
        } else if (TextUtils.isEmpty(newPassword)) {
            newPasswordView.setError(getString(R.string.please_enter_new_password));
            newPasswordView.requestFocus();
        } else if (newPassword.length() < 6) {
            newPasswordView.setError(getString(R.string.password_is_too_short));
            newPasswordView.requestFocus();
        } else {
            progressLayout.switchState(ProgressLayout.State.PROGRESS);

            addSubscription(socialProvider
                    .profileResetPassword(email, resetCode, newPassword)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        // success
                        Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_LONG).show();
                        closeFragment();
                    }, error -> {
                        // Only the error path restores the content state, so the user can correct
                        // the code and try again.
                        progressLayout.switchState(ProgressLayout.State.CONTENT);
                        Utils.showAlert(getActivity(), getString(R.string.invalid_pin_please_try_again));
                    }));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reset_step_2_password;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.reset_password);
    }

    @Override
    public boolean startInModalMode() {
        return true;
    }

    @Override
    public void injectMembers(AppStageComponent component) {
        component.inject(this);
    }
}
