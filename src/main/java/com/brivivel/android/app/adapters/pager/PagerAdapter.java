/*
 * Feeds a ViewPager with one query fragment per item of a pageable feature. setPagenableFeature
 * stores the feature and its item list and notifies the pager. getItem then builds each page by
 * class name, with a Bundle carrying the item's fields and the feature's id and name, and the
 * feature's type picks the fragment class. Until a feature is set the list is empty and no pages
 * show.
 */
package com.brivivel.android.app.adapters.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivivel.android.app.fragments.base.BaseQueryFragment;
import com.brivivel.android.app.fragments.guide.ExhibitMapQueryFragment;
import com.brivivel.android.app.fragments.guide.NewsQueryFragment;
import com.brivivel.android.app.fragments.guide.TwitterQueryFragment;
import com.brivivel.android.app.model.features.base.PagenableFeature;
import com.brivivel.android.app.model.features.guide.page.ExhibitMapFeature;
import com.brivivel.android.app.model.features.guide.page.TwitterFeature;
import com.brivivel.android.app.model.features.items.PagenableItem;

import java.util.Collections;
import java.util.List;

/**
 * One query page per item of a pageable feature: a news feed, a twitter query or an exhibit map.
 * Each page gets the item and its feature through the BaseQueryFragment.PARAM_ arguments.
 */
public class PagerAdapter<T extends PagenableItem> extends FragmentStatePagerAdapter {

    private final Context mContext;
    private PagenableFeature<T> mFeature;
    /**
     * Empty until a feature arrives, so getCount is 0 and the pager asks for no pages before
     * mFeature is set.
     */
    private List<T> mItems = Collections.emptyList();

    public PagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        mContext = context;
    }

    public void setPagenableFeature(PagenableFeature<T> feature) {
        mFeature = feature;
        mItems = feature.getItems();
        notifyDataSetChanged();
    }

    @Override
    public BaseQueryFragment getItem(int position) {
        T item = mItems.get(position);
        Bundle args = new Bundle();
        args.putString(BaseQueryFragment.PARAM_ID, item.id);
        args.putString(BaseQueryFragment.PARAM_ARG, item.getArg());
        args.putString(BaseQueryFragment.PARAM_TYPE, item.type);
        args.putString(BaseQueryFragment.PARAM_ICON, item.icon);
        args.putString(BaseQueryFragment.PARAM_FEATURE_ID, mFeature.id);
        args.putString(BaseQueryFragment.PARAM_FEATURE_NAME, mFeature.name);
        // Instantiating by class name with arguments lets the fragment manager recreate the page
        // with the same arguments after a restore.
        return (BaseQueryFragment) Fragment.instantiate(mContext, queryFragmentClass().getName(), args);
    }

    private Class<? extends BaseQueryFragment> queryFragmentClass() {
        // A twitter feature gets twitter query pages, an exhibit map feature gets map pages, and
        // any other feature gets news pages.
        if (mFeature instanceof TwitterFeature) {
            return TwitterQueryFragment.class;
        } else if (mFeature instanceof ExhibitMapFeature) {
            return ExhibitMapQueryFragment.class;
        } else {
            return NewsQueryFragment.class;
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mItems.get(position).name;
    }

    /**
     * Returning POSITION_NONE for every page makes notifyDataSetChanged drop and rebuild all
     * pages.
     */
    @Override
    public int getItemPosition(Object object) {
        // A new feature brings new pages.
        return POSITION_NONE;
    }
}
