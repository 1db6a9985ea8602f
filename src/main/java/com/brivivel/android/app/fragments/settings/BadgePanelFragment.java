/*
 * Screen for editing one badge: name, company, position, contact fields, bio, avatar image and
 * interest tags. onCreate builds a cached, one-shot badge stream (a null badge for a new one) and
 * seeds imageObservables with that badge's icon. onViewCreated waits for both the badge and the
 * sorted tag list to fill the form, and shows the newest avatar URL from imageObservables and
 * previewImageObservables through switchOnNext. Avatar clicks open the child ImagePickFragment; a
 * picked image is shown as a preview, downloaded and uploaded, and the upload stream becomes the
 * icon that save later reads. Back presses compare the form with the loaded badge and offer save
 * or discard.
 */
package com.brivivel.android.app.fragments.settings;

import amazon.AmazonS3Tool;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasanex.lib.SocialNetworkManager;
import com.brivivel.android.app.dagger.components.AppStageComponent;
import com.brivivel.android.app.fragments.ImagePickFragment;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.ProfileDataBundle;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.exceptions.ExplainedException;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.model.profile.tags.BadgeTag;
import com.brivivel.android.app.model.profile.tags.BadgeTagsListResponse;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.utils.AppStageInjectable;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.brivivel.confj9jxmu.R;
import com.jakewharton.rxbinding.view.RxView;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import okio.Okio;

import org.apmem.tools.layouts.FlowLayout;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.UtilityFunctions;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class BadgePanelFragment extends BaseAppFragment
        implements ImagePickFragment.ImagePickerReceiver, AppStageInjectable {

    /**
     * Argument key for a ProfileDataBundle whose name, company, position and icon prefill a new
     * badge.
     */
    public static final String DATA = "data";
    /**
     * Fragment tag of the ImagePickFragment child; getImagePickFragment finds it again by this
     * tag.
     */
    private static final String IMAGE_PICKER_TAG = "IMAGE_PICKER_TAG";
    /**
     * Keys for the only three field values written in onSaveInstanceState and read back in
     * onViewCreated.
     */
    private static final String SAVE_STATE_NAME = "BadgePanelFragment.SAVE_STATE_NAME";
    private static final String SAVE_STATE_COMPANY = "BadgePanelFragment.SAVE_STATE_COMPANY";
    private static final String SAVE_STATE_POSITION = "BadgePanelFragment.SAVE_STATE_POSITION";

    /**
     * Filled by injectMembers; onCreate already reads houstonProvider and dataFacade, so injection
     * has to happen before it.
     */
    @Inject ReactiveDataFacade dataFacade;
    @Inject SocialProvider socialProvider;
    @Inject HoustonProvider houstonProvider;
    @Inject OkHttpClient httpClient;

    /**
     * Assigned by the view binder from the layout and cleared again on unbind; package-private so
     * the binder can set them.
     */
    EditText nameEditText;
    EditText companyEditText;
    EditText positionEditText;
    ImageView avatarImageView;
    View addPhotoView;
    EditText phoneEditText;
    EditText emailEditText;
    EditText websiteEditText;
    EditText locationEditText;
    EditText bioEditText;
    TextView bioLimitTextView;
    View interestsLayout;
    FlowLayout interestsTagsLayout;

    private SocialNetworkManager mSocialNetworkManager;
    private Badge mBadge;
    private boolean mIsSingle;
    private boolean mIsNewBadge;
    /**
     * Each emitted Observable yields the icon URL to save; switchOnNext readers follow only the
     * newest. Seeded in onCreate from the badge, later fed upload streams or a null for deletion.
     */
    private BehaviorSubject<Observable<String>> imageObservables;
    /**
     * Carries only local previews of picked images; merged in for display, but save reads
     * imageObservables alone.
     */
    private BehaviorSubject<Observable<String>> previewImageObservables =
            BehaviorSubject.create();
    /**
     * Tag id to the date it was selected; a key being present is what marks a tag as checked.
     */
    private Map<String, Date> mSelectedTagsMap = new HashMap<>();
    /**
     * Visible tags from the last load, in sorted order; collectFormData builds the saved tag list
     * in this order.
     */
    private List<BadgeTag> mAllTags = Collections.emptyList();
    private Observable<Badge> mBadgeObservable;
    private boolean mIsReady;
    /**
     * Once set, isBackPressIntercepted stops offering the save-or-discard dialog.
     */
    private boolean isDataDiscarded;
    /**
     * Latest URL from the avatar display stream with empty turned into null; while an upload is
     * running it holds the picked image's local preview URI.
     */
    String imageUrl;

    public boolean isBadgeLoaded() {
        return mIsReady;
    }

    /**
     * Sets only badgeId, so DATA is absent and the bundle-based prefill finds nothing.
     */
    public static BadgePanelFragment newInstance(String id) {
        BadgePanelFragment fragment = new BadgePanelFragment();

        Bundle args = new Bundle();
        args.putString("badgeId", id);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Sets no badgeId, so onCreate treats the badge as new and fills it from data.
     */
    public static BadgePanelFragment newInstance(ProfileDataBundle data) {
        BadgePanelFragment fragment = new BadgePanelFragment();

        Bundle args = new Bundle();
        args.putParcelable(DATA, data);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so requestImagePick can hand it to the image picker.
        mSocialNetworkManager = SocialManagerUtils.initializeSocialManager(this);

        // Added only on first creation; after recreation the fragment manager restores the picker
        // under the same tag, and adding it again would create a second one.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(new ImagePickFragment(), IMAGE_PICKER_TAG)
                    .commit();
        }

        String id = getArguments().getString("badgeId");
        mIsNewBadge = (id == null);
        // Neither newInstance sets isSingle, so Bundle.getBoolean gives false unless a caller adds
        // it.
        mIsSingle = getArguments().getBoolean("isSingle");

        // first() limits the result to one badge, and an existing id with no match makes first()
        // fail, which reaches onBadgeLoadError. cache() lets the combineLatest in onViewCreated
        // and the icon seed below share one fetch and replay it.
        mBadgeObservable = houstonProvider.getApplicationConfig()
                .flatMap(config -> fetchBadgeUpdates(id, config))
                .first()
                .cache()
                .observeOn(AndroidSchedulers.mainThread());

        // lastOrDefault turns a badge with no usable icon into a single null instead of an empty
        // stream, so readers of this seed still get exactly one value.
        imageObservables = BehaviorSubject.create(
                mBadgeObservable
                        .map(this::getBadgeIcon)
                        .filter(BadgePanelFragment::isIconNotEmpty)
                        .lastOrDefault((String) null)
        );


    }

    /**
     * A new badge yields one null so combineLatest still fires; otherwise the first list from
     * updateMyBadges is flattened and narrowed to the badge with this id.
     */
    Observable fetchBadgeUpdates(String badgeId, AppStageConfig config) {
        return mIsNewBadge
                ? Observable.just((Object) null)
                : dataFacade.updateMyBadges()
                    .first()
                    .flatMapIterable(UtilityFunctions.identity())
                    .filter(badge -> matchesBadgeId(badgeId, badge));
    }

    static Boolean matchesBadgeId(String id, Badge badge) {
        return badge.id.equals(id);
    }

    /**
     * Mirrors shouldFillBadgeFromProfile in onBadgeAndTagsLoaded and must stay in step with it. A
     * new badge built from newInstance(data) has a null badge, so data.iconUrl is used; an
     * existing badge uses attrs.icon.
     */
    String getBadgeIcon(Badge badge) {
        if ((null == badge || mIsSingle) && mIsNewBadge) {
            final ProfileDataBundle data = getArguments().getParcelable(DATA);
            return null != data ? data.iconUrl : null;
        } else {
            return badge.attrs.icon;
        }
    }

    static Boolean isIconNotEmpty(String iconUrl) {
        return !TextUtils.isEmpty(iconUrl);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Utils.nullSafe(() -> saveNameState(outState));
        Utils.nullSafe(() -> saveCompanyState(outState));
        Utils.nullSafe(() -> savePositionState(outState));
    }

    void saveNameState(Bundle outState) {
        outState.putString(SAVE_STATE_NAME, nameEditText.getText().toString());
    }

    void saveCompanyState(Bundle outState) {
        outState.putString(SAVE_STATE_COMPANY, companyEditText.getText().toString());
    }

    void savePositionState(Bundle outState) {
        outState.putString(SAVE_STATE_POSITION, positionEditText.getText().toString());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bioEditText.addTextChangedListener(new BadgePanelFragment$1(this));

        // Added only on first creation for the same reason as the image picker: a restored child
        // fragment would otherwise be duplicated.
        if (savedInstanceState == null) {
            SocialPanelFragment socialPanelFragment = SocialPanelFragment.newInstance();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.social_panel_container, socialPanelFragment)
                    .commit();
        }

        if (savedInstanceState != null) {
            nameEditText.setText(savedInstanceState.getString(SAVE_STATE_NAME));
            companyEditText.setText(savedInstanceState.getString(SAVE_STATE_COMPANY));
            positionEditText.setText(savedInstanceState.getString(SAVE_STATE_POSITION));
        }

        final Observable<List<BadgeTag>> badgeTagsObservable = socialProvider
                .badgeTagsList()
                .map(response -> sortTags(response));
        // combineLatest waits for both the badge and the tag list. The badge stream emits once, so
        // each later tag list emission calls onBadgeAndTagsLoaded again, and an error on either
        // side ends in onBadgeLoadError.
        addSubscription(Observable
                .combineLatest(
                        mBadgeObservable,
                        badgeTagsObservable,
                        Pair::create)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onBadgeAndTagsLoaded,
                        this::onBadgeLoadError
                ));

        Observable<Profile> mCurrentProfileObservable = dataFacade.getProfileUpdates();
        // switchOnNext follows only the newest image stream from either subject. ignoreErrors
        // turns a failed stream into null so the display stream keeps running, and
        // publish().refCount() shares one upstream among the three subscribers below.
        final Observable<String> avatarUrlObservable = Observable
                .switchOnNext(imageObservables
                        .mergeWith(previewImageObservables)
                        .map(BadgePanelFragment::ignoreErrors))
                .map(BadgePanelFragment::emptyToNull)
                .publish()
                .refCount();

        // Each profile emission replaces the click stream with one carrying that profile.
        // withLatestFrom adds whether an avatar URL is showing, and clicks before the URL stream
        // has emitted are dropped.
        addSubscription(mCurrentProfileObservable
                .switchMap(this::createAvatarClickObservable)
                .withLatestFrom(avatarUrlObservable
                        .map(BadgePanelFragment::isUrlNotEmpty),
                        Pair::create)
                .subscribe(this::requestImagePick, this::onProfileLoadError)
        );

        // On teardown, cancels Picasso requests tagged with this fragment.
        addSubscription(Subscriptions.create(this::cancelPicassoRequests));

        addSubscription(avatarUrlObservable
                .subscribe(new BadgePanelFragment$2(this)));

        // Keeps imageUrl current for collectFormData.
        addSubscription(avatarUrlObservable
                .subscribe(url -> imageUrl = url));
    }

    static Date getTagCreatedAt(BadgeTag tag) {
        return tag.createdAt;
    }

    /**
     * Sorts response.items in place by createdAt through Utils.compareBy and returns that same
     * list.
     */
    static List<BadgeTag> sortTags(BadgeTagsListResponse response) {
        Collections.sort(response.items,
                Utils.compareBy(BadgePanelFragment::getTagCreatedAt));
        return response.items;
    }

    void onBadgeAndTagsLoaded(Pair<Badge, List<BadgeTag>> pair) {

        mBadge = pair.first;
        final List<BadgeTag> tags = pair.second;

        mIsReady = true;

        // New badges, whether no badge was found or the screen is single, take values from the
        // DATA bundle; otherwise mBadge is non-null, because first() would have failed for a
        // missing badge.
        boolean shouldFillBadgeFromProfile = ((null == mBadge) || mIsSingle) && mIsNewBadge;
        if (!shouldFillBadgeFromProfile) {
            final BadgeAttributes badgeAttrs = mBadge.attrs;

            Utils.setValueIfEmpty(badgeAttrs.name, nameEditText);
            Utils.setValueIfEmpty(badgeAttrs.company, companyEditText);
            Utils.setValueIfEmpty(badgeAttrs.position, positionEditText);
            Utils.setValueIfEmpty(badgeAttrs.phone, phoneEditText);
            Utils.setValueIfEmpty(badgeAttrs.email, emailEditText);
            Utils.setValueIfEmpty(badgeAttrs.website, websiteEditText);
            Utils.setValueIfEmpty(badgeAttrs.address, locationEditText);
            Utils.setValueIfEmpty(badgeAttrs.bio, bioEditText);


            // Only ever adds entries, so when tags reload, both these and the user's own toggles
            // are kept.
            if (null != badgeAttrs.tags) {
                for (final BadgeTag tag : badgeAttrs.tags) {
                    mSelectedTagsMap.put(tag.id, tag.addedAt);
                }
            }
        } else {
            final ProfileDataBundle data = getArguments().getParcelable(DATA);
            if (null != data) {
                if (null != data.name) {
                    nameEditText.setText(data.name);
                }

                if (null != data.position) {
                    positionEditText.setText(data.position);
                }

                if (null != data.company) {
                    companyEditText.setText(data.company);
                }
            }
        }

        updateSelectedTags(tags);
    }

    /**
     * Flags the screen as discarded before closing, so the back-press dialog is not offered for a
     * badge that never loaded.
     */
    void onBadgeLoadError (Throwable error){
        isDataDiscarded = true;

        Utils.userError(getActivity(), error,
                getString(R.string.can_not_load_badge_now), "badge fetching error");

        closeFragment();
    }

    static String nullOnError(Throwable error) {
        return null;
    }

    static Observable<String> ignoreErrors(Observable<String> observable) {
        return observable.onErrorReturn(BadgePanelFragment::nullOnError);
    }

    /**
     * Makes "" and null one "no image" value for display, imageUrl and upload results.
     */
    static String emptyToNull(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }

    /**
     * subscribeOn the main thread because RxBinding click streams must be subscribed on the main
     * thread.
     */
    Observable<Profile> createAvatarClickObservable(Profile profile) {
        return RxView.clicks(avatarImageView)
                .subscribeOn(AndroidSchedulers.mainThread())
                .map((__void) -> profileOnClick(profile, __void));
    }

    static Profile profileOnClick(Profile profile, Void __void) {
        return profile;
    }

    static Boolean isUrlNotEmpty(String url) {
        return !TextUtils.isEmpty(url);
    }

    /**
     * The Boolean passed last says whether an avatar URL was showing when the click happened.
     */
    void requestImagePick(Pair<Profile, Boolean> data) {
        getImagePickFragment().requestImage(
                data.first,
                mSocialNetworkManager,
                getActivity(),
                data.second
        );
    }

    void onProfileLoadError(Throwable e) {
        Utils.userError(getActivity(), e,
                getString(R.string.can_not_fetch_profile), "profile loading error");
    }

    void cancelPicassoRequests() {
        Picasso.with(getActivity()).cancelTag(this);
    }

    /**
     * A tag is visible when it has no hidden info or its hidden status is false.
     */
    static Boolean isTagVisible(BadgeTag tag) {
        return (null == tag.hidden) || (!tag.hidden.status);
    }

    private void updateSelectedTags(List<BadgeTag> badgeTags) {

        // Observable.from over a list finishes at once, so toBlocking().last() returns the single
        // filtered list without waiting.
        List<BadgeTag> visibleTags = (List<BadgeTag>) Observable
                .from(badgeTags)
                .filter(BadgePanelFragment::isTagVisible)
                .toList()
                .toBlocking()
                .last();

        mAllTags = (visibleTags);
        // Rebuilds all chips on every load; each chip's checked state comes from mSelectedTagsMap,
        // so it survives a reload.
        interestsTagsLayout.removeAllViews();
        interestsLayout.setVisibility(visibleTags.isEmpty() ? View.GONE : View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(interestsTagsLayout.getContext());

        for (final BadgeTag tag : visibleTags) {

            final boolean isChecked = mSelectedTagsMap.get(tag.id) != null;

            // Inflated with attachToRoot false so the FlowLayout's layout params are applied; the
            // chip is added by addView below.
            final CheckedTextView interestTag = (CheckedTextView) inflater.inflate(
                    R.layout.widget_profile_interest,
                    interestsTagsLayout,
                    false
            );

            interestTag.setText(tag.name);
            interestTag.setChecked(isChecked);
            interestTag.setOnClickListener((__tagView) -> toggleTag(interestTag, tag, __tagView));

            interestsTagsLayout.addView(interestTag);
        }

    }

    /**
     * toggle runs first, so isChecked reads the new state. Checking stamps the current time as
     * addedAt, so a tag checked again gets a new date.
     */
    void toggleTag(CheckedTextView interestTag, BadgeTag tag, View __tagView) {
        interestTag.toggle();

        if (interestTag.isChecked()) {
            mSelectedTagsMap.put(tag.id, new Date());
        } else {
            mSelectedTagsMap.remove(tag.id);
        }
    }

    /**
     * downloadImage calls getScheme(), so a missing scheme is refused here. The preview goes in
     * first and shows at once; the upload stream pushed next replaces it when its URL arrives.
     * cache() makes display and save share one upload, and doOnError runs before ignoreErrors in
     * the display chain, so the alert still appears.
     */
    private void showAndUploadImage(Uri uri) {
        if (uri == null || uri.getScheme() == null) {
            Utils.showAlert(getActivity(), getString(R.string.social_account_without_image_error));
            return;
        }

        previewImageObservables.onNext(Observable.just(uri.toString()));
        imageObservables.onNext(downloadImage(uri)
                .flatMap(this::uploadImage)
                .map(BadgePanelFragment::emptyToNull)
                .cache()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(this::onUploadError));
    }

    Observable<String> uploadImage(byte[] imageBytes) {
        return AmazonS3Tool.upload(imageBytes, httpClient);
    }

    void onUploadError(Throwable e) {
        Utils.showAlert(getActivity(), getString(R.string.sorry_image_loadin_error));
    }

    private Observable<byte[]> downloadImage(Uri uri) {
        // "http" also matches https: those URIs are fetched with OkHttp, while any other scheme is
        // read through the ContentResolver off the caller's thread.
        if (uri.getScheme().startsWith("http")) {
            return RxUtils
                    .fromOkCall(httpClient.newCall(new Request.Builder()
                            .url(uri.toString())
                            .build()))
                    .map(BadgePanelFragment::readResponseBytes);
        } else {
            return RxUtils.async(() -> readUriBytes(uri));
        }
    }

    /**
     * The IOException is wrapped so it travels down the Rx chain as an error.
     */
    static byte[] readResponseBytes(Response response) {
        try {
            final byte[] bytes = response.body().bytes();
            response.body().close();
            return bytes;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Any failure, including the open, is rethrown unchecked so RxUtils.async can report it as an
     * error.
     */
    byte[] readUriBytes(Uri uri) {
        try {
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            try {
                return Okio.buffer(Okio.source(in)).readByteArray();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Blank names are refused: "" and "   " both give an ExplainedException. Otherwise the
     * BehaviorSubject replays its newest image stream, and first() waits for a running upload.
     * Because that stream is cached, save reuses the upload result, and an upload error fails the
     * save.
     */
    protected Observable<String[]> save(final Pair<BadgeAttributes, Badge> formData) {
        final String name = formData.first.name;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim())) {
            return Observable.switchOnNext(imageObservables)
                    .first()
                    .flatMap(imageUrl -> buildSaveObservable(formData, imageUrl));

        } else {
            return Observable.error(new ExplainedException("Profile is empty"));
        }
    }

    /**
     * Writes the chosen icon into formData.first, then creates a badge when none was loaded and
     * otherwise saves over the loaded badge's id and rev.
     */
    Observable<String[]> buildSaveObservable(Pair<BadgeAttributes, Badge> formData, String imageUrl) {
        formData.first.icon = imageUrl;
        return null == formData.second
                ? socialProvider.badgeCreate(formData.first)
                : socialProvider.badgeSave(formData.second.id, formData.second.rev, formData.first);
    }


    protected Pair<BadgeAttributes, Badge> collectFormData() {
        final String name = nameEditText.getText().toString();
        final String company = companyEditText.getText().toString();
        final String title = positionEditText.getText().toString();
        final String phone = phoneEditText.getText().toString();
        final String email = emailEditText.getText().toString();
        final String website = websiteEditText.getText().toString();
        final String address = locationEditText.getText().toString();
        final String bio = bioEditText.getText().toString();

        // Walks mAllTags rather than the map, so only visible tags are saved, in sorted order;
        // selected ids missing from mAllTags are dropped. It also writes addedAt onto the shared
        // BadgeTag objects.
        final List<BadgeTag> tags = new ArrayList<BadgeTag>(mSelectedTagsMap.size());
        for (BadgeTag tag : mAllTags) {
            if (mSelectedTagsMap.get(tag.id) != null) {
                tag.addedAt = mSelectedTagsMap.get(tag.id);
                tags.add(tag);
            }
        }

        BadgeAttributes attrs = new BadgeAttributes(name, imageUrl,
                company, title, phone, email,
                website, address, bio, tags);

        // mBadge is null for a new badge; buildSaveObservable and isBackPressIntercepted both rely
        // on that to tell create from update.
        return new Pair<>(attrs, mBadge);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_badge_settings;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the picker child, which started the pick request, receives its result.
        getImagePickFragment().onActivityResult(
                requestCode,
                resultCode,
                data);
    }

    private ImagePickFragment getImagePickFragment() {
        return (ImagePickFragment) getChildFragmentManager().findFragmentByTag(IMAGE_PICKER_TAG);
    }

    @Override
    public void onImageReceived(Uri uri) {
        showAndUploadImage(uri);
    }

    @Override
    public void onImageDelete() {
        // A stream of just null clears the shown avatar, and save then stores a null icon.
        imageObservables.onNext(Observable.just((String)null));
    }

    /**
     * Matches "cancel" in any case, so "Cancelled" gives false. A null message throws here, which
     * is why onImagePickError calls this through Utils.nullSafe with false as the fallback.
     */
    static Boolean isNotCancelled(Throwable throwable) {
        return !throwable.getMessage().toLowerCase().contains("cancel");
    }

    @Override
    public void onImagePickError(Throwable error) {
        Boolean shouldReportError = (Boolean) Utils.nullSafe(
                () -> isNotCancelled(error), false);

        if (shouldReportError) {
            Utils.userError(getActivity(), error, getString(R.string.sorry_image_processing_error),
                    "Image uploading failed");
        } else {
            Timber.e(error, "failed to receive image from image picker");
        }
    }

    @Override
    public void injectMembers(AppStageComponent component) {
        component.inject(this);
    }

    /**
     * A new badge counts as changed every time; an existing one counts as changed when the form's
     * attributes are not equal to its stored attrs. Returning true consumes the back press while
     * the dialog is up.
     */
    @Override
    public boolean isBackPressIntercepted() {
        final Pair<BadgeAttributes, Badge> formData = collectFormData();

        final boolean hasUnsavedChanges =
                formData.second == null || !formData.first.equals(formData.second.attrs);

        boolean shouldShow = !isDataDiscarded && hasUnsavedChanges;

        if (shouldShow) {
            showDiscardChangesAlert(formData);
        }

        return shouldShow;
    }

    /**
     * formData is the snapshot taken on back press; Save hands it to the parent, which must be an
     * EventBadgeSettingsFragment for the cast in onSaveChosen. Cancel has no listener and only
     * closes the dialog.
     */
    protected void showDiscardChangesAlert(final Pair<BadgeAttributes, Badge> formData) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.want_to_save_changes));
        builder.setPositiveButton(getString(R.string.save),
                (dialog, which) -> onSaveChosen(formData, dialog, which));
        builder.setNegativeButton(getString(R.string.discard),
                (dialog, which) -> onDiscardChosen(dialog, which));
        builder.setNeutralButton(android.R.string.cancel, null);
        builder.create().show();
    }

    void onSaveChosen(Pair<BadgeAttributes, Badge> formData, DialogInterface dialog, int which) {
        ((EventBadgeSettingsFragment) getParentFragment())
                .submitBadge(this, formData);
    }

    void onDiscardChosen(DialogInterface dialog, int which) {
        // Set before closing so that no later back press brings the dialog back.
        isDataDiscarded = true;
        closeFragment();
    }
}
