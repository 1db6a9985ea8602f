/*
 * Shows a masked access-code field and checks the typed text against a code passed in through the
 * fragment arguments. Create it with newInstance so that onCheckInClick can read both the expected
 * code and the flag. A match returns RESULT_OK with the flag to the hosting activity and finishes
 * that activity; any other entry leaves the screen open and shows an alert.
 */
package com.brivivel.android.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.confj9jxmu.R;

public class EventPasswordFragment extends BaseAppFragment {

    /**
     * This is public because the same key names both the argument and the extra in the result
     * intent, so the caller reads the flag back with this constant.
     */
    public static final String PARAM_IS_EVENTBRITE = "EventPasswordFragment.PARAM_IS_EVENTBRITE";

    private static final String PARAM_CODE = "EventPasswordFragment.PARAM_CODE";

    public static EventPasswordFragment newInstance(String code, boolean isEventbrite) {
        Bundle args = new Bundle();
        args.putString(PARAM_CODE, code);
        args.putBoolean(PARAM_IS_EVENTBRITE, isEventbrite);
        EventPasswordFragment fragment = new EventPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_event_password;
    }

    EditText accessCode;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The typeface is reset before masking so the field keeps the default font while
        // characters are shown as dots.
        accessCode.setTypeface(Typeface.DEFAULT);
        accessCode.setTransformationMethod(new PasswordTransformationMethod());

        // Focus is taken first because showSoftInput opens the keyboard for the focused view.
        accessCode.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(accessCode, 0);
    }

    public void onCheckInClick() {
        String code = getArguments().getString(PARAM_CODE);
        boolean isEventbrite = getArguments().getBoolean(PARAM_IS_EVENTBRITE);

        String etContent = accessCode.getText().toString();
        // Checks run in order: an exact match first, then an empty field (the enter-code prompt),
        // and anything else is treated as an invalid code.
        if (etContent.equals(code)) {
            Intent result = new Intent();
            result.putExtra(PARAM_IS_EVENTBRITE, isEventbrite);
            getActivity().setResult(Activity.RESULT_OK, result);
            getActivity().finish();
        } else if (TextUtils.isEmpty(etContent)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.please_enter_code)
                    .setMessage(R.string.please_enter_the_access_code)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.invalid_access_Code)
                    .setMessage(R.string.password_is_invalid_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.enter_password);
    }
}
