package com.brivivel.android.app.model.profile;

import java.io.Serializable;

/**
 * The attendee card of a profile. rev changes with every save.
 */
public class Badge implements Serializable {

    public String id;
    public String rev;
    public BadgeAttributes attrs;
}
