package com.brivivel.android.app.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

public class RequestADemoFragment extends BaseAppFragment implements AppStageInjectable {
    protected View formContainer;
    protected View successContainer;
    protected ProgressLayout progressLayout;
    protected View submitButton;
    protected TextView nameEditText;
    protected TextView emailEditText;
    protected TextView phoneEditText;

    @Inject HoustonProvider houstonProvider;

    public static RequestADemoFragment newInstance() {
        RequestADemoFragment f = new RequestADemoFragment();
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_request_a_demo;
    }

    public void onSubmitClick() {
        // Without a network only the alert is shown; nothing is validated or sent.
        if (Utils.isNetworkAvailable(getActivity())) {
            String name = nameEditText.getText().toString();
            String email = emailEditText.getText().toString();
            String phone = phoneEditText.getText().toString();
            // Checks stop at the first failure, which sets an error on that field and focuses it.
            // The order is a blank or spaces-only name, then a blank email, then an email without
            // '@'. For example "ab.cd" fails the third check, while "a@b" passes.
            if (TextUtils.isEmpty(name.trim())) {
                nameEditText.setError(getString(R.string.please_enter_your_name));
                nameEditText.requestFocus();
            } else if (TextUtils.isEmpty(email.trim())) {
                emailEditText.setError(getString(R.string.please_enter_email));
                emailEditText.requestFocus();
            } else if (!email.contains("@") ) {
                emailEditText.setError(getString(R.string.please_enter_valid_email));
                emailEditText.requestFocus();
            } else {
                // The form is hidden while the request runs. The values are sent untrimmed, and
                // the phone is not checked, so it may be empty.
                progressLayout.switchState(ProgressLayout.State.PROGRESS);
                formContainer.setVisibility(View.GONE);
                addSubscription(houstonProvider
                        .requestADemo(name, email, "", phone)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(success -> {
                            // On success the form stays hidden and the success panel shows. On
                            // failure an alert appears and the form comes back with its entered
                            // text, so the user can submit again.
                            if (success) {
                                progressLayout.switchState(ProgressLayout.State.CONTENT);
                                formContainer.setVisibility(View.GONE);
                                successContainer.setVisibility(View.VISIBLE);
                            } else {
                                Utils.showAlert(getActivity(), getString(R.string.error));
                                progressLayout.switchState(ProgressLayout.State.CONTENT);
                                formContainer.setVisibility(View.VISIBLE);
                                successContainer.setVisibility(View.GONE);
                            }
                            // Hides the soft keyboard after either outcome, but only if some view
                            // in the activity still has focus.
                            View view = getActivity().getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }));
            }
        } else {
            Utils.showAlert(getActivity(), getString(R.string.alert), getString(R.string.no_internet_connection));
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.request_a_demo);
    }

    @Override
    public void injectMembers(AppStageComponent component) {
        component.inject(this);
    }
}
