/*
 * Groups the sessions of one schedule date and hands them out through HasItems. sessions starts
 * empty, so getItems returns a list rather than null when the JSON lacks the sessions key.
 */
package com.brivivel.android.app.model.features.items;

import com.brivivel.android.app.model.features.HasItems;
import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;

/**
 * A day of the schedule with its sessions.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Day implements HasItems<Session> {

    public String id;
    public LocalDate date;
    public List<Session> sessions = new ArrayList<>();

    @Override
    public List<Session> getItems() {
        return sessions;
    }
}
