/*
 * Shows the upper-cased first character of the section title in the fast-scroll bubble, or nothing
 * when the title is null or empty.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;

/**
 * Fast-scroll bubble that shows the first letter of the current section.
 */
public class SingleLetterSectionTitleIndicator extends SectionTitleIndicator<String> {

    public SingleLetterSectionTitleIndicator(Context context) {
        super(context);
    }

    public SingleLetterSectionTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSection(String section) {
        // An empty or null section gives an empty bubble instead of failing in substring; for
        // "berlin" the bubble shows "B".
        setTitleText(section == null || section.isEmpty() ? "" : section.substring(0, 1).toUpperCase());
    }
}
