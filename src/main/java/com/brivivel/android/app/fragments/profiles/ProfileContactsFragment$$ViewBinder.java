/*
 * Connects a ProfileContactsFragment to the views in its inflated layout. bind looks up the flow
 * container and eight social buttons by resource id and stores each in a field of the fragment. It
 * also collects the same nine views into contactViews. unbind clears every field again, so bind
 * must run before the fragment reads these fields, and they are null after unbind.
 */
package com.brivivel.android.app.fragments.profiles;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.android.app.widget.ProfileSocialButton;
import com.brivivel.confj9jxmu.R;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Typed on T so it can fill the fields of ProfileContactsFragment or any subclass of it.
 */
public class ProfileContactsFragment$$ViewBinder<T extends ProfileContactsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // castView checks the view against the field's type, so a layout that uses another widget
        // class for this id fails here rather than later.
        target.flowLayout = (FlowLayout) finder.castView((View) finder.findRequiredView(source, R.id.social_panel_container, "field 'mFlowLayout'"), R.id.social_panel_container, "field 'mFlowLayout'");
        target.facebookButton = (ProfileSocialButton) finder.castView((View) finder.findRequiredView(source, R.id.facebook_button, "field 'mFacebookButton'"), R.id.facebook_button, "field 'mFacebookButton'");
        target.twitterButton = (ProfileSocialButton) finder.castView((View) finder.findRequiredView(source, R.id.twitter_button, "field 'mTwitterButton'"), R.id.twitter_button, "field 'mTwitterButton'");
        target.linkedinButton = (ProfileSocialButton) finder.castView((View) finder.findRequiredView(source, R.id.linked_in_button, "field 'mLinkedInButton'"), R.id.linked_in_button, "field 'mLinkedInButton'");
        target.googleButton = (ProfileSocialButton) finder.castView((View) finder.findRequiredView(source, R.id.google_plus_button, "field 'mGooglePlusButton'"), R.id.google_plus_button, "field 'mGooglePlusButton'");
        target.phoneButton = (ProfileSocialButton) finder.castView((View) finder.findRequiredView(source, R.id.phone_button, "field 'mPhoneButton'"), R.id.phone_button, "field 'mPhoneButton'");
        target.emailButton = (ProfileSocialButton) finder.castView((View) finder.findRequiredView(source, R.id.email_button, "field 'mEmailButton'"), R.id.email_button, "field 'mEmailButton'");
        target.websiteButton = (ProfileSocialButton) finder.castView((View) finder.findRequiredView(source, R.id.website_button, "field 'mWebsiteButton'"), R.id.website_button, "field 'mWebsiteButton'");
        target.contactButton = (ProfileSocialButton) finder.castView((View) finder.findRequiredView(source, R.id.vcard_button, "field 'mVcardButton'"), R.id.vcard_button, "field 'mVcardButton'");
        // The list holds nine entries in this order: facebook, twitter, linked_in, google_plus,
        // social_panel_container, phone, email, website, vcard. The container is fifth, and each
        // entry is the same view object as the matching single field, so changing one through the
        // list changes the field's view too.
        target.contactViews = ButterKnife.Finder.listOf(new View[]{(View) finder.findRequiredView(source, R.id.facebook_button, "field 'allButtons'"), (View) finder.findRequiredView(source, R.id.twitter_button, "field 'allButtons'"), (View) finder.findRequiredView(source, R.id.linked_in_button, "field 'allButtons'"), (View) finder.findRequiredView(source, R.id.google_plus_button, "field 'allButtons'"), (View) finder.findRequiredView(source, R.id.social_panel_container, "field 'allButtons'"), (View) finder.findRequiredView(source, R.id.phone_button, "field 'allButtons'"), (View) finder.findRequiredView(source, R.id.email_button, "field 'allButtons'"), (View) finder.findRequiredView(source, R.id.website_button, "field 'allButtons'"), (View) finder.findRequiredView(source, R.id.vcard_button, "field 'allButtons'")});
    }

    @Override
    public void unbind(T target) {
        target.flowLayout = null;
        target.facebookButton = null;
        target.twitterButton = null;
        target.linkedinButton = null;
        target.googleButton = null;
        target.phoneButton = null;
        target.emailButton = null;
        target.websiteButton = null;
        target.contactButton = null;
        target.contactViews = null;
    }
}
