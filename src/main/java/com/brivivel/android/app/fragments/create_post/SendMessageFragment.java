/*
 * Composes a text or photo post and can also share it to twitter, facebook and linkedin.
 * newInstance stores an optional photo URI, and onCreate reads it into photoUri, which decides the
 * title, the preview and whether createPost or createPhoto is called. onViewCreated listens to
 * social settings, appending default hashtags once and showing only the enabled network
 * checkboxes. It also builds the social network manager that getSocialNetworkByIndex and
 * onActivityResult need. Checking a box runs a network login before the box stays checked. The
 * send menu item collects the checked networks, hands the post to the local timeline manager and
 * closes the screen.
 */
package com.brivivel.android.app.fragments.create_post;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.Toast;

import com.drasanex.lib.SocialNetwork;
import com.drasanex.lib.SocialNetworkManager;
import com.drasanex.lib.impl.FacebookSocialNetwork;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.providers.timeline.LocalTimelineManager;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.model.timeline.attachment.Attachment;
import com.brivivel.android.app.utils.MentionsHelper;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.brivivel.android.app.widget.ProgressLayout;
import com.brivivel.confj9jxmu.R;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class SendMessageFragment extends BasePostFragment {
    /**
     * Argument key under which newInstance stores the photo URI for onCreate.
     */
    private static final String PARAM_PHOTO_URI = "SendMessageFragment.PARAM_PHOTO_URI";

    @Inject
    SocialProvider socialProvider;
    @Inject
    ObjectMapper objectMapper;
    @Inject
    FlowUtils flowUtils;

    @Inject
    LocalTimelineManager timelineManager;

    /**
     * Runs the delayed keyboard popup; onPause clears its queue so the popup cannot fire after the
     * fragment pauses.
     */
    private Handler mHandler = new Handler();
    private SocialNetworkManager mSocialNetworkManager;
    /**
     * The settings stream can emit more than once, and this flag keeps the hashtags from being
     * appended again on later emissions.
     */
    private boolean mHashTagsAdded = false;
    /**
     * Raised only while code re-checks a box after a successful login, so the listener that call
     * triggers does not start a second login.
     */
    private boolean mIgnoreSocialChange = false;


    /**
     * A null uri gives a text-only message; a non-null one makes this a photo post.
     */
    public static SendMessageFragment newInstance(Uri uri) {
        Bundle args = new Bundle();
        args.putParcelable(PARAM_PHOTO_URI, uri);

        SendMessageFragment fragment = new SendMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle(Context context) {
        if (photoUri != null) {
            return context.getString(R.string.photo);
        } else {
            return context.getString(R.string.message);
        }
    }

    @Override
    public void injectMembers(AppStageComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // photoUri is read before setupTitle, because setupTitle asks getTitle, which picks the
        // photo or message title from it.
        photoUri = getArguments().getParcelable(PARAM_PHOTO_URI);
        getBaseActivity().setupTitle(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_send_message, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only non-null settings reach the subscriber, and they arrive on the main thread because
        // it edits views.
        bindSubscription(reactiveDataFacade.getSocialSettings()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(RxUtils.notNull)
                .subscribe(socialSettings -> {

                    if (!mHashTagsAdded) {
                        List<String> hashTagsList = socialSettings.hashtags;
                        StringBuilder hashTagsSb = new StringBuilder();
                        for (String hashTag : hashTagsList) {
                            if (!TextUtils.isEmpty(hashTag)) {
                                // Each non-empty tag gets a leading space, plus a '#' when it
                                // lacks one. For tags "conf" and "#day" the appended text is "
                                // #conf #day".
                                hashTagsSb.append(hashTag.startsWith("#") ? ' ' : " #");
                                hashTagsSb.append(hashTag);
                            }
                        }
                        editText.append(hashTagsSb.toString());
                        // The cursor goes back to the start so typing lands before the appended
                        // hashtags.
                        editText.setSelection(0);
                        mHashTagsAdded = true;
                    }

                    // Positions 0, 1 and 2 are read as twitter, facebook and linkedin, the same
                    // order getSocialNetworkByIndex uses.
                    socialCheckboxes.get(0).setVisibility(socialSettings.twitterSharing ? View.VISIBLE : View.GONE);
                    socialCheckboxes.get(1).setVisibility(socialSettings.facebookSharing ? View.VISIBLE : View.GONE);
                    socialCheckboxes.get(2).setVisibility(socialSettings.linkedinSharing ? View.VISIBLE : View.GONE);
                }));

        mSocialNetworkManager = SocialManagerUtils.initializeSocialManager(this);

        if (photoUri == null) {
            // The hide is queued through post on the view rather than applied at once.
            photoImageView.post(() -> photoImageView.setVisibility(View.GONE));
        } else {
            photoImageView.setVisibility(View.VISIBLE);
            Picasso.with(getActivity())
                    .load(photoUri)
                    .fit()
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(photoImageView);
        }

        // After 200 ms the text field takes focus and the soft keyboard is asked to show; onPause
        // removes this callback if it has not run yet.
        mHandler.postDelayed(() -> {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager)
                    getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }, 200);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.send_send_send:
                sendMessage();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public void sendMessage() {
        // The network check comes first, so an offline user only sees the alert and nothing is
        // queued.
        if (!Utils.isNetworkAvailable(getActivity())) {
            Utils.showAlert(getActivity(),
                    getString(R.string.alert),
                    getString(R.string.no_internet_connection));
            return;
        }

        bindSubscription(flowUtils.loginedAction(() -> {
            Editable text = editText.getText();
            String message = text.toString().trim();
            // A photo may go out with blank text, but a text-only post needs non-blank text after
            // trimming.
            if (photoUri == null && TextUtils.isEmpty(message)) {
                Toast.makeText(getActivity(), getString(R.string.message_is_empty), Toast.LENGTH_SHORT).show();
                return;
            }
            // canSend is cleared on the first accepted send and is not reset here, so repeated
            // taps before the fragment closes create no duplicate post.
            if (!canSend) return;
            canSend = false;

            List<Attachment> mentionsFound = MentionsHelper.findMentions(text);
            List<Attachment> mentions = new ArrayList<>(mentionsFound);

            List<SocialNetwork> socialNetworks = new ArrayList<>();
            // Each checked box's position is turned into its network; unchecked and
            // hidden-but-unchecked boxes add nothing.
            for (int i = 0; i < socialCheckboxes.size(); i++) {
                if (socialCheckboxes.get(i).isChecked()) {
                    SocialNetwork connectedSn = getSocialNetworkByIndex(i);
                    socialNetworks.add(connectedSn);
                }
            }

            if (photoUri == null) {
                timelineManager.createPost(message, mentions, socialNetworks);
            } else {
                timelineManager.createPhoto(message, photoUri, mentions, socialNetworks);
            }

            // The post is handed off before the screen closes; the keyboard is then hidden using
            // the edit text's window token.
            closeFragment();

            getBaseActivity().supportInvalidateOptionsMenu();
            InputMethodManager imm = (InputMethodManager)
                    getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }, getBaseActivity()));
    }

    /**
     * Only a check by the user starts a login. The box is unchecked at once, which fires this
     * listener again with isChecked false and returns early. It becomes checked only after the
     * login emits.
     */
    protected void socialButtonChanged(final CheckBox checkBox, boolean isChecked) {
        if (isChecked && !mIgnoreSocialChange) {
            final SocialNetwork socialNetwork = getSocialNetworkByIndex(socialCheckboxes.indexOf(checkBox));
            progressLayout.switchState(ProgressLayout.State.PROGRESS);
            checkBox.setChecked(false);

            bindSubscription(SocialManagerUtils
                    .loginObservable(socialNetwork)
                    .finallyDo(() -> {
                        progressLayout.switchState(ProgressLayout.State.CONTENT);
                        if (photoUri == null) {
                            photoImageView.setVisibility(View.GONE);
                        }
                    })
                    .subscribe(integer -> {
                        // The flag wraps setChecked(true) so the listener call it triggers skips
                        // the login branch.
                        mIgnoreSocialChange = true;
                        checkBox.setChecked(true);
                        mIgnoreSocialChange = false;
                        if (socialNetwork instanceof FacebookSocialNetwork) {
                            ((FacebookSocialNetwork) socialNetwork).getAccessToken();
                        }

                        keepSubscription(SocialManagerUtils.startSNcheckRoutine(
                                getActivity(), socialNetwork, reactiveDataFacade, socialProvider, objectMapper));
                    }, throwable -> {
                        // On failure the box stays unchecked from the earlier setChecked(false),
                        // so the network is not included in a later send.
                        Toast.makeText(getActivity(), R.string.can_not_connect_to_sn, Toast.LENGTH_SHORT).show();
                        Timber.e(throwable, "Can not connect to social network");
                    }));
        }
    }

    // index follows the twitter, facebook and linkedin checkboxes
    private SocialNetwork getSocialNetworkByIndex(int index) {
        // Returns null for any index outside 0 to 2, such as -1 when indexOf does not find the
        // checkbox.
        SocialNetwork result = null;
        switch (index) {
            case 0:
                result = mSocialNetworkManager.getTwitterSocialNetwork();
                break;
            case 1:
                result = mSocialNetworkManager.getFacebookSocialNetwork();
                break;
            case 2:
                result = mSocialNetworkManager.getLinkedInSocialNetwork();
                break;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The manager exists only after onViewCreated; it receives results first so a social login
        // started from a checkbox can complete.
        if (mSocialNetworkManager != null) {
            mSocialNetworkManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
