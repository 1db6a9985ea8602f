/*
 * Feature built from a Context, labelled with the timeline string resource and given the fixed
 * icon key timeline.
 */
package com.brivivel.android.app.model.features.fake;

import android.content.Context;

import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.confj9jxmu.R;

public class TimeLineFeature extends Feature {

    public TimeLineFeature(Context context) {
        name = context.getString(R.string.timeline);
        icon = "timeline";
    }
}
