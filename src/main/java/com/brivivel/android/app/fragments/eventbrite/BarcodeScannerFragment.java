/*
 * Scans a ticket barcode with the camera and checks it with the server for the event id passed to
 * newInstance. onResume hides the action bar and starts the camera, and onPause reverses both. The
 * scanner calls handleResult with each decoded code. A successful verification returns the status
 * and attendee as RESULT_OK extras, using keys that EventbriteLoginFragment reads in its
 * onActivityResult. A failed one shows a ticket-not-found error.
 */
package com.brivivel.android.app.fragments.eventbrite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.eventbrite.EventbriteVerifyResponse;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;
import com.google.zxing.Result;

import javax.inject.Inject;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class BarcodeScannerFragment extends BaseAppFragment implements AppStageInjectable,
        ZXingScannerView.ResultHandler {

    /**
     * Argument key for the event id that newInstance stores and onCreate reads back.
     */
    public static final String EVENT_ID = "eventId";

    ZXingScannerView mScannerView;
    ProgressLayout mProgressLayout;
    @Inject SocialProvider socialProvider;

    /**
     * Event id sent with every barcode verification; it comes only from the fragment arguments.
     */
    private String mEventId;

    public static BarcodeScannerFragment newInstance(String eventId) {
        BarcodeScannerFragment fragment = new BarcodeScannerFragment();
        fragment.setArguments(Utils.fromStringPair(EVENT_ID, eventId));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventId = getArguments().getString(EVENT_ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_barcode_scanner;
    }

    @Override
    public boolean isBelowToolbar() {
        return true;
    }

    @Override
    public void handleResult(Result rawResult) {
        String barcode = rawResult.getText();
        // Progress is shown while the server checks the code, and finallyDo switches back to
        // content.
        mProgressLayout.switchState(ProgressLayout.State.PROGRESS);

        Observable<EventbriteVerifyResponse> observable = socialProvider.eventbriteVerifyBarcode(
                barcode, mEventId)
                .observeOn(AndroidSchedulers.mainThread())
                .finallyDo(() -> {
                    mProgressLayout.switchState(ProgressLayout.State.CONTENT);
                    // The camera is restarted on both success and error, so a failed lookup lets
                    // the user scan again without leaving the screen.
                    mScannerView.startCamera();
                });

        bindSubscription(observable.subscribe(eventbriteVerifyResponse -> {
            Intent intent = new Intent();
            // The extra keys are EventbriteLoginFragment's constants so that fragment can unpack
            // the result it started with startActivityForResult.
            intent.putExtra(EventbriteLoginFragment.PARAM_EVENTBRITE_STATUS, eventbriteVerifyResponse.status);
            intent.putExtra(EventbriteLoginFragment.PARAM_EVENTBRITE_ATTENDEE, eventbriteVerifyResponse.eventbriteAttendee);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }, throwable -> {
                    // A failed lookup shows the ticket-not-found message and keeps the scanner
                    // screen open.
                    Utils.userError(getActivity(),
                            throwable,
                            getString(R.string.ticket_not_found),
                            "barcode verify error");
                }
        ));
    }

    @Override
    public void injectMembers(AppStageComponent component) {
        component.inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers this fragment so decoded barcodes are delivered to handleResult.
        mScannerView.setResultHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getBaseActivity().getSupportActionBar().hide();
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        // The action bar is restored and the camera stopped before super.onPause, reversing what
        // onResume did.
        getBaseActivity().getSupportActionBar().show();
        mScannerView.stopCamera();
        super.onPause();
    }
}
