/*
 * Shows a zoomable exhibit map image downloaded from the URL in the fragment arguments.
 * onViewCreated picks a local file named after the URL and uses it if it is already on disk.
 * Otherwise, when the network is available, it downloads the file on the IO scheduler. On the main
 * thread it then puts a new subsampling image view into the frame layout. The progress layout
 * moves from progress to content, or to error when the URL is empty, the network is missing or the
 * download fails.
 */
package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseQueryFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request.Builder;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ExhibitMapQueryFragment extends BaseQueryFragment implements AppStageInjectable {

    public static final String PICASSO_TAG = "exhibit_map_loading_tag";

    FrameLayout frameLayout;
    @Inject OkHttpClient httpClient;

    private String mUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_query_exhibit_map;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map URL is stored under the base class's argument key.
        mUrl = getArguments().getString("BaseQueryFragment.PARAM_ARG");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressLayout.setHideMode(ProgressLayout.HideMode.INVISIBLE);
        progressLayout.switchState(ProgressLayout.State.PROGRESS);

        if (TextUtils.isEmpty(mUrl)) {
            progressLayout.switchState(ProgressLayout.State.ERROR);
            return;
        }

        // External app storage can be unavailable, in which case getExternalFilesDir returns null
        // and the internal files directory is used.
        File storageDir = getActivity().getExternalFilesDir(null);
        if (storageDir == null) {
            storageDir = getActivity().getFilesDir();
        }

        // URL-safe Base64 of the URL's UTF-8 bytes contains no slash, so it forms a single file
        // name. The same URL always maps to the same file, which makes the name the cache key.
        String fileName = ByteString.encodeUtf8(mUrl).base64Url();
        File mapFile = new File(storageDir, fileName);

        Observable<String> filePathObservable;
        if (mapFile.exists()) {
            // file exists, do not load it again
            filePathObservable = Observable.just(mapFile.getPath());
        } else {
            // file doesn't exist, load it and store to disc
            if (!Utils.isNetworkAvailable(getActivity())) {
                progressLayout.switchState(ProgressLayout.State.ERROR, getString(R.string.no_internet_connection));
                return;
            }
            filePathObservable = loadImageToDisc(mUrl, mapFile);
        }

        // Both branches end on the main thread because the view updates below must run there; the
        // subscription is handed to addSubscription.
        Subscription subscription = filePathObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filePath -> {
                    SubsamplingScaleImageView subsamplingScaleImageView = new SubsamplingScaleImageView(getActivity());
                    subsamplingScaleImageView.setMinimumDpi(80);
                    // Clearing the container first leaves the new image view as its only child.
                    frameLayout.removeAllViews();
                    frameLayout.addView(subsamplingScaleImageView);

                    subsamplingScaleImageView.setImage(ImageSource.uri(filePath));
                    progressLayout.switchState(ProgressLayout.State.CONTENT);
                }, throwable -> {
                    Timber.e(throwable, "can not save and load exhibit map %s", mUrl);
                    progressLayout.switchState(ProgressLayout.State.ERROR, getString(R.string.exhibit_map_loading_failed));
                });
        addSubscription(subscription);
    }

    @Override
    public void onDestroyView() {
        // Cancels any Picasso requests tagged with PICASSO_TAG before the view goes away.
        Picasso.with(getActivity()).cancelTag(PICASSO_TAG);
        super.onDestroyView();
    }

    private Observable<String> loadImageToDisc(String url, File outFile) {
        return RxUtils.async(() -> {
            Call call = httpClient.newCall(new Builder().url(url).build());
            try {
                Response response = call.execute();
                // A failed status throws before the output file is opened, so no file is created
                // for it; closing the body first releases the connection.
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new RuntimeException("UnSuccessful response");
                }

                // Try-with-resources closes the body source and the file sink even when copying
                // fails.
                try (BufferedSource source = response.body().source();
                     BufferedSink sink = Okio.buffer(Okio.sink(outFile))) {
                    source.readAll(sink);
                }
            } catch (IOException e) {
                // a partly written file would be taken for a cached map next time
                outFile.delete();
                throw new RuntimeException(e);
            }
            // The path is emitted as the observable's single value.
            return outFile.getPath();
        }, Schedulers.io());
    }

    @Override
    public void onQuerySelected(KeenHelper keenHelper, String objectId) {
        // Reports the selected object with the type and id stored in the arguments.
        keenHelper.reportObjectDetails(objectId,
                getArguments().getString("BaseQueryFragment.PARAM_TYPE"),
                getArguments().getString("BaseQueryFragment.PARAM_ID"),
                objectId,
                "feature");
    }

    @Override
    public void injectMembers(AppStageComponent injector) {
        injector.inject(this);
    }
}
