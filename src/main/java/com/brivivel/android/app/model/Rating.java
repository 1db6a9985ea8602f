package com.brivivel.android.app.model;

/**
 * Result of rating.fetch: the average of all rates of a target and how many there are.
 */
public class Rating {

    public float average;
    public int ratesCount;
}
