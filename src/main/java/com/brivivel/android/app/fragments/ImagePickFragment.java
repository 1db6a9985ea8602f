/*
 * Child fragment that lets the user take a profile image from the camera, the gallery or a linked
 * social network's avatar, or remove the current photo. Camera, valid gallery picks and social
 * avatars all go through PhotoActivity, whose result arrives under TAKE_PHOTO_REQUEST and is
 * handed to the parent as a file Uri. The parent must implement ImagePickerReceiver, because
 * getReceiver casts getParentFragment to it. Deletions, cancellations and failures are reported to
 * that same receiver.
 */
package com.brivivel.android.app.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Pair;

import com.drasanex.lib.SocialNetwork;
import com.drasanex.lib.SocialNetworkManager;
import com.drasanex.lib.SocialPerson;
import com.brivivel.android.app.activities.PhotoActivity;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.brivivel.confj9jxmu.R;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class ImagePickFragment extends Fragment {
    /**
     * Both codes are compared after masking with 0x7f in onActivityResult, so they must stay below
     * 128.
     */
    public static final int IMAGE_PICK_REQUEST = 62;
    public static final int TAKE_PHOTO_REQUEST = 63;
    public static final String PHOTO_PATH = "photo_path";

    /**
     * When non-null, a gallery result is read from this file path instead of the returned intent.
     * It survives recreation through onSaveInstanceState and onCreate, and choosing the gallery
     * clears it.
     */
    private String mPhotoPath;
    /**
     * Takes the avatar Uri from a social login and sends it to PhotoActivity for cropping under
     * TAKE_PHOTO_REQUEST. The cropped file then returns through the same branch as a camera shot;
     * failures go to the receiver.
     */
    private Observer<Uri> uriObserver = new Observer<Uri>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            getReceiver().onImagePickError(e);
        }

        @Override
        public void onNext(Uri uri) {
            Intent intent = new Intent(getActivity(), PhotoActivity.class);
            intent.putExtra("PhotoActivity.PARAM_CROP", true);
            intent.putExtra("PhotoActivity.PARAM_CROP_URI", uri);
            startActivityForResult(intent, TAKE_PHOTO_REQUEST);
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PHOTO_PATH, mPhotoPath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString(PHOTO_PATH, null);
        }
    }

    public void requestImage(final Context context) {
        // Without a profile and manager, only camera and gallery are offered, with no remove
        // option.
        requestImage(null, null, context, false);
    }

    public void requestImage(final Profile profile,
                             final SocialNetworkManager socialNetworkManager,
                             final Context context,
                             boolean hasPhoto) {
        showImagePickDialog(context, profile, socialNetworkManager, hasPhoto);
    }

    protected void showImagePickDialog(final Context context,
                                       final Profile profile,
                                       final SocialNetworkManager socialNetworkManager,
                                       final boolean hasPhoto) {
        // Positions are fixed: camera at 0, gallery at 1, then one entry per linked network, then
        // remove photo if hasPhoto is set. With two linked networks and a photo, positions 2 and 3
        // are networks and 4 removes. A last position with no social binding is treated as the
        // remove row.
        final List<Pair<String, Integer>> DIALOG_ITEMS = new ArrayList<>();
        DIALOG_ITEMS.add(Pair.create(getString(R.string.camera), android.R.drawable.ic_menu_camera));
        DIALOG_ITEMS.add(Pair.create(getString(R.string.gallery), android.R.drawable.ic_menu_gallery));

        // Maps a dialog position to the social network key that produced it, so the click handler
        // can tell network rows apart from the remove row.
        final SparseArrayCompat<String> socialBindings = new SparseArrayCompat<>();
        if (profile != null && socialNetworkManager != null) {
            for (String sn : profile.social.keySet()) {
                String userId = profile.social.get(sn);
                // The "brivivel" entry and networks without a user id are not offered.
                if (!sn.equals("brivivel") && !TextUtils.isEmpty(userId)) {
                    DIALOG_ITEMS.add(Pair.create(Utils.getSocialNetworkName(sn),
                            Utils.getSocialNetworkIconResource(sn)));
                    socialBindings.append(DIALOG_ITEMS.size() - 1, sn);
                }
            }
        }

        if (hasPhoto) {
            DIALOG_ITEMS.add(Pair.create(getString(R.string.remove_photo), android.R.drawable.ic_menu_delete));
        }

        // Dismissing the dialog without a choice reports a "Canceled" error to the receiver.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setAdapter(new ImagePickFragment$ArrayAdapterWithIcon(context, DIALOG_ITEMS), (dialogInterface, which) -> {
                    if (which == 0) {
                        //camera
                        Intent intent = new Intent(getActivity(), PhotoActivity.class);
                        startActivityForResult(intent, TAKE_PHOTO_REQUEST);
                    } else if (which == 1) {
                        //gallery
                        mPhotoPath = null;
                        // mPhotoPath has just been cleared, so the chooser's result is read from
                        // the returned intent.
                        Intent intent = new Intent();
                        intent.putExtra("outputX", 2048);
                        intent.putExtra("outputY", 2048);
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), IMAGE_PICK_REQUEST);
                    } else if ((which == DIALOG_ITEMS.size() - 1) && socialBindings.get(which) == null) {
                        //remove avatar
                        getReceiver().onImageDelete();
                    } else {
                        //social network
                        String code = socialBindings.get(which);

                        // valueOf throws if the key is not a constant of the app's SocialNetwork
                        // enum. The login's emitted value is ignored: the person is requested
                        // next, and their avatar URL becomes a Uri delivered to uriObserver on the
                        // main thread.
                        final SocialNetwork network = Utils.getSocialNetworkByBrivivelSn(socialNetworkManager,
                                com.brivivel.android.app.model.SocialNetwork.valueOf(code));

                        //noinspection ConstantConditions
                        SocialManagerUtils.<Integer>loginObservable(network)
                                .flatMap(o -> SocialManagerUtils.<SocialPerson>requestPersonObservable(network))
                                .map(ImagePickFragment::personImageUri)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(uriObserver);
                    }
                }).setOnCancelListener(dialogInterface -> getReceiver().onImagePickError(new RuntimeException("Canceled")))
                .create();
        dialog.show();
    }

    static Uri parseImageUri(SocialPerson person) {
        return Uri.parse(person.avatarURL);
    }

    static Uri personImageUri(final SocialPerson person) {
        return (Uri) Utils.nullSafe(() -> parseImageUri(person));
    }

    final ImagePickerReceiver getReceiver() {
        // The parent fragment must implement ImagePickerReceiver, or this cast fails.
        return (ImagePickerReceiver) getParentFragment();
    }

    /**
     * Implemented by the parent fragment that hosts the picker.
     */
    public interface ImagePickerReceiver {
        void onImageReceived(Uri uri);

        void onImageDelete();

        void onImagePickError(Throwable error);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, for either request, is reported to the receiver as a "Canceled"
        // error.
        if (resultCode == Activity.RESULT_OK) {
            // Only the low seven bits of the code are compared, so 63 still matches if higher bits
            // were set on the way back.
            if ((requestCode & 0x7f) == TAKE_PHOTO_REQUEST) {

                // PhotoActivity returns the saved image path in the RESULT_IMAGE_PATH extra, which
                // becomes a file Uri for the receiver.
                File file = new File(data.getStringExtra("PhotoActivity.RESULT_IMAGE_PATH"));
                getReceiver().onImageReceived(Uri.fromFile(file));
            } else if ((requestCode & 0x7f) == IMAGE_PICK_REQUEST) {
                Uri data1;
                if (mPhotoPath != null) {
                    //a saved photo path means a file uri
                    data1 = Uri.fromFile(new File(mPhotoPath));
                } else {
                    //or sometimes it will be content
                    data1 = data.getData();
                }
                // A pick with no usable Uri or path returns silently, without notifying the
                // receiver.
                if (data1 == null || data1.getPath() == null) {
                    return;
                }

                //check that the picked file is an image
                boolean isUriCorrect = isURICorrect(data1, getActivity());
                Timber.d("isUriCorrect: " + isUriCorrect);

                // A file that cannot be decoded as an image shows an alert and stops here, also
                // without notifying the receiver.
                if (!isUriCorrect) {
                    Utils.showAlert(getActivity(), getString(R.string.alert),
                            getString(R.string.alert_incorrect_file_type));
                    return;
                }

                // Valid picks go to PhotoActivity for cropping, and the cropped result comes back
                // into this method under TAKE_PHOTO_REQUEST.
                Intent intent = new Intent(getActivity(), PhotoActivity.class);
                intent.putExtra("PhotoActivity.PARAM_CROP", true);
                intent.putExtra("PhotoActivity.PARAM_CROP_URI", data1);
                startActivityForResult(intent, TAKE_PHOTO_REQUEST);
            }
        } else {
            getReceiver().onImagePickError(new RuntimeException("Canceled"));
        }
    }

    /**
     * Checks a Uri by decoding it: content Uris are opened through the ContentResolver, and others
     * are read from their path. The result is true only when no exception occurred and a Drawable
     * was produced, so a content Uri pointing at a text file gives false.
     */
    public static boolean isURICorrect(Uri uri, Context context) {
        if (uri == null) {
            return false;
        } else {
            Drawable d = null;
            boolean result = true;
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                InputStream inputStream = null;
                try {
                    inputStream = context.getContentResolver().openInputStream(uri);
                    d = Drawable.createFromStream(inputStream, null);
                } catch (Exception e) {
                    result = false;
                } finally {
                    // The stream is closed even after a failed decode, and errors while closing do
                    // not change the result.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else {
                d = Drawable.createFromPath(uri.getPath());
            }

            return result && d != null;
        }
    }
}
