/*
 * Feature built in code rather than parsed: its label comes from the buy_ticket string resource,
 * its icon key is fixed, and it carries an event id.
 */
package com.brivivel.android.app.model.features.fake;

import android.content.Context;

import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.confj9jxmu.R;

public class BuyTicketsFeature extends Feature {

    public final String mEventbriteEventId;

    public BuyTicketsFeature(String eventbriteEventId, Context context) {
        mEventbriteEventId = eventbriteEventId;
        name = context.getString(R.string.buy_ticket);
        icon = "eventbrite";
    }
}
