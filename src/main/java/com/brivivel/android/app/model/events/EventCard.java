package com.brivivel.android.app.model.events;

import android.text.TextUtils;

import com.brivivel.android.app.model.Ticketing;
import com.brivivel.android.app.model.config.Image;

import java.util.Date;

import org.threeten.bp.LocalDate;

/**
 * What an event shows before it is opened. visibility is "protected" (eventCode needed), "hidden"
 * or public; startCheckins/endCheckins are "date" when the check-in window is limited by the
 * matching date.
 */
public class EventCard {

    public String name;
    public String venue;
    public String address;
    public String about;
    public String visibility;
    public String eventCode;
    public LocalDate startDate;
    public LocalDate endDate;
    public String startCheckins;
    public String endCheckins;
    public Date startCheckinsDate;
    public Date endCheckinsDate;
    public double lat;
    public double lng;
    public String buttonTitle;
    public String buttonLink;
    public String header;
    public Image icon;
    public Image banner;
    public Ticketing ticketing;

    public boolean hasEventbrite() {
        return ticketing != null && !TextUtils.isEmpty(ticketing.eventId);
    }

    public boolean hasCustomTicketing() {
        return !TextUtils.isEmpty(buttonTitle) && !TextUtils.isEmpty(buttonLink);
    }
}
