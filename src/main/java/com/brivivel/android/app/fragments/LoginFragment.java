/*
 * Shows an email and password sign-in form with a child panel of social sign-in buttons. A button
 * click calls attemptLogin, which checks the two fields in order. When both are filled, it shows
 * the progress state and passes the login stream, with friendlier error text, to loginOrRegister
 * in the base class. Each social button reports back through the SocialButtonsListener methods,
 * which turn the provider into an id for startSocialLogin. The forgot-password text opens the
 * first reset-password screen in the hosting activity.
 */
package com.brivivel.android.app.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseLoginFragment;
import com.brivivel.android.app.fragments.profile.ResetPasswordStep1Fragment;
import com.brivivel.android.app.model.profile.LoginResponse;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;

public class LoginFragment extends BaseLoginFragment implements SocialButtonsFragment.SocialButtonsListener {

    /**
     * Set through LoginFragmentBuilder in newInstance and copied into the email field once the
     * view exists.
     */
    public String initialEmail;

    // Views are bound by LoginFragment$$ViewBinder
    ProgressLayout progressLayout;
    EditText emailEditText;
    EditText passwordEditText;
    TextView forgotPasswordTextView;

    public static LoginFragment newInstance(String initialEmail) {
        return new LoginFragmentBuilder()
                .initialEmail(initialEmail)
                .build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on a fresh start: after recreation the child fragment manager restores the
        // existing SocialButtonsFragment, and adding another would put a second one in the
        // container.
        if(savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.social_buttons_container, new SocialButtonsFragment())
                    .commit();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailEditText.setText(initialEmail);
        Utils.clickify(
                forgotPasswordTextView,
                getString(R.string.forgot_password_question),
                this::openResetPasswordStep);

        // The default typeface is set first and the password mask applied again afterwards, so the
        // field shows masked characters in the normal font.
        passwordEditText.setTypeface(Typeface.DEFAULT);
        passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
    }

    final void openResetPasswordStep() {
        getBaseActivity()
                .switchContent(ResetPasswordStep1Fragment.newInstance());
    }

    protected void attemptLogin() {
        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        // Email is checked before password, so with both fields empty only the email field gets
        // the error and focus; login starts only when both are non-empty.
        if(TextUtils.isEmpty(email)) {
            emailEditText.setError(getString(R.string.please_enter_your_email_here));
            emailEditText.requestFocus();
        } else if(TextUtils.isEmpty(password)) {
            passwordEditText.setError(getString(R.string.please_enter_your_password_here));
            passwordEditText.requestFocus();
        } else {
            loginWithEmail(email, password);
        }
    }

    private void loginWithEmail(String email, String password) {
        showProgress();
        // Each successful response is mapped to false, and both listed server error messages are
        // shown as the same incorrect email or password text.
        loginOrRegister(socialProvider.login(email, password)
                        .map(LoginFragment::ignoreResponse)
                        .compose(RxUtils.explainRpcErrors(
                                "wrong_email_pass", getString(R.string.incorrect_email_or_password),
                                "Email not found", getString(R.string.incorrect_email_or_password)
                        )),
                email);
    }

    /**
     * Returns false whatever the response holds.
     */
    static Boolean ignoreResponse(LoginResponse response) {
        return false;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.log_in);
    }

    @Override
    protected void showProgress() {
        progressLayout.switchState(ProgressLayout.State.PROGRESS);
    }

    @Override
    protected void hideProgress() {
        progressLayout.switchState(ProgressLayout.State.CONTENT);
    }

    /**
     * Each of the four provider callbacks below funnels into this method with its Utils id.
     */
    public void onSocialButtonClicked(int type) {
        startSocialLogin(type);
    }

    @Override
    public void onLinkedInClick() {
        onSocialButtonClicked(Utils.LINKEDIN_ID);
    }

    @Override
    public void onFacebookClick() {
        onSocialButtonClicked(Utils.FACEBOOK_ID);
    }

    @Override
    public void onTwitterClick() {
        onSocialButtonClicked(Utils.TWITTER_ID);
    }

    @Override
    public void onGooglePlusClick() {
        onSocialButtonClicked(Utils.GOOGLE_PLUS_ID);
    }

    @Override
    public void injectMembers(AppStageComponent component) {
        component.inject(this);
    }
}
