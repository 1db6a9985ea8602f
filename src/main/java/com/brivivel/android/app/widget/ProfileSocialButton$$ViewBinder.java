/*
 * Binds the icon, title and checkmark of the social button layout to ProfileSocialButton, and
 * unbind nulls them. The checkmark stays a plain View because only its visibility is used.
 */
package com.brivivel.android.app.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.confj9jxmu.R;

public class ProfileSocialButton$$ViewBinder<T extends ProfileSocialButton> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.iconImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.icon_image_view, "field 'iconImageView'"), R.id.icon_image_view, "field 'iconImageView'");
        target.titleTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_text_view, "field 'titleTextView'"), R.id.title_text_view, "field 'titleTextView'");
        // All three lookups are required, so a layout missing any of these ids fails during bind.
        target.checkmarkView = (View) finder.findRequiredView(source, R.id.checkmark_view, "field 'checkmarkView'");
    }

    @Override
    public void unbind(T target) {
        target.iconImageView = null;
        target.titleTextView = null;
        target.checkmarkView = null;
    }
}
