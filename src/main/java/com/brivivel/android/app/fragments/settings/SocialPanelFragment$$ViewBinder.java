/*
 * Connects a SocialPanelFragment's view fields to views in its inflated layout: bind looks up each
 * id through the Finder as a required view and casts it, and unbind sets the same two fields back
 * to null.
 */
package com.brivivel.android.app.fragments.settings;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.brivivel.android.app.widget.SocialConnectSwitch;
import com.brivivel.confj9jxmu.R;

public class SocialPanelFragment$$ViewBinder<T extends SocialPanelFragment> implements ButterKnife.ViewBinder<T> {

    public SocialPanelFragment$$ViewBinder() {
    }

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mButtonsLayout = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.social_panel_container, "field 'mButtonsLayout'"), R.id.social_panel_container, "field 'mButtonsLayout'");
        // The list order here (twitter, facebook, google, linked-in) is the index order the
        // fragment pairs with its per-network login flags and with network enum positions;
        // reordering these entries would mismatch them.
        target.mSocialSwitches = ButterKnife.Finder.listOf(new SocialConnectSwitch[]{(SocialConnectSwitch) finder.findRequiredView(source, R.id.twitter_checkbox, "field 'mSocialSwitches'"), (SocialConnectSwitch) finder.findRequiredView(source, R.id.facebook_checkbox, "field 'mSocialSwitches'"), (SocialConnectSwitch) finder.findRequiredView(source, R.id.google_checkbox, "field 'mSocialSwitches'"), (SocialConnectSwitch) finder.findRequiredView(source, R.id.linked_in_checkbox, "field 'mSocialSwitches'")});
    }

    @Override
    public void unbind(T target) {
        target.mButtonsLayout = null;
        target.mSocialSwitches = null;
    }
}
