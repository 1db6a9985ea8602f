/*
 * Shows an RSS feed as a searchable list inside a pager page. Each refresh pushes a signal into a
 * subject, and switchMap turns that signal into a feed request. The first img src in each entry's
 * content becomes that entry's picture. In onViewCreated, the feed stream, with an error alert and
 * endless retry, is combined with the parent pager's search stream, and the filtered entries are
 * swapped into the adapter. onCreate must build the feed stream before onViewCreated subscribes to
 * it, and the parent fragment must be a PagerFragment.
 */
package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brivivel.android.app.adapters.guide.NewsAdapter;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseQueryFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.rss.RssFeed;
import com.brivivel.android.app.rest.RssClient;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.FeaturesUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.UtilityFunctions;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public class NewsQueryFragment extends BaseQueryFragment
        implements SwipeRefreshLayout.OnRefreshListener, AppStageInjectable {

    /**
     * Each onNext asks for a fresh load. A PublishSubject drops signals sent while nothing is
     * subscribed, so a refresh only counts once onViewCreated has subscribed.
     */
    private PublishSubject<Void> updateRequests;
    private Observable<RssFeed> mRssFeedObservable;

    @Inject
    RssClient rssClient;

    TextView emptyTextView;

    /**
     * Captures the src value of an img tag quoted with double or single quotes, and reluctant
     * quantifiers stop at the first closing quote. For <img alt=x src='a.png'>, group 1 is a.png.
     */
    private static final Pattern FIND_IMAGE_SRC_PATTERN = Pattern.compile("<img.+?src=[\\\"'](.+?)[\\\"'].*?>");

    private String mFeedUrl;
    private String mIcon;

    public NewsQueryFragment() {
        updateRequests = PublishSubject.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values are read once here; the feed stream captures the URL, and onViewCreated
        // resolves the icon.
        mFeedUrl = getArguments().getString("BaseQueryFragment.PARAM_ARG");
        mIcon = getArguments().getString("BaseQueryFragment.PARAM_ICON");
        // switchMap drops a feed request still running when a new refresh arrives, so only the
        // latest load reaches the list. The client is called with a fixed second argument of 50.
        mRssFeedObservable = updateRequests.switchMap(aVoid -> rssClient.getRssFeed(mFeedUrl, 50)
                .map(i -> i.responseData.feed))
                .doOnNext(feed -> {
                    // Use the first image of each entry as its picture
                    for (RssFeed.RssEntry rssEntry : feed.entries) {
                        Matcher imgMatcher =
                                FIND_IMAGE_SRC_PATTERN.matcher(rssEntry.content);
                        // Only the first match is used, and entries without an img tag keep their
                        // existing imageURL.
                        if (imgMatcher.find()) {
                            rssEntry.imageURL = imgMatcher.group(1);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Timber.d("getParentFragment()" + getParentFragment());
        super.onViewCreated(view, savedInstanceState);

        refreshLayout.setOnRefreshListener(this);

        // With no network, the error is shown and no first load is requested. The feed is still
        // subscribed, so a later refresh in this view loads the list.
        boolean networkAvailable = Utils.isNetworkAvailable(getActivity());
        if (!networkAvailable) {
            progressLayout.switchState(ProgressLayout.State.ERROR,
                    getString(R.string.no_internet_connection));
            emptyTextView.setVisibility(View.GONE);
        } else {
            progressLayout.switchState(ProgressLayout.State.PROGRESS);
        }
        {

            int iconResId = FeaturesUtils.getIconResource(getActivity(), mIcon);
            final NewsAdapter adapter = new NewsAdapter(getActivity(),
                    iconResId);
            listView.setAdapter(adapter);

            // doOnEach also fires for errors and completion, so both spinners stop whether the
            // load worked or not. retry resubscribes after an error, and since the subject replays
            // nothing, the next load waits for the next refresh.
            Observable<RssFeed> rssFeedWithErrorHandling =
                    mRssFeedObservable.doOnEach(next -> {
                                progressLayout.switchState(ProgressLayout.State.CONTENT);
                                refreshLayout.setRefreshing(false);
                            })
                            .doOnError(throwable -> {
                                Timber.e(throwable, "Error while loading News from %s", mFeedUrl);
                                Utils.showAlert(getActivity(),
                                        getString(R.string.incorrect_news_feed_url));
                            }).retry();

            // This cast fails unless the fragment is hosted as a child of a PagerFragment.
            PagerFragment pagerFragment = (PagerFragment) getParentFragment();

            Observable<String> queryAndEmptyText =
                    pagerFragment.searchObs.doOnNext(query -> {
                        if (query == null) {
                            emptyTextView.setText("");
                        } else {
                            emptyTextView.setText(getString(R.string.no_results_found_for_s, query));
                        }
                    });

            // Filter the feed entries by the current search query
            Observable<List<RssFeed.RssEntry>> entryObs =
                    Observable.combineLatest(rssFeedWithErrorHandling, queryAndEmptyText,
                            (rssFeed, query) -> {
                                // A missing or empty feed becomes a null list, which the
                                // subscriber handles differently from an empty filter result.
                                if (rssFeed != null && rssFeed.entries != null && !rssFeed.entries.isEmpty()) {
                                    // Matching ignores case and checks the title and the snippet,
                                    // and a null or empty query keeps every entry. For the query
                                    // "rx", the title "Intro to RxJava" matches.
                                    return Observable.from(rssFeed.entries)
                                            .filter(entry -> TextUtils.isEmpty(query) ||
                                                    entry.title.toLowerCase().contains(query.toLowerCase()) ||
                                                    entry.contentSnippet.toLowerCase().contains(query.toLowerCase()))
                                            .toList();
                                } else {
                                    return Observable.just((List<RssFeed.RssEntry>) null);
                                }
                            })
                            .flatMap(UtilityFunctions.identity());

            addSubscription(entryObs.subscribe(entries -> {
                    adapter.swap(entries);
                    // A null list (no feed) hides the empty text. An empty filtered list shows the
                    // no-results message, and any other list hides it.
                    if (entries == null) {
                        emptyTextView.setVisibility(View.GONE);
                    } else {
                        emptyTextView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }
            ));

            // The first load is requested only after subscribing, since the subject would drop an
            // earlier signal.
            if (networkAvailable) {
                onRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Hides the no-results text while loading; it shows again only if the new result is empty.
        emptyTextView.setVisibility(View.GONE);
        updateRequests.onNext((Void) null);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RssFeed.RssEntry rssEntry = (RssFeed.RssEntry) parent.getAdapter().getItem(position);

        // The date label stays empty when the entry has no published date.
        String dateLabel = "";
        if(rssEntry.publishedDate != null) {
            // Date and time use the device's date and time formats, joined by a space.
            dateLabel = String.format("%s %s",
                    DateFormat.getDateFormat(getBaseActivity()).format(rssEntry.publishedDate),
                    DateFormat.getTimeFormat(getBaseActivity()).format(rssEntry.publishedDate));
        }

        NewsDetailsFragment newsDetailsF = NewsDetailsFragment.newInstance(
                getArguments().getString("BaseQueryFragment.PARAM_FEATURE_NAME"),
                rssEntry.title,
                rssEntry.link,
                dateLabel,
                rssEntry.content);
        getBaseActivity().switchContent(newsDetailsF);
    }

    @Override
    public void onQuerySelected(KeenHelper keenHelper, String parentOrDefaultFeatureId) {
        // The parent or default feature id is passed as both the first and the fourth argument,
        // along with the type and id read from the arguments.
        keenHelper.reportObjectDetails(parentOrDefaultFeatureId,
                getArguments().getString("BaseQueryFragment.PARAM_TYPE"),
                getArguments().getString("BaseQueryFragment.PARAM_ID"),
                parentOrDefaultFeatureId, "feature");
    }

    @Override
    public void injectMembers(AppStageComponent component) {
        component.inject(this);
    }
}
