package com.brivivel.android.app.model.features.guide.list;

/**
 * Companies of the event, listed and shown like exhibitors.
 */
public class CompaniesFeature extends ExhibitorsFeature {
}
