package com.brivivel.android.app.fragments.settings;

import android.text.Editable;
import android.text.TextWatcher;

import com.brivivel.confj9jxmu.R;

/**
 * Bio watcher: shows how many characters are left. The limit is advisory; the text is not cut.
 */
class BadgePanelFragment$1 implements TextWatcher {
  static final int BIO_MAX_LENGTH = 500;

  final BadgePanelFragment fragment;

  BadgePanelFragment$1(BadgePanelFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }

  @Override
  public void afterTextChanged(Editable s)
  {
    final int charsLeft = BIO_MAX_LENGTH - s.length();
    fragment.bioLimitTextView.setText(fragment.getResources()
        .getQuantityString(R.plurals.d_symbols_left, charsLeft, charsLeft));
  }
}
