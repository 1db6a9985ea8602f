package com.brivivel.android.app.model;

/**
 * Ticket settings of the app or of an event. eventId is the Eventbrite event id.
 */
public class Ticketing {

    public String eventId;
    public boolean settingsSellTickets;
    public boolean settingsRequireLogin;
}
