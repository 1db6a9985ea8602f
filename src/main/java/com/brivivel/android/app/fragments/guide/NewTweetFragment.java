/*
 * Shows a single EditText, filled from the initial-text argument on first creation, and puts a
 * Tweet action in the options menu. Picking the action calls sendTweet, which trims the text and
 * ignores empty input, as well as taps made while a send is still running. It then posts the text
 * through the social manager's Twitter network. On success it shows a toast and closes the
 * fragment. On failure it clears the sending flag so the user can try again, and it reports the
 * error. The send subscription is registered through addViewSubscription.
 */
package com.brivivel.android.app.fragments.guide;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.brivivel.confj9jxmu.R;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Composes a tweet, prefilled with the twitter query, and posts it through the connected Twitter
 * network of the social manager.
 */
public class NewTweetFragment extends BaseAppFragment {

    /**
     * Argument key for the prefilled text; newInstance writes it and onCreateView reads it.
     */
    private static final String PARAM_INITIAL_TEXT = "NewTweetFragment.PARAM_INITIAL_TEXT";
    /**
     * Menu.FIRST serves as the item id that onOptionsItemSelected matches.
     */
    private static final int MENU_TWEET = Menu.FIRST;

    private EditText mTweetEditText;
    /**
     * True from the start of a send until it fails, so repeated taps cannot post twice; after a
     * success the fragment closes, so the flag is not reset there.
     */
    private boolean mSending;

    public static NewTweetFragment newInstance(String initialText) {
        Bundle args = new Bundle();
        args.putString(PARAM_INITIAL_TEXT, initialText);
        NewTweetFragment fragment = new NewTweetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the Tweet action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTweetEditText = new EditText(inflater.getContext());
        // A fixed id lets the framework save and restore the typed text when the fragment is
        // recreated, which is why the argument is applied only when savedInstanceState is null.
        mTweetEditText.setId(android.R.id.edit);
        // 16 dp converted to pixels, applied to every side.
        int padding = Utils.dipToPixels(inflater.getContext(), 16);
        mTweetEditText.setPadding(padding, padding, padding, padding);
        mTweetEditText.setHint(R.string.new_tweet);
        if (savedInstanceState == null) {
            String initialText = getArguments().getString(PARAM_INITIAL_TEXT);
            mTweetEditText.setText(initialText);
            // Puts the cursor after the prefilled text: "#conf " gives position 6, and a null text
            // gives 0.
            mTweetEditText.setSelection(initialText == null ? 0 : initialText.length());
        }
        return mTweetEditText;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(Menu.NONE, MENU_TWEET, Menu.NONE, R.string.tweet)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_TWEET) {
            sendTweet();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void sendTweet() {
        // Surrounding whitespace is removed, so input of only spaces counts as empty and nothing
        // is sent.
        final String text = mTweetEditText.getText().toString().trim();
        if (mSending || TextUtils.isEmpty(text)) {
            return;
        }
        mSending = true;
        addViewSubscription(SocialManagerUtils.sendMessageObservable(
                SocialManagerUtils.initializeSocialManager(this).getTwitterSocialNetwork(), text)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(networkId -> {
                    Toast.makeText(getActivity(), R.string.done, Toast.LENGTH_SHORT).show();
                    closeFragment();
                }, e -> {
                    // Cleared so the Tweet action works again after an error.
                    mSending = false;
                    Utils.userError(getActivity(), e, getString(R.string.failed), "tweet failed");
                }));
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.new_tweet);
    }
}
