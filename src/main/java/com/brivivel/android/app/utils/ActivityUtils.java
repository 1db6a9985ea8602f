/*
 * Builds intents that open DetailsActivity through BaseMainActivity.intent, passing the calling
 * activity's app id and the fragment to show; the two variants differ only in which id follows the
 * app id.
 */
package com.brivivel.android.app.utils;

import android.content.Context;
import android.content.Intent;

import com.brivivel.android.app.activities.BaseMainActivity;
import com.brivivel.android.app.activities.DetailsActivity;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.confj9jxmu.R;

public class ActivityUtils {
    /**
     * Passes the given detailsId where the other variant passes the activity's own event id.
     */
    public static Intent detailsActivityIntent
            (String detailsId, BaseAppActivity activity, BaseFragment fragment) {

        return BaseMainActivity.intent(activity,
                DetailsActivity.class,
                activity.appId,
                detailsId,
                fragment);
    }

    /**
     * Passes the calling activity's eventId on unchanged.
     */
    public static Intent detailsActivityIntent
            (BaseAppActivity activity, BaseFragment fragment) {

        return BaseMainActivity.intent(activity,
                DetailsActivity.class,
                activity.appId,
                activity.eventId,
                fragment);
    }

    private boolean isSocial(Context ctx) {
        return ctx.getResources().getBoolean(R.bool.builder_is_social);
    }

}
