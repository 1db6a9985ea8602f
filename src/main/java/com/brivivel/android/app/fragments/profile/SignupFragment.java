/*
 * Provides an email sign-up screen built on BaseLoginFragment. submit checks the email and
 * password fields, then signupWithEmail registers through socialProvider and hands the result to
 * loginOrRegister along with the email. showProgress and hideProgress switch the ProgressLayout
 * between its progress and content states. The options menu offers a switch to the login screen,
 * opened for a result, and a successful login there closes this fragment. The info text carries
 * tappable links to the bundled terms and privacy pages.
 */
package com.brivivel.android.app.fragments.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivel.android.app.activities.ModalActivity;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.LoginFragmentBuilder;
import com.brivivel.android.app.fragments.WebViewFragment;
import com.brivivel.android.app.fragments.base.BaseLoginFragment;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;

public class SignupFragment extends BaseLoginFragment {
    /**
     * Marks the login screen's result in onActivityResult; other request codes go to the base
     * class.
     */
    private static final int LOGIN_REQUEST_CODE = 27;

    /**
     * @deprecated use {@link SignupFragmentBuilder}
     */
    @Deprecated
    public static SignupFragment newInstance() {
        return new SignupFragmentBuilder().build();
    }

    ProgressLayout progressLayout;
    EditText emailEditText;
    EditText passwordEditText;
    TextView signUpInfoTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, Android does not call onCreateOptionsMenu, and the login menu item does
        // not appear.
        setHasOptionsMenu(true);
    }

    @Override
    protected void showProgress() {
        progressLayout.switchState(ProgressLayout.State.PROGRESS);
    }

    @Override
    protected void hideProgress() {
        progressLayout.switchState(ProgressLayout.State.CONTENT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign_up;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // State saving is off for this view, so a restored state does not replace the text set up
        // by the clickify calls below on each view creation.
        signUpInfoTextView.setSaveEnabled(false);
        // Each clickify call ties a label within the info text to an action that opens the
        // matching asset HTML page in a WebViewFragment hosted by ModalActivity.
        Utils.clickify(signUpInfoTextView, getString(R.string.toc), () ->
                startActivity(ModalActivity.intent(getBaseActivity(),
                        WebViewFragment.newInstance(getString(R.string.toc), "file:///android_asset/terms.html", true))));
        Utils.clickify(signUpInfoTextView, getString(R.string.privacy_policy), () ->
                startActivity(ModalActivity.intent(getBaseActivity(),
                        WebViewFragment.newInstance(getString(R.string.privacy_policy), "file:///android_asset/privacy_policy.html", true))));

        passwordEditText.setTypeface(Typeface.DEFAULT);
        passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
    }

    protected void submit() {
        final String email = emailEditText.getText().toString();
        final String password = passwordEditText.getText().toString();

        // Checks run in order and return at the first failure: empty email, an email without "@"
        // ("user.example.com" fails while "a@b" passes), empty password, then a password shorter
        // than six characters.
        if (TextUtils.isEmpty(email)) {
            emailEditText.setError(getString(R.string.please_enter_your_email_here));
            emailEditText.requestFocus();
            return;
        }

        if (!email.contains("@")) {
            emailEditText.setError(getString(R.string.email_is_not_valid));
            emailEditText.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            passwordEditText.setError(getString(R.string.password_can_not_be_empty));
            passwordEditText.requestFocus();
            return;
        }

        if (password.length() < 6) {
            passwordEditText.setError(getString(R.string.password_is_too_short));
            passwordEditText.requestFocus();
            return;
        }

        signupWithEmail(email, password);
    }

    private void signupWithEmail(String email, String password) {
        showProgress();

        // Any parsed register response becomes true. explainRpcErrors takes pairs of server error
        // text and the message to show in its place, and loginOrRegister receives the resulting
        // stream with the email.
        loginOrRegister(socialProvider.register(email, password)
                // login executed successfully if response was parsed
                .map(response -> true)
                .compose(RxUtils.explainRpcErrors(
                        "wrong_email_pass", getString(R.string.incorrect_email_or_password),
                        "Email not found", getString(R.string.incorrect_email_or_password),
                        "Registration is closed", getString(R.string.error_not_in_invite_list)
                )), email);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.sign_up);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.signup, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        // The login screen is opened for a result and receives this fragment's nextEventId.
        if (item.getItemId() == R.id.login_menu_item) {
            startActivityForResult(
                    ModalActivity.intent(getBaseActivity(),
                            new LoginFragmentBuilder().nextEventId(nextEventId).build(), true),
                    LOGIN_REQUEST_CODE);
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the login request closes sign-up; a cancelled login leaves it open.
        if (requestCode == LOGIN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                closeFragment();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void injectMembers(AppStageComponent component) {
        component.inject(this);
    }
}
