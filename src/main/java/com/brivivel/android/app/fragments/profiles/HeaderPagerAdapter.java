package com.brivivel.android.app.fragments.profiles;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pages of the profile header: information always, then tags and contacts when they have
 * something to show.
 */
public class HeaderPagerAdapter extends FragmentStatePagerAdapter {

    private boolean mShowTags;
    private boolean mShowContacts;

    public HeaderPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void setSecondaryPages(boolean showTags, boolean showContacts) {
        if (mShowTags != showTags || mShowContacts != showContacts) {
            mShowTags = showTags;
            mShowContacts = showContacts;
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new ProfileInformationFragment();
        } else if (position == 1 && mShowTags) {
            return new ProfileTagsFragment();
        } else {
            return new ProfileContactsFragment();
        }
    }

    @Override
    public int getCount() {
        return 1 + (mShowTags ? 1 : 0) + (mShowContacts ? 1 : 0);
    }

    @Override
    public int getItemPosition(Object object) {
        // The page set changed, so every page is built again for its new position.
        return POSITION_NONE;
    }
}
