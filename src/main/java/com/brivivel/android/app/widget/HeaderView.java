/*
 * Renders a header for an event or app appearance in one of four layouts: a banner image, text
 * only, an icon on a flat color, or an icon over a blurred copy of itself. setApperence (for
 * Appearance) and setEventCard (for EventCard) map the header string to one setter per layout.
 * Each setter first calls setMode, which clears the children, inflates that mode's layout and
 * rebinds the view fields, so the fields are valid only after setMode. Images load asynchronously
 * through Picasso, whose callbacks swap placeholders or colors. setText reads mEventsList and
 * mSubtitle, which only setApperence writes.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.model.config.Appearance;
import com.brivivel.android.app.model.events.EventCard;
import com.brivivel.android.app.transformation.BlurTransformation;
import com.brivivel.android.app.transformation.RoundedTransformation;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class HeaderView extends FrameLayout {

    /**
     * The order matters because init indexes values() with the integer attribute: 0 BANNER, 1
     * TEXT_ONLY, 2 ICON_COLOR, 3 BLURRED_ICON. Reordering the constants changes which mode an XML
     * value selects.
     */
    public enum Mode {
        BANNER, TEXT_ONLY, ICON_COLOR, BLURRED_ICON;
    }

    /**
     * This and the following view fields are assigned by HeaderView$$ViewBinder after each
     * setMode. They are null before the first setMode, and for any id the current layout does not
     * contain.
     */
    ImageView bannerImageView;

    ImageView placeholderImageView;

    TextView headline;

    TextView date;

    TextView location;

    ImageView backgroundHeader;

    /**
     * init sets this from the attribute but inflates nothing, so no children exist until a setter
     * or setMode runs.
     */
    private Mode mMode;
    /**
     * When true, setText shows only the headline and mSubtitle and hides the date.
     */
    private boolean mEventsList;
    private String mSubtitle;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Reads index 0 with a default of 0, so a view created without attributes reports BANNER.
        // A value outside 0 to 3 makes the values() lookup throw ArrayIndexOutOfBoundsException.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, com.brivivel.android.app.R.styleable.HeaderView, 0, 0);
        try {
            mMode = Mode.values()[typedArray.getInteger(0, 0)];
        } finally {
            // Recycling in finally returns the array even when the mode lookup throws.
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // height is always 3/8 of the width
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 3 / 8, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The crop url is dereferenced directly, so banner, origin and cropUrl must be non-null. A url
     * equal to the builder marker string loads the bundled header asset at high priority; any
     * other url loads remotely. Success hides the placeholder. Failure shows the placeholder and
     * paints the banner with the appearance color.
     */
    public void setBanner(Appearance appearance) {
        setMode(Mode.BANNER);

        if (appearance.banner.origin.cropUrl.equals(getContext().getString(R.string.builder_header_image_url))) {
            Picasso.with(getContext()).load("file:///android_asset/header_image.png").fit().centerCrop().priority(Picasso.Priority.HIGH).into(bannerImageView, new Callback() {
                @Override
                public void onSuccess() {
                    placeholderImageView.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    // The visibility check means a failure does its work only while the
                    // placeholder is not yet visible.
                    if (placeholderImageView.getVisibility() != View.VISIBLE) {

                        placeholderImageView.setVisibility(View.VISIBLE);
                        bannerImageView.setBackgroundColor(Utils.getColor(getContext(), appearance.color));
                    }
                }
            });
        } else {
            Picasso.with(getContext()).load(appearance.banner.origin.cropUrl).fit().centerCrop().into(bannerImageView, new Callback() {
                @Override
                public void onSuccess() {
                    placeholderImageView.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    if (placeholderImageView.getVisibility() != View.VISIBLE) {

                        placeholderImageView.setVisibility(View.VISIBLE);
                        bannerImageView.setBackgroundColor(Utils.getColor(getContext(), appearance.color));
                    }
                }
            });
        }
    }

    public void setTextOnly(Appearance appearance) {
        setMode(Mode.TEXT_ONLY);
        setText(appearance.headline, appearance.dates, appearance.location);
    }

    public void setIconColor(Appearance appearance, int color) {
        setMode(Mode.ICON_COLOR);
        setText(appearance.headline, appearance.dates, appearance.location);

        // The cast requires the icon layout to give bannerImageView a GradientDrawable background.
        // The same drawable gets the stroke here and the fill color in onError.
        GradientDrawable drawable = (GradientDrawable) bannerImageView.getBackground();

        // A framed icon gets a stroke as wide as header_icon_border, truncated to whole pixels. An
        // unframed icon gets width 0, which removes the border.
        if (appearance.framed) {
            float borer = getResources().getDimension(R.dimen.header_icon_border);
            drawable.setStroke((int) borer, Utils.darkerColor(color));
        } else {
            drawable.setStroke(0, Utils.darkerColor(color));
        }

        // A url that ends up empty skips the remote load below and shows placeholder_event
        // directly.
        String url = Utils.nullSafe(() -> appearance.icon.origin.cropUrl, "");
        // The builder marker url is replaced by the bundled asset, as in setBanner.
        if (url.equals(getContext().getString(R.string.builder_header_image_url))) {
            url = "file:///android_asset/header_image.png";
        }

        if (!TextUtils.isEmpty(url)) {
            // The rounding border is event_icon_border when framed and 0 otherwise, matching the
            // stroke choice above. placeholder_event covers both the loading state and a failed
            // load.
            Picasso.with(getContext()).load(url).fit().centerCrop()
                    .placeholder(R.drawable.placeholder_event)
                    .error(R.drawable.placeholder_event)
                    .transform(new RoundedTransformation(
                            getContext().getResources().getDimensionPixelSize(R.dimen.round_radius),
                            appearance.framed ? getContext().getResources().getDimensionPixelSize(R.dimen.event_icon_border) : 0))
                    .into(bannerImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            // A failed load fills the icon background with the darker color,
                            // behind the error drawable.
                            GradientDrawable drawable = (GradientDrawable) bannerImageView.getBackground();
                            drawable.setColor(Utils.darkerColor(color));
                        }
                    });
        } else {
            Picasso.with(getContext()).load(R.drawable.placeholder_event).fit().centerCrop().into(bannerImageView);
        }
    }


    /**
     * Applies the same stroke rules as setIconColor. The icon loads rounded into bannerImageView,
     * and the same url loads blurred into backgroundHeader as the backdrop.
     */
    public void setBlurredIcon(Appearance appearance, int color) {
        setMode(Mode.BLURRED_ICON);
        setText(appearance.headline, appearance.dates, appearance.location);
        GradientDrawable drawable = (GradientDrawable) bannerImageView.getBackground();

        if (appearance.framed) {
            float borer = getResources().getDimension(R.dimen.header_icon_border);
            drawable.setStroke((int) borer, Utils.darkerColor(color));
        } else {
            drawable.setStroke(0, Utils.darkerColor(color));
        }

        // Both callbacks are empty; the error drawable alone handles failure for the icon.
        Callback imageViewCallback = new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        };

        String url = Utils.nullSafe(() -> appearance.icon.origin.cropUrl, "");
        if (getContext().getString(R.string.builder_header_image_url).equals(url)) {
            url = "file:///android_asset/header_image.png";
        }

        // an unloadable marker so that the error drawable is shown
        if (TextUtils.isEmpty(url)) {
            url = "error";
        }

        Picasso.with(getContext()).load(url).fit().centerCrop()
                .placeholder(R.drawable.placeholder_event)
                .error(R.drawable.placeholder_event)
                .transform(new RoundedTransformation(
                        getContext().getResources().getDimensionPixelSize(R.dimen.round_radius),
                        appearance.framed ? getContext().getResources().getDimensionPixelSize(R.dimen.event_icon_border) : 0))
                .into(bannerImageView, imageViewCallback);

        // The blurred load is skipped for the marker, so backgroundHeader keeps whatever the
        // layout gives it.
        if (!url.equals("error")) {
            Picasso.with(getContext()).load(url).fit().centerCrop()
                    .error(R.drawable.placeholder_event)
                    .transform(new BlurTransformation())
                    .into(backgroundHeader);
        }
    }

    /**
     * removeAllViews detaches the previous layout's children before the new one is inflated into
     * this view. Fields keep pointing at the old, detached views until the bind at the end. A null
     * mode makes the switch throw NullPointerException.
     */
    public void setMode(Mode mode) {
        removeAllViews();
        mMode = mode;
        switch (mMode) {
            case BANNER:
                LayoutInflater.from(getContext()).inflate(R.layout.widget_header_banner, this);
                break;
            case TEXT_ONLY:
                LayoutInflater.from(getContext()).inflate(R.layout.widget_header_text_only, this);
                break;
            case ICON_COLOR:
                LayoutInflater.from(getContext()).inflate(R.layout.widget_header_icon_color, this);
                break;
            case BLURRED_ICON:
                LayoutInflater.from(getContext()).inflate(R.layout.widget_header_blured_icon, this);
                break;
            default:
                break;
        }
        // Binding after inflation points every field at the new children; any code that touches a
        // field must run after this.
        ButterKnife.bind(this, this);
    }

    /**
     * Mirrors setApperence for an EventCard but takes an already resolved color. Every non-banner
     * case sets that color as the background, while "banner" keeps the current one. An unknown
     * header throws IllegalStateException, and a null header makes the string switch throw
     * NullPointerException.
     */
    public void setEventCard(EventCard card, int color) {
        switch (card.header) {
            case "text":
                setBackgroundColor(color);
                setTextOnly(card);
                break;
            case "banner":
                setBanner(card);
                break;
            case "icon-color":
                setBackgroundColor(color);
                setIconColor(card, color);
                break;
            case "icon-icon":
                setBackgroundColor(color);
                setBlurredIcon(card,color);
                break;
            default:
                throw new IllegalStateException("unknown type for appConfigDetails.appearance.header: " + card.header);
        }
    }

    /**
     * The EventCard variant is never framed: the stroke is 0 and the rounding border is 0. The
     * text comes from the name, a date span built from start and end, and the venue. An empty or
     * null url becomes the "error" marker, as in the Appearance variant.
     */
    private void setBlurredIcon(EventCard card, int color) {
        setMode(Mode.BLURRED_ICON);
        setText(card.name, Utils.getDateSpan(getContext(), card.startDate, card.endDate), card.venue);
        GradientDrawable drawable = (GradientDrawable) bannerImageView.getBackground();

        drawable.setStroke(0, Utils.darkerColor(color));

        Callback imageViewCallback = new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        };

        String url = Utils.nullSafe(() -> card.icon.origin.cropUrl);

        if (TextUtils.isEmpty(url)) {
            url = "error";
        }

        Picasso.with(getContext()).load(url).fit().centerCrop()
                .placeholder(R.drawable.placeholder_event)
                .error(R.drawable.placeholder_event)
                .transform(new RoundedTransformation(
                        getContext().getResources().getDimensionPixelSize(R.dimen.round_radius),
                        0)).into(bannerImageView, imageViewCallback);

        if (!url.equals("error")) {
            Picasso.with(getContext()).load(url).fit().centerCrop().error(R.drawable.placeholder_event).transform(new BlurTransformation()).into(backgroundHeader);
        }
    }

    /**
     * Only the presence check goes through nullSafe; the load itself dereferences
     * card.icon.origin.cropUrl directly. A failed load fills the icon background with the darker
     * color.
     */
    private void setIconColor(EventCard card, int color) {
        setMode(Mode.ICON_COLOR);
        setText(card.name, Utils.getDateSpan(getContext(), card.startDate, card.endDate), card.venue);
        GradientDrawable drawable = (GradientDrawable) bannerImageView.getBackground();
        drawable.setStroke(0, Utils.darkerColor(color));
        if (!TextUtils.isEmpty(Utils.nullSafe(() -> card.icon.origin.cropUrl, null))) {
            Picasso.with(getContext()).load(card.icon.origin.cropUrl).fit().centerCrop()
                    .placeholder(R.drawable.placeholder_event)
                    .error(R.drawable.placeholder_event)
                    .transform(new RoundedTransformation(
                            getContext().getResources().getDimensionPixelSize(R.dimen.round_radius),
                            0))
                    .into(bannerImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            GradientDrawable drawable = (GradientDrawable) bannerImageView.getBackground();
                            drawable.setColor(Utils.darkerColor(color));
                        }
                    });
        } else {
            Picasso.with(getContext()).load(R.drawable.placeholder_event).fit().centerCrop().into(bannerImageView);
        }
    }

    /**
     * There is no callback here, so the placeholder image keeps the visibility the banner layout
     * gives it.
     */
    private void setBanner(EventCard card) {
        setMode(Mode.BANNER);
        Picasso.with(getContext()).load(card.banner.origin.cropUrl).fit().centerCrop().into(bannerImageView);
    }

    /**
     * Produces a white banner layout with no image requested, leaving the layout's placeholder in
     * view.
     */
    public void showPlaceholder() {
        setBackgroundColor(Color.WHITE);
        setMode(Mode.BANNER);
    }

    private void setTextOnly(EventCard card) {
        setMode(Mode.TEXT_ONLY);
        setText(card.name, Utils.getDateSpan(getContext(), card.startDate, card.endDate), card.venue);
    }

    public void setApperence(Appearance appearance) {
        setApperence(appearance, false);
    }

    /**
     * mEventsList and mSubtitle are stored before dispatching because setText, reached through
     * each setter except setBanner, reads them.
     */
    public void setApperence(Appearance appearance, boolean eventsList) {
        mEventsList = eventsList;
        mSubtitle = appearance.subtitle;

        switch (appearance.header) {
            case "text":
                // The "text" case ignores the returned color; only the icon cases pass it on as
                // the base for the stroke and error fill.
                setColor(appearance.color);
                setTextOnly(appearance);
                break;
            case "banner":
                setBanner(appearance);
                break;
            case "icon-color":
                int color2 = setColor(appearance.color);
                setIconColor(appearance, color2);
                break;
            case "icon-icon":
                int color3 = setColor(appearance.color);
                setBlurredIcon(appearance, color3);
                break;
            default:
                throw new IllegalStateException("unknown type for appConfigDetails.appearance.header: " + appearance.header);
        }
    }


    public Mode getMode() {
        return mMode;
    }

    /**
     * A result of -1 leaves the current background unchanged. The value is returned either way, so
     * the icon setters can receive -1 as their color.
     */
    private int setColor(String color) {
        final int textColor = Utils.getColor(getContext(), color);
        if (textColor != -1) {
            setBackgroundColor(textColor);
        }
        return textColor;
    }


    /**
     * Requires headline, date and location to be bound, so it must follow setMode with a layout
     * that contains them. Utils.setValueOrHide decides per view whether to show the value.
     */
    final void setText(String headlineText, String dateText, String locationText) {
        if (!mEventsList) {
            Utils.setValueOrHide(headlineText, headline);
            Utils.setValueOrHide(dateText, date);
            Utils.setValueOrHide(locationText, location);
        } else {
            Utils.setValueOrHide(headlineText, headline);
            Drawable start, top, end, bottom;
            start = top = end = bottom = null;
            // Clearing all four compound drawables leaves the location view showing the subtitle
            // without an icon beside it.
            location.setCompoundDrawables(start, top, end, bottom);
            Utils.setValueOrHide(mSubtitle, location);
            date.setVisibility(GONE);
        }
    }
}
