/*
 * Loads one tweet by id and shows its text, time and author, and lets a connected user reply to
 * it, favorite it or retweet it. newInstance stores the feature title and tweet id as arguments.
 * onViewCreated checks whether the social network manager reports a connected Twitter account. It
 * builds a twitter4j client from either the user's token or the app's own token, keeps that
 * client, fetches the status off the main thread and fills the views on the main thread. The click
 * handlers share mIsUserConnectedTwitter, mTwitter and mStatus with that load, and only show a
 * toast until the user is connected.
 */
package com.brivivel.android.app.fragments.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanex.lib.AccessToken;
import com.drasanex.lib.SocialNetworkManager;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.brivivel.confj9jxmu.R;
import com.squareup.picasso.Picasso;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Displays details of a given tweet.
 */
public class TweetDetailsFragment extends BaseAppFragment {

    /**
     * Bundle keys for the two arguments written by newInstance and read by getTitle and
     * getStatusID.
     */
    private static final String PARAM_FEATURE_TITLE = "TweetDetailsFragment.PARAM_FEATURE_TITLE";
    private static final String PARAM_TWEET_ID = "TweetDetailsFragment.PARAM_TWEET_ID";

    /**
     * View fields filled by the generated view binder and nulled on unbind.
     */
    TextView tweetText;
    TextView time;
    ImageView retweetButton;
    ImageView starButton;
    TextView location;
    TextView webSite;
    ImageView icon;
    TextView username;
    TextView source;

    /**
     * Stays false until the connection check emits, so taps before that only show the connect
     * toast.
     */
    private boolean mIsUserConnectedTwitter;

    /**
     * Set during the load chain; star and retweet call through it, using the user's token when
     * connected.
     */
    private Twitter mTwitter;
    /**
     * Holds the original tweet when the fetched status was a retweet; null until a load succeeds,
     * which makes reply ignore earlier taps.
     */
    private Status mStatus;

    /**
     * tweetID must be a decimal string, because getStatusID parses it with Long.valueOf; "123"
     * becomes 123, and a non-numeric id throws NumberFormatException.
     */
    public static TweetDetailsFragment newInstance(String featureTitle, String tweetID) {
        Bundle args = new Bundle();
        args.putString(PARAM_FEATURE_TITLE, featureTitle);
        args.putString(PARAM_TWEET_ID, tweetID);
        TweetDetailsFragment fragment = new TweetDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_tweet_details;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unsubscribeOnDestroyView(isUserConnectedTwitter()
                        .map(isUserConnected -> {
                            mIsUserConnectedTwitter = isUserConnected;
                            Twitter twitter;
                            // A connected user's own token lets the actions act as that user.
                            // Otherwise the app token from resources still allows reading the
                            // tweet, but the buttons stay disabled by the connection flag.
                            if (isUserConnected) {
                                AccessToken accessToken = SocialManagerUtils.initializeSocialManager(this)
                                        .getTwitterSocialNetwork().getAccessToken();
                                twitter = getTwitter(accessToken.token, accessToken.secret);
                            } else {
                                twitter = getTwitter(
                                        getString(R.string.twitter_access_token),
                                        getString(R.string.twitter_access_secret));
                            }
                            return twitter;
                        })
                        .map(twitter -> {
                            mTwitter = twitter;
                            return twitter;
                        })
                        .flatMap(twitter -> RxUtils.async(() -> {
                            try {
                                return twitter.showStatus(getStatusID());
                            } catch (TwitterException e) {
                                throw new RuntimeException(e);
                            }
                        }))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(status -> {
                            // A retweet is replaced by the tweet it repeats, so the text, author
                            // and button state describe the original.
                            mStatus = status.isRetweet()
                                    ? status.getRetweetedStatus()
                                    : status;
                            tweetText.setText(mStatus.getText());
                            time.setText(Utils.getRelativeTimeSpanString(mStatus.getCreatedAt().getTime(), getActivity()));
                            User user = mStatus.getUser();
                            Utils.setValueOrHide(user.getLocation(), location);
                            Utils.setValueOrHide(user.getURL(), webSite);
                            Picasso.with(getBaseActivity()).load(user.getBiggerProfileImageURL()).fit().into(icon);
                            // The display name is trimmed before it is shown; the screen name
                            // below gets an "@" prefix.
                            username.setText(user.getName().trim());
                            source.setText("@" + user.getScreenName());
                            // Button tints reflect the user's own favorite and retweet state only
                            // when they are connected.
                            if (mIsUserConnectedTwitter) {
                                updateActionButtons(mStatus);
                            }
                        }, error -> Utils.userError(getActivity(), error,
                                getString(R.string.could_not_proceed_at_the_moment_error),
                                "error while fetching tweet details")));
    }

    private void handleTwitterNotConnected() {
        Toast.makeText(getBaseActivity(), R.string.please_connect_twitter, Toast.LENGTH_SHORT).show();
    }

    public void onReplyClick() {
        if (!mIsUserConnectedTwitter) {
            handleTwitterNotConnected();
            return;
        }

        if (mStatus == null) {
            return;
        }
        String username = mStatus.getUser().getScreenName();
        String initialText = "@" + username + " ";
        getBaseActivity().switchContent(NewTweetFragment.newInstance(initialText));
    }

    public void onStarClick() {
        if (!mIsUserConnectedTwitter) {
            handleTwitterNotConnected();
            return;
        }

        // The subscription is tied to the fragment's destruction, so a toggle finishes even if the
        // view goes away. Success tints the star by the returned state, and failure shows a toast.
        unsubscribeOnDestroy(
            star()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    isFavorited -> {
                        updateStar(isFavorited);
                    },
                    error -> {
                        Toast.makeText(
                            getBaseActivity(),
                            R.string.error_during_adding_to_favorites,
                            Toast.LENGTH_SHORT)
                            .show();
                    }
                )
        );
    }

    public void onRetweetClick() {
        if (!mIsUserConnectedTwitter) {
            handleTwitterNotConnected();
            return;
        }

        // Same flow as starring; true from retweet means the tweet is now retweeted.
        unsubscribeOnDestroy(
            retweet()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    isRetweeted -> {
                        updateRetweet(isRetweeted);
                    },
                    error -> {
                        Toast.makeText(
                            getBaseActivity(),
                            R.string.error_during_retweeting,
                            Toast.LENGTH_SHORT)
                            .show();
                    }
                )
        );
    }

    private void updateStar(boolean favorited) {
        // One colour marks a favorited tweet and another an unfavorited one; the unfavorited
        // colour matches updateRetweet's.
        Utils.setImageViewOverrideColor(starButton, favorited ? -680387 : -5000269);
    }

    private void updateRetweet(boolean retweeted) {
        Utils.setImageViewOverrideColor(retweetButton, retweeted ? -9530569 : -5000269);
    }

    /**
     * Sets the initial tints from the fetched status; later toggles update them from the server's
     * answer.
     */
    private void updateActionButtons(Status status) {
        updateStar(status.isFavorited());
        updateRetweet(status.isRetweetedByMe());
    }

    private long getStatusID() {
        return Long.valueOf(getArguments().getString(PARAM_TWEET_ID));
    }

    private Twitter getTwitter(String accessToken, String accessTokenSecret) {
        // The consumer key and secret come from resources, and the access pair comes from the
        // caller. A new client is built on each call.
        Configuration configuration = new ConfigurationBuilder()
                .setOAuthConsumerKey(getString(R.string.twitter_key))
                .setOAuthConsumerSecret(getString(R.string.twitter_secret))
                .build();
        Twitter twitter = new TwitterFactory(configuration).getInstance();
        twitter.setOAuthAccessToken(new twitter4j.auth.AccessToken(accessToken, accessTokenSecret));
        return twitter;
    }

    /**
     * Emits exactly one value and never completes. It emits at once if the manager is already
     * initialized, or else when the manager's initialization-complete listener fires.
     */
    private Observable<Boolean> isUserConnectedTwitter() {
        return Observable.create(subscriber -> {
            if (SocialManagerUtils.isSocialNetworkManagerInitialized(this)) {
                subscriber.onNext(SocialManagerUtils
                        .initializeSocialManager(this).getTwitterSocialNetwork().isConnected());
            } else {
                SocialNetworkManager socialNetworkManager =
                        SocialManagerUtils.initializeSocialManager(this);
                socialNetworkManager.setOnInitializationCompleteListener(() -> {
                    subscriber.onNext(socialNetworkManager.getTwitterSocialNetwork().isConnected());
                });
            }
        });
    }

    /**
     * Re-fetches the status to decide the direction instead of trusting mStatus, so the toggle
     * follows the server's current state: already favorited gives destroyFavorite and false,
     * otherwise createFavorite and true.
     */
    private Observable<Boolean> star() {
        return RxUtils.async(
                () -> {
                    try {
                        Status status = mTwitter.showStatus(getStatusID());
                        if (status.isFavorited()) {
                            mTwitter.destroyFavorite(getStatusID());
                            return false;
                        } else {
                            mTwitter.createFavorite(getStatusID());
                            return true;
                        }
                    } catch (TwitterException e) {
                        throw new RuntimeException(e);
                    }
                });
    }

    /**
     * An existing retweet is undone by deleting the user's own retweet status, found by
     * getCurrentUserRetweetId, and not by deleting the tweet id itself.
     */
    private Observable<Boolean> retweet() {
        return RxUtils.async(
                () -> {
                    try {
                        Status status = mTwitter.showStatus(getStatusID());
                        if (status.isRetweetedByMe()) {
                            mTwitter.destroyStatus(status.getCurrentUserRetweetId());
                            return false;
                        } else {
                            mTwitter.retweetStatus(getStatusID());
                            return true;
                        }
                    } catch (TwitterException e) {
                        throw new RuntimeException(e);
                    }
                });
    }

    @Override
    public String getTitle(Context context) {
        // Uses the feature title argument, with R.string.tweet as the fallback value passed to
        // Utils.nullSafeResult.
        return Utils.nullSafeResult(
            () -> getArguments().getString(PARAM_FEATURE_TITLE),
            context.getString(R.string.tweet));
    }

}
