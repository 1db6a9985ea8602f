package com.brivivel.android.app.model;

/**
 * Result of rating.fetch: the average of all rates of a target and how many there are. The rating
 * screen takes the last one fetched as its argument.
 */
public class Rating implements java.io.Serializable {

    public float average;
    public int ratesCount;
}
