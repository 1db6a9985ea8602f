/*
 * Shows a social network account as a row with an icon, a label and an options button, in a
 * connected or a disconnected look. init inflates the row into itself, binds the views, then reads
 * the icon, network name, initial active flag and label strings from attributes. setActive and
 * setAccountName store state and call invalidateControls, which derives visibility, text, color
 * and icon tint from that state.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

/**
 * Connect/disconnect button for social networks.
 */
public class SocialSwitch extends LinearLayout {

    ImageView iconImageView;

    TextView textTextView;

    ImageView optionsButton;

    private CharSequence mNetworkName;
    boolean mActive;
    String mDisconnectString;
    private String mConnectString;
    private String mAccountName;

    public SocialSwitch(Context context) {
        super(context);
        init(null);
    }

    public SocialSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SocialSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }


    private void init(AttributeSet attrs) {
        // Stays false when no attributes are given, so a switch created in code starts
        // disconnected.
        boolean active = false;

        LayoutInflater.from(getContext()).inflate(R.layout.widget_social_switch, this);

        // Horizontal padding comes from the small_margin dimension; vertical padding is 6dp
        // converted to pixels.
        final int padding = (int) getResources().getDimension(R.dimen.small_margin);
        final int topPadding = Utils.dipToPixels(getContext(), 6);
        setPadding(padding, topPadding, padding, topPadding);

        if (isInEditMode()) {
            mAccountName = "foo@bar.com";
        }

        ButterKnife.bind(this, this);

        // Default value, replaced below when the attribute at index 4 is non-null.
        mDisconnectString = getContext().getString(R.string.disconnect);

        if (attrs != null) {
            TypedArray arr = getContext().obtainStyledAttributes(attrs, com.brivivel.android.app.R.styleable.SocialSwitch);

            try {
                iconImageView.setImageDrawable(arr.getDrawable(1));
                mNetworkName = arr.getText(0);
                active = arr.getBoolean(3, false);

                String tmp = arr.getString(4);
                if (tmp != null) {
                    mDisconnectString = tmp;
                }

                mConnectString = arr.getString(5);
            } finally {
                arr.recycle();
            }
        }

        // Runs last so the label and icon reflect the attributes just read; it needs the views
        // bound above.
        setActive(active);
    }

    public void setActive(boolean active) {
        mActive = active;
        invalidateControls();
    }

    private void invalidateControls() {
        // INVISIBLE rather than GONE keeps the button's space, so the row does not shift when the
        // state changes.
        optionsButton.setVisibility(mActive ? VISIBLE : INVISIBLE);

        final String text;
        // The inactive label is the connect attribute if set, otherwise the connect_s string
        // formatted with the network name.
        if (mConnectString == null) {
            text = getContext().getString(R.string.connect_s, mNetworkName);
        } else {
            text = mConnectString;
        }

        // When active, the account name is shown instead, which is null until setAccountName is
        // called.
        textTextView.setText(mActive ? mAccountName : text);
        textTextView.setTextColor(mActive ? getContext().getResources().getColor(R.color.social_switch_active) : getContext().getResources().getColor(R.color.social_switch_inactive));

        if (mActive) {
            iconImageView.setColorFilter(null);
        } else {
            // SRC_IN replaces the color of every drawn pixel with light gray while keeping its
            // alpha, so a disconnected icon shows as a gray silhouette.
            iconImageView.setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setAccountName(String accountName) {
        mAccountName = accountName;
        // Refreshes the controls so the new name is shown right away.
        invalidateControls();
        this.invalidate();
    }

    public void setConnectOnClickListener(final View.OnClickListener listener) {
        // The label and the options button both report iconImageView as the clicked view, so the
        // listener cannot tell them apart.
        textTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(iconImageView);
            }
        });
        optionsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(iconImageView);
            }
        });
    }

    public void setOnOptionsClickListener(OnClickListener listener) {
        // Replaces the options handler set by setConnectOnClickListener, so whichever method is
        // called last decides that button's behavior.
        optionsButton.setOnClickListener(listener);
    }

}
