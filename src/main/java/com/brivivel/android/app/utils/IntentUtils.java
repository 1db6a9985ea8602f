/*
 * Opens other apps for a link, an e-mail address or a phone number; empty input does nothing. Each
 * of these goes through start, which adds FLAG_ACTIVITY_NEW_TASK when the context is not an
 * activity and shows a toast when no app handles the intent. createSocialShareIntent only builds a
 * chooser for plain-text sharing and starts nothing.
 */
package com.brivivel.android.app.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivivel.confj9jxmu.R;

import timber.log.Timber;

/**
 * Intents that leave the app: browser, e-mail, dialer and share.
 */
public class IntentUtils {

    private IntentUtils() {
    }

    /** Opens the link in a browser; a link without a scheme gets http://. */
    public static void openBrowser(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        // A bare host and path parses with no scheme, so the view intent would carry no scheme for
        // a browser to match.
        if (uri.getScheme() == null) {
            uri = Uri.parse("http://" + url);
        }
        start(context, new Intent(Intent.ACTION_VIEW, uri), R.string.cant_find_app_to_open_link);
    }

    public static void sendEmail(Context context, String email) {
        if (TextUtils.isEmpty(email)) {
            return;
        }
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null)),
                R.string.there_are_no_email_client_installed);
    }

    public static void showDialer(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        start(context, new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)),
                R.string.cant_find_app_to_call);
    }

    public static Intent createSocialShareIntent(String title, String url) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        // Without a title the shared text is only the url; otherwise it is the title, a space and
        // the url.
        share.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? url : title + " " + url);
        return Intent.createChooser(share, title);
    }

    private static void start(Context context, Intent intent, int errorRes) {
        if (!(context instanceof android.app.Activity)) {
            // Android requires this flag when an activity is started from a non-activity context
            // such as the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.w(e, "no activity for %s", intent);
            Toast.makeText(context, errorRes, Toast.LENGTH_SHORT).show();
        }
    }
}
