/*
 * Shows an about-this-app screen with an app id and version label, plus actions for requesting a
 * demo, emailing support and dialling a phone number. The binder attaches the click handlers when
 * onCreateView binds the layout. Both contact actions show an alert instead of crashing when no
 * app can handle the intent.
 */
package com.brivivel.android.app.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.ui.Source;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.conference.R;

public class PoweredByBrivivelFragment extends BaseAppFragment {

    /**
     * Android recreates fragments through a public no-argument constructor, so one is required.
     */
    public PoweredByBrivivelFragment() {}

    public static PoweredByBrivivelFragment newInstance() {
        return new PoweredByBrivivelFragment();
    }

    protected View mRequestADemoButton;
    protected View mContactUsEmailContainer;
    protected View mContactUsCallContainer;
    TextView mAppIDView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_powered_by_brivivel, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The app id comes from the hosting activity; the version label is a fixed string.
        mAppIDView.setText(String.format("App ID: %s   Version: %s", getBaseActivity().appId, "v2.6.6.5"));
    }

    public void onRequestADemoClick() {
        // The demo screen replaces this content, with the source marked as a fragment.
        getBaseActivity().switchContent(RequestADemoFragment.newInstance(), Source.FRAGMENT, false);
    }

    public void onContactUsViaEmailClick() {
        // The message/rfc822 type asks for email apps. The chooser lets the user pick one, and its
        // absence is caught below.
        Intent sendEmail = new Intent(android.content.Intent.ACTION_SEND);
        sendEmail.setType("message/rfc822");
        sendEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
        try {
            startActivity(Intent.createChooser(sendEmail, getString(R.string.send_email)));
        } catch (ActivityNotFoundException e) {
            Utils.showAlert(getActivity(), getString(R.string.there_are_no_email_client_installed));
        }
    }
    public void onContactUsViaCallClick() {
        // ACTION_DIAL only opens the dialler with the number filled in; it does not place the
        // call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:1-555-010-0100"));
        try {
            startActivity(callIntent);
        } catch (ActivityNotFoundException e) {
            Utils.showAlert(getActivity(), getString(R.string.cant_find_app_to_call));
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.about_this_app);
    }
}
