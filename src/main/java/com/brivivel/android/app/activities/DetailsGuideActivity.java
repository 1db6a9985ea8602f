package com.brivivel.android.app.activities;

/**
 * Guide-build host of a fragment opened by switchContent: the guide screen, bottom tabs included,
 * around the fragment named in the intent.
 */
public class DetailsGuideActivity extends GuideActivity {
}
