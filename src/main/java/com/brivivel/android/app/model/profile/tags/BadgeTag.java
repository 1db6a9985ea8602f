package com.brivivel.android.app.model.profile.tags;

import com.brivivel.android.app.model.Hidden;

import java.io.Serializable;
import java.util.Date;

/**
 * An interest tag of the event (badge.listTags). addedAt is when the user put it on the badge.
 */
public class BadgeTag implements Serializable {

    public String id;
    public String name;
    public Date createdAt;
    public Date addedAt;
    public Hidden hidden;
}
