/*
 * Picasso target for a plain ImageView that switches between two looks. The placeholder and error
 * images are tinted with the feature_list_placeholder colour and inset by 18 dp on every side. A
 * loaded bitmap has the tint removed and the padding reset. The placeholder and error states share
 * prepareToPlaceholder.
 */
package com.brivivel.android.app.adapters.guide;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class GuideIconTarget implements Target {

    private ImageView imageView;
    private int mPlaceholderPadding;
    private int mPlaceholderColor;

    public GuideIconTarget(ImageView imageView) {
        this.imageView = imageView;
        // Placeholder inset: 18 dp converted to pixels for this view's display.
        mPlaceholderPadding = Utils.dipToPixels(imageView.getContext(), 18);
        mPlaceholderColor = imageView.getContext().getResources().getColor(R.color.feature_list_placeholder);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        imageView.setColorFilter(null);
        // Starts at zero on all sides. If the view has a background, its own padding is copied in,
        // so the photo fills the view inside that background padding instead of keeping the 18 dp
        // inset.
        Rect statePadding = new Rect();
        if (imageView.getBackground() != null) {
            imageView.getBackground().getPadding(statePadding);
        }
        imageView.setPadding(statePadding.left, statePadding.top, statePadding.right, statePadding.bottom);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        prepareToPlaceholder();
        imageView.setImageDrawable(errorDrawable);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        prepareToPlaceholder();
        imageView.setImageDrawable(placeHolderDrawable);
    }

    private void prepareToPlaceholder() {
        Utils.setImageViewOverrideColor(imageView, mPlaceholderColor);
        imageView.setPadding(mPlaceholderPadding, mPlaceholderPadding, mPlaceholderPadding, mPlaceholderPadding);
    }
}
