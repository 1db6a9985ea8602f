/*
 * Shows a paged list of tweets for one query (a user timeline when the query starts with "@",
 * otherwise a Twitter search), filtered by the text coming from the parent pager's search stream.
 * A pull-to-refresh (or the initial start) begins a fresh chunk stream; reaching the list's end
 * pushes a load-next signal that the chunk stream pairs with the oldest tweet id seen so far to
 * fetch older tweets. The pages are accumulated, combined with the latest search text and swapped
 * into the adapter. The menu's new-tweet action checks app login, then Twitter connection, before
 * opening the tweet composer.
 */
package com.brivivel.android.app.fragments.guide;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drasanex.lib.SocialNetworkManager;
import com.drasanex.lib.listener.OnLoginCompleteListener;
import com.brivivel.android.app.adapters.guide.TwitterAdapter;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.base.BaseQueryFragment;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.utils.AppMetadataHelper;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;
import com.jakewharton.rxbinding.support.v4.widget.RxSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.UtilityFunctions;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import timber.log.Timber;

import twitter4j.Paging;
import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterQueryFragment extends BaseQueryFragment implements
        OnLoginCompleteListener, AppStageInjectable {

    /**
     * Assigned by the generated view binder, so it is only usable between bind and unbind.
     */
    TextView mEmptyTextView;

    private Twitter mTwitter;
    private String mQuery;

    SocialNetworkManager socialNetworkManager;
    /**
     * Set true by the scroll listener's compareAndSet and reset when a search terminates, so at
     * most one next-page request is signalled while a fetch is running.
     */
    AtomicBoolean searchInProgress = new AtomicBoolean(false);

    @Inject ReactiveDataFacade reactiveDataFacade;
    @Inject FlowUtils flowUtils;
    @Inject AppMetadataHelper appMetadataHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        //consumer key and consumer secret are read from string resources.
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(getString(R.string.twitter_key));
        builder.setOAuthConsumerSecret(getString(R.string.twitter_secret));

        Configuration configuration = builder.build();
        TwitterFactory factory = new TwitterFactory(configuration);
        mTwitter = factory.getInstance();
        // The client is authorised with app-level access credentials from resources, so reading
        // tweets does not depend on the user's own Twitter login.
        AccessToken accessToken = new AccessToken(getString(R.string.twitter_access_token),
                getString(R.string.twitter_access_secret));
        mTwitter.setOAuthAccessToken(accessToken);

        mQuery = getArguments().getString("BaseQueryFragment.PARAM_ARG");

        socialNetworkManager = SocialManagerUtils.initializeSocialManager(this);
        // The login listener can only be attached once the manager has finished initialising, so
        // it is registered from the completion callback.
        socialNetworkManager.setOnInitializationCompleteListener(() -> socialNetworkManager.getTwitterSocialNetwork().setOnLoginCompleteListener(this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressLayout.switchState(ProgressLayout.State.PROGRESS);

        TwitterAdapter adapter = new TwitterAdapter(getActivity(), new ArrayList<>());
        listView.setAdapter(adapter);

        // startWith(null) makes the first load happen without any swipe; each refresh also hides
        // the empty-state text until new results arrive.
        Observable<Void> refreshTrigger =
                RxSwipeRefreshLayout.refreshes(refreshLayout)
                        .startWith((Void) null)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .doOnNext(v -> mEmptyTextView.setVisibility(View.GONE));

        PublishSubject<Void> loadNextTrigger = PublishSubject.create();
        // requests the next page once the end of the list is reached
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 10 and visibleItemCount 5 with totalItemCount 15 gives
                // 15 >= 15, so a page is requested; the totalItemCount > 0 check keeps an empty
                // list from triggering before the first page arrives.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && searchInProgress.compareAndSet(false, true)) {
                    loadNextTrigger.onNext((Void) null);
                }
            }
        });

        // switchMap drops the previous chunk stream, including its accumulated pages and last id,
        // so each refresh restarts from the newest tweets.
        Observable<List<Status>> reload = refreshTrigger.switchMap(v -> tweetChunks(mQuery, loadNextTrigger)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(error -> {
                    refreshLayout.setRefreshing(false);
                    showSearchError(error);
                })
                .onErrorResumeNext(Observable.<List<Status>>empty()));

        // combineLatest re-filters the current tweets each time the search text changes, without a
        // new network request; the parent fragment must be a PagerFragment.
        addSubscription(Observable.combineLatest(reload, ((PagerFragment) getParentFragment()).searchObs.doOnNext(query -> {
                    if (query == null) {
                        mEmptyTextView.setText("");
                    } else {
                        mEmptyTextView.setText(getString(R.string.no_results_found_for_s, query));
                    }
                }),
                (tweets, searchQuery) -> {
                    // A null or empty page result becomes a single null, which the subscriber
                    // passes to the adapter and treats as no empty-state message.
                    if (tweets == null || tweets.isEmpty()) {
                        return Observable.just((List<Status>) null);
                    } else {
                        return Observable.from(tweets)
                                .filter(tweet -> TextUtils.isEmpty(searchQuery) || tweet.getText().toLowerCase().contains(searchQuery.toLowerCase()))
                                .toList();
                    }
                })
                .flatMap(UtilityFunctions.identity())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((tweets) -> {
                    progressLayout.switchState(ProgressLayout.State.CONTENT);

                    refreshLayout.setRefreshing(false);
                    adapter.swap(tweets);

                    if (tweets == null) {
                        mEmptyTextView.setVisibility(View.GONE);
                    } else {
                        mEmptyTextView.setVisibility(tweets.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, this::showSearchError)
        );
    }

    private void showSearchError(Throwable error) {
        progressLayout.switchState(ProgressLayout.State.ERROR,
                getString(R.string.no_internet_connection));

        mEmptyTextView.setVisibility(View.GONE);

        Timber.e(error, "twitter search");
    }

    private Observable<List<Status>> tweetChunks(String query, Observable<Void> loadNextTrigger) {
        // Starts at null so the first search has no upper id bound.
        final BehaviorSubject<Long> lastId = BehaviorSubject.create((Long) null);

        // zip pairs each new lastId with one load signal; the start value pairs with the startWith
        // signal for the first page, and each later page needs both a new id from the previous
        // result and a new scroll signal.
        Observable<Observable<List<Status>>> observable = Observable.zip(lastId, loadNextTrigger.startWith((Void) null), (id, trigger) -> {
            return search(query, id)
                    .doOnNext(result -> {
                        if (result != null && !result.isEmpty()) {
                            // The smallest id is the oldest tweet. Example: ids 100 to 120 give
                            // 100, and the next search asks for ids up to 99.
                            Status lastTweet = Collections.min(result, Utils.compareBy(Status::getId));
                            lastId.onNext(lastTweet.getId());
                        }
                    });
        });

        // Holds every page fetched since the last refresh; a copy is emitted each time so
        // subscribers never share the growing list.
        final ArrayList<Status> acc = new ArrayList<>();

        return observable
                .concatMap(UtilityFunctions.identity())
                .map(r -> {
                    acc.addAll(r);
                    return new ArrayList<>(acc);
                });
    }

    public Observable<List<Status>> search(final String query, final Long lastId) {
        // Runs on the io scheduler; checked Twitter exceptions are wrapped so they reach
        // subscribers as stream errors.
        return RxUtils.async(() -> {
                    try {
                        if (query.startsWith("@")) {
                            String accountName = query.substring(1);
                            Paging paging = new Paging();
                            paging.setCount(50);
                            if (lastId != null) {
                                // Subtracting one excludes the tweet already shown as the oldest,
                                // so pages do not overlap.
                                paging.setMaxId(lastId - 1);
                            }
                            return mTwitter.getUserTimeline(accountName, paging);
                        } else {
                            Query twitterQuery = new Query(query);
                            twitterQuery.setCount(50);
                            if (lastId != null) {
                                twitterQuery.setMaxId(lastId - 1);
                            }
                            QueryResult result = mTwitter.search(twitterQuery);
                            return result.getTweets();
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }, Schedulers.io())
                .finallyDo(() -> searchInProgress.set(false));
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tweet is read from the adapter at the clicked position, and its id is passed to the
        // details fragment as a string.
        Status tweet = (Status) parent.getAdapter().getItem(position);
        getBaseActivity().switchContent(TweetDetailsFragment.newInstance(
                getArguments().getString("BaseQueryFragment.PARAM_FEATURE_NAME"), tweet.getId()+""));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1 is the value onOptionsItemSelected checks for.
        MenuItem postItem = menu.add(Menu.NONE, 1, 0, getString(R.string.new_tweet));
        postItem.setIcon(R.drawable.ic_action_new_tweet);
        postItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case 1:
                onNewTweenClicked();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void onNewTweenClicked() {
        // When the app metadata reports isSingle but not isSocial, the user counts as logged in;
        // otherwise a non-null profile means logged in, and a profile error counts as logged out.
        addSubscription(((appMetadataHelper.isSingle() && !appMetadataHelper.isSocial()) ?
                Observable.just(true) :
                reactiveDataFacade.getProfileUpdates()
                        .map(p -> p != null)
                        .onErrorReturn(throwable -> false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isLogined -> {
                    if (!isLogined) {
                        login();
                    } else {
                        if (socialNetworkManager.getTwitterSocialNetwork().isConnected()) {
                            // The composer receives the query followed by a space.
                            getBaseActivity().switchContent(NewTweetFragment.newInstance(mQuery + " "));
                        } else {
                            connectTwitter();
                        }
                    }
                }));
    }

    private void connectTwitter() {
        // The listener is set again before requesting login so that onLoginSuccess runs once the
        // connection succeeds.
        socialNetworkManager.getTwitterSocialNetwork().setOnLoginCompleteListener(this);
        new AlertDialog.Builder(getBaseActivity())
                .setTitle(R.string.connect_twitter)
                .setMessage(R.string.please_connect_twitter_to_post_tweets)
                .setPositiveButton(R.string.connect, (dialog, which) -> socialNetworkManager.getTwitterSocialNetwork().requestLogin())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    private void login() {
        // The callback gets its own social manager from initializeSocialManager instead of using
        // the field, then checks the Twitter connection the same way onNewTweenClicked does.
        keepSubscription(flowUtils.loginedAction(() -> {
            SocialNetworkManager socialNetworkManager =
                    SocialManagerUtils.initializeSocialManager(TwitterQueryFragment.this);

            if (socialNetworkManager.getTwitterSocialNetwork().isConnected()) {
                TwitterQueryFragment.this.getBaseActivity().switchContent(
                        NewTweetFragment.newInstance(mQuery + " "));
            } else {
                connectTwitter();
            }
        }, getBaseActivity()));
    }

    @Override
    public void onLoginSuccess(int networkId) {
        // Navigation is skipped when getBaseActivity returns null at the time the login callback
        // arrives.
        if (TwitterQueryFragment.this.getBaseActivity() != null) {
            TwitterQueryFragment.this.getBaseActivity().switchContent(
                    NewTweetFragment.newInstance(mQuery + " "));
        }
    }

    @Override
    public void onQuerySelected(KeenHelper keenHelper, String content) {
        // The selected content is sent as both the first and fourth values, with type and id taken
        // from the fragment arguments.
        keenHelper.reportObjectDetails(content,
                (String) getArguments().getString("BaseQueryFragment.PARAM_TYPE"),
                (String) getArguments().getString("BaseQueryFragment.PARAM_ID"),
                content,
                "feature");
    }

    @Override
    public void onError(int networkId, String requestID, String errorMessage, Object data) {
    }

    @Override
    public void injectMembers(AppStageComponent injector) {
        // Fills the @Inject fields from the stage component.
        injector.inject(this);
    }
}
