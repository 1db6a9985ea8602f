/*
 * Picasso load target that puts the avatar result, error drawable or placeholder into the fragment
 * reached through parent.fragment. Each callback also sets addPhotoView's visibility to match that
 * outcome.
 */
package com.brivivel.android.app.fragments.settings;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.brivivel.confj9jxmu.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class BadgePanelFragment$2$1 implements Target {
  final BadgePanelFragment$2 parent;
  final String url;
  
  BadgePanelFragment$2$1(BadgePanelFragment$2 parent, String url)
  {
    this.parent = parent;this.url = url;
  }
  
  @Override
  public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom paramAnonymousLoadedFrom)
  {
    parent.fragment.avatarImageView.setImageBitmap(bitmap);
    parent.fragment.addPhotoView.setVisibility(8);
  }
  
  @Override
  public void onBitmapFailed(Drawable errorDrawable)
  {
    parent.fragment.avatarImageView.setImageDrawable(errorDrawable);
    parent.fragment.addPhotoView.setVisibility(0);
  }
  
  @Override
  public void onPrepareLoad(Drawable placeHolderDrawable)
  {
    // A null url means there is nothing to load, so the app's default bg_settings_icon is shown
    // instead of Picasso's placeholder, and addPhotoView gets the same visibility value as on
    // failure.
    if (url == null)
    {
      parent.fragment.avatarImageView.setImageResource(R.drawable.bg_settings_icon);
      parent.fragment.addPhotoView.setVisibility(0);
    }
    else
    {
      parent.fragment.avatarImageView.setImageDrawable(placeHolderDrawable);
      parent.fragment.addPhotoView.setVisibility(8);
    }
  }
}
