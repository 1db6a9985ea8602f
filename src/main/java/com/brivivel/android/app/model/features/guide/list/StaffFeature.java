package com.brivivel.android.app.model.features.guide.list;

/**
 * The event's staff, listed and shown like speakers.
 */
public class StaffFeature extends SpeakersFeature {
}
