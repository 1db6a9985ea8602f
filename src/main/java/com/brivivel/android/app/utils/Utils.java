/*
 * Collects static helpers for the screens. These cover null-safe evaluation, comparators that
 * allow nulls and word-by-word search matching; dates, colours and sizes; view setup such as
 * backgrounds that keep their padding, crossfades, and toolbar and FAB behaviour driven by
 * MultipleListenerScrollable; alerts, errors, files, images and hashing; mapping between social
 * network ids; and navigation from guide items to details screens and maps. findAttachedMaps
 * records in a shared weak map which interactive map each matching booth came from. bindBoothes
 * reads that map back, so it only shows booths that went through findAttachedMaps first.
 */
package com.brivivel.android.app.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivivel.android.app.BuildConfig;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.base.BaseFragment;
import com.brivivel.android.app.fragments.guide.ExhibitorDetailsFragment;
import com.brivivel.android.app.fragments.guide.InteractiveMapFragmentBuilder;
import com.brivivel.android.app.fragments.guide.PlaceFragment;
import com.brivivel.android.app.fragments.guide.SpeakerDetailsFragment;
import com.brivivel.android.app.fragments.guide.SponsorDetailsFragment;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragmentBuilder;
import com.brivivel.android.app.fragments.schedule.DayFragment;
import com.brivivel.android.app.fragments.schedule.SessionFragmentBuilder;
import com.brivivel.android.app.keen.KeenHelper;
import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.briefcase.notes.EventTag;
import com.brivivel.android.app.model.briefcase.notes.NoteBriefcase;
import com.brivivel.android.app.model.briefcase.notes.NoteTag;
import com.brivivel.android.app.model.briefcase.notes.ObjectTag;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.guide.MapFeature;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature;
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature;
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature;
import com.brivivel.android.app.model.features.guide.page.InteractiveMapFeature;
import com.brivivel.android.app.model.features.items.Booth;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.model.features.items.FileItem;
import com.brivivel.android.app.model.features.items.InteractiveMap;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.model.features.items.SearchableItem;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.model.features.items.Track;
import com.brivivel.android.app.model.briefcase.notes.Taggable;
import com.brivivel.android.app.providers.HoustonProvider;
import com.brivivel.android.app.providers.ReactiveDataFacade;
import com.brivivel.android.app.providers.SocialProvider;
import com.brivivel.android.app.widget.TracksCirclesView;
import com.brivivel.confj9jxmu.R;
import com.drasanex.lib.SocialNetworkManager;
import com.drasanex.lib.SocialPerson;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.clans.fab.FloatingActionMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import butterknife.ButterKnife;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.Subscriptions;
import timber.log.Timber;

/**
 * Static helpers shared by the screens: formatting, colours, alerts and errors, view setup,
 * social networks, item navigation and a few data helpers.
 */
public class Utils {
    // Network ids of the social SDK's networks, in the order SocialManagerUtils registers them.
    public static final int TWITTER_ID = 1;
    public static final int LINKEDIN_ID = 2;
    public static final int GOOGLE_PLUS_ID = 3;
    public static final int FACEBOOK_ID = 4;

    /**
     * Prefix of the preferences key that holds an event's last opening time; eventOpened appends
     * the event id and writes the time, and sortEventsByLRU reads it back.
     */
    private static final String PREF_EVENT_OPENED = "event_opened_";
    private static final String EVENTBRITE_URL = "https://www.eventbrite.com/e/";

    // The map each booth found by findAttachedMaps belongs to, for bindBoothes.
    private static final Map<Booth, InteractiveMap> BOOTH_MAPS = new WeakHashMap<>();

    private Utils() {
    }

    // ---- null handling ----

    /** The value, or null when computing it throws (e.g. a NullPointerException on a chain). */
    public static <T> T nullSafe(Func0<T> func) {
        // Uses a null default, so a null result and a thrown RuntimeException look the same to the
        // caller.
        return nullSafe(func, null);
    }

    /**
     * Catches only RuntimeException, so Errors still propagate, and a null result also becomes the
     * default. For example, nullSafe(() -> a.b.c, "") gives "" when a.b is null.
     */
    public static <T> T nullSafe(Func0<T> func, T defaultValue) {
        try {
            T result = func.call();
            return result != null ? result : defaultValue;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** Runs the action, ignoring a failure on a null chain. */
    public static void nullSafe(Action0 action) {
        // Unlike the function form, a skipped failure is logged at debug level.
        try {
            action.call();
        } catch (RuntimeException e) {
            Timber.d(e, "nullSafe action skipped");
        }
    }

    /**
     * Gives the same result as the two-argument nullSafe.
     */
    public static <T> T nullSafeResult(Func0<T> func, T defaultValue) {
        return nullSafe(func, defaultValue);
    }

    /**
     * The empty list returned for null is immutable, so callers must not add to it.
     */
    public static <T> List<T> emptyIfNull(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

    public static String nullIfEmptyString(String s) {
        return TextUtils.isEmpty(s) ? null : s;
    }

    /**
     * Also catches checked exceptions. Each failure is logged and becomes null, so a null return
     * cannot be told apart from a callable that returned null.
     */
    public static <T> T swallowExceptions(Callable<T> callable) {
        try {
            return callable.call();
        } catch (Exception e) {
            Timber.e(e, "swallowed exception");
            return null;
        }
    }

    /**
     * Rethrows runtime exceptions and errors as they are and wraps anything else, so this method
     * never returns normally.
     */
    public static void throwUnchecked(Throwable t) {
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        throw new RuntimeException(t);
    }

    // ---- comparing and matching ----

    public static <T, R extends Comparable<? super R>> Comparator<T> compareBy(final Func1<? super T, ? extends R> key) {
        // The key function runs once for each side of every comparison, and null keys are ordered
        // by compareNullable.
        return (a, b) -> compareNullable(key.call(a), key.call(b));
    }

    /**
     * Same ordering as compareBy, in the Func2 form that RxJava sorting operators take.
     */
    public static <T, R extends Comparable<? super R>> Func2<T, T, Integer> compareFuncBy(final Func1<? super T, ? extends R> key) {
        return (a, b) -> compareNullable(key.call(a), key.call(b));
    }

    private static <R extends Comparable<? super R>> int compareNullable(R a, R b) {
        // The identity check makes two nulls equal; after it, a null key sorts before any value,
        // so ascending sorts put missing keys first.
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }

    /**
     * True when the query is empty or every word of it is found, ignoring case, in the item's
     * search texts.
     */
    public static boolean match(String query, Object item) {
        // A blank query such as "  " matches every item, including null.
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            return true;
        }
        final List<String> texts = new ArrayList<>();
        // The item's type decides which texts are searched, checked in this order: searchBy texts,
        // then an event card's name, venue and address, then a taggable's title, then toString. A
        // null item has no texts and fails any non-blank query.
        if (item instanceof SearchableItem) {
            texts.addAll(emptyIfNull(((SearchableItem) item).searchBy()));
        } else if (item instanceof ReactiveDataFacade.EventCardTuple) {
            ReactiveDataFacade.EventCardTuple tuple = (ReactiveDataFacade.EventCardTuple) item;
            if (tuple.second != null) {
                texts.add(tuple.second.name);
                texts.add(tuple.second.venue);
                texts.add(tuple.second.address);
            }
        } else if (item instanceof Taggable) {
            texts.add(((Taggable) item).getTitle());
        } else if (item != null) {
            texts.add(item.toString());
        }

        // Every whitespace-separated word must occur in some text, in any order. "smith john"
        // matches texts "John" and "Smith" held separately, but not a lone "John". Both sides are
        // lower-cased with the default locale.
        for (String word : query.trim().toLowerCase(Locale.getDefault()).split("\\s+")) {
            boolean found = false;
            for (String text : texts) {
                if (text != null && text.toLowerCase(Locale.getDefault()).contains(word)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    // ---- dates and times ----

    public static String formatLocalTime(Context context, LocalDateTime time) {
        // A null time gives "". Otherwise the pattern follows the device's 24-hour setting, so
        // 14:05 shows as "14:05" or, in English, "2:05 PM".
        if (time == null) {
            return "";
        }
        final String pattern = android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a";
        return time.format(DateTimeFormatter.ofPattern(pattern, Locale.getDefault()));
    }

    /** "12 Mar 2016", or "12 Mar 2016 – 14 Mar 2016" for several days. */
    public static String getDateSpan(Context context, LocalDate startDate, LocalDate endDate) {
        final DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
                .withLocale(Locale.getDefault());
        // With only one of the two dates, that date alone is shown, and with neither the result is
        // "". Equal start and end dates also collapse to one.
        if (startDate == null) {
            return endDate == null ? "" : endDate.format(formatter);
        }
        if (endDate == null || endDate.equals(startDate)) {
            return startDate.format(formatter);
        }
        return startDate.format(formatter) + " – " + endDate.format(formatter);
    }

    public static String getRelativeTimeSpanString(long time, Context context) {
        // Relative to the current time, with minute resolution and abbreviated units.
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }

    public static boolean isEventPast(Session session) {
        // A session with no end time is never past. Its start and end are local date-times, so
        // "now" is taken in the session's zone, or in the device zone when the session has none.
        return session.endTime != null && now(session).isAfter(session.endTime);
    }

    public static boolean isEventCurrent(Session session) {
        final LocalDateTime now = now(session);
        // Both bounds are inclusive, so a session counts as current exactly at its start and end
        // times; it needs both times.
        return session.startTime != null && session.endTime != null
                && !now.isBefore(session.startTime) && !now.isAfter(session.endTime);
    }

    private static LocalDateTime now(Session session) {
        return LocalDateTime.now(session.zoneId != null ? session.zoneId : ZoneId.systemDefault());
    }

    // ---- colours ----

    /** The parsed colour, or -1 when the string is empty or no colour. */
    public static int getColor(Context context, String color) {
        // -1 is the same int as opaque white, so callers see a missing colour and "#FFFFFF" as the
        // same value.
        if (TextUtils.isEmpty(color)) {
            return -1;
        }
        try {
            // A missing "#" is added, so "FF8800" and "#FF8800" parse the same way; anything
            // Color.parseColor rejects is logged and gives -1.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            Timber.w(e, "bad color %s", color);
            return -1;
        }
    }

    public static int darkerColor(int color) {
        // Scales the HSV value to 80% and keeps hue, saturation and alpha; for example, a value of
        // 1.0 becomes 0.8.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static int getStatusBarColor(int color, Activity activity) {
        // The status bar gets the same 80% shade that setFamColor uses for pressed buttons.
        return darkerColor(color);
    }

    public static void setImageViewOverrideColor(ImageView imageView, int color) {
        // SRC_ATOP paints the colour over the image's opaque pixels only, keeping its shape and
        // transparent areas.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public static void setFamColor(FloatingActionMenu menu, int color) {
        // The pressed and ripple states use the darker shade, so the button visibly reacts to a
        // touch.
        menu.setMenuButtonColorNormal(color);
        menu.setMenuButtonColorPressed(darkerColor(color));
        menu.setMenuButtonColorRipple(darkerColor(color));
    }

    public static void setWhiteTintForLikeReplyMoreButtons(CheckedTextView likeButton,
                                                           CheckedTextView replyButton,
                                                           ImageView moreButton) {
        for (CheckedTextView button : new CheckedTextView[]{likeButton, replyButton}) {
            button.setTextColor(Color.WHITE);
            for (Drawable d : button.getCompoundDrawables()) {
                if (d != null) {
                    // mutate() keeps the white tint from reaching other views that share this
                    // drawable's state.
                    d.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
        setImageViewOverrideColor(moreButton, Color.WHITE);
    }

    public static void setupSessionTracksColors(Context context, TracksCirclesView tracksView, Session session) {
        // The tracks view is hidden when the session has no tracks, and also below when the track
        // list comes out empty.
        if (!session.hasTracks()) {
            tracksView.setVisibility(View.GONE);
            return;
        }
        final List<Integer> colors = new ArrayList<>();
        for (Track track : session.getTrackList(context)) {
            colors.add(track.parseColor());
        }
        // Unboxed by hand because the tracks view takes an int array.
        final int[] array = new int[colors.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = colors.get(i);
        }
        tracksView.setTrackColors(array);
        tracksView.setVisibility(array.length > 0 ? View.VISIBLE : View.GONE);
    }

    // ---- sizes and views ----

    public static int dipToPixels(Context context, int dip) {
        // The cast truncates, so 1 dip at density 1.5 gives 1 pixel, not 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    public static int getActionBarSize(Context context) {
        final TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        try {
            // Falls back to 56dp when the theme has no actionBarSize; recycle in the finally block
            // frees the TypedArray even if the lookup throws.
            return a.getDimensionPixelSize(0, dipToPixels(context, 56));
        } finally {
            a.recycle();
        }
    }

    /** An empty view as tall as the action bar, to keep list content below the toolbar. */
    public static View createToolbarPaddingView(Context context) {
        View view = new View(context);
        // Uses LinearLayout params, so the view is sized correctly inside a LinearLayout parent.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getActionBarSize(context)));
        return view;
    }

    public static Paint getDividerPaint(Context context) {
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.divider_color));
        // At least one pixel wide, even where 1dp converts to zero pixels.
        paint.setStrokeWidth(Math.max(1, dipToPixels(context, 1)));
        return paint;
    }

    public static void setValueOrHide(String value, TextView textView) {
        // Null and empty values both hide the view; a non-empty value also makes a previously
        // hidden view visible again.
        if (TextUtils.isEmpty(value)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(value);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public static void setValueIfEmpty(String value, EditText editText) {
        // Never overwrites text the user has typed and never puts in an empty value.
        if (TextUtils.isEmpty(editText.getText()) && !TextUtils.isEmpty(value)) {
            editText.setText(value);
        }
    }

    /** Sets the background without losing the padding the view already has. */
    public static void setBackgroundSavePadding(View view, Drawable background) {
        // Setting a background can replace the view's padding with the drawable's own padding, so
        // the padding is saved first and restored afterwards.
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();
        view.setBackgroundDrawable(background);
        view.setPadding(left, top, right, bottom);
    }

    public static void setupBackgroundResource(View view, int resId) {
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();
        view.setBackgroundResource(resId);
        view.setPadding(left, top, right, bottom);
    }

    public static ButterKnife.Action<View> visibilityAction(final int visibility) {
        // For ButterKnife.apply over a list of views; every view gets the same visibility.
        return (view, index) -> view.setVisibility(visibility);
    }

    /** Fades the first view in and the second out. */
    public static void crossfade(final View in, final View out) {
        final int duration = in.getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Setting alpha 0 before making the view visible avoids one frame drawn at full opacity.
        in.setAlpha(0f);
        in.setVisibility(View.VISIBLE);
        // Each view's animator is reused, so the null listener clears an end action left by an
        // earlier call, which would otherwise hide the view that is now fading in.
        in.animate().alpha(1f).setDuration(duration).setListener(null);
        // The outgoing view becomes GONE only when its fade ends, so it keeps its space during the
        // animation.
        out.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                out.setVisibility(View.GONE);
            }
        });
    }

    public static void runHidingAnimation(final View view, Float alpha, final Boolean visible) {
        // Showing the view first lets a fade-in be seen, while hiding waits for the fade-out to
        // end. A null alpha or visible throws on unboxing.
        if (visible) {
            view.setVisibility(View.VISIBLE);
        }
        // Each call replaces the listener from an earlier call, so only the latest visible flag
        // decides the final visibility.
        view.animate().alpha(alpha).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!visible) {
                    view.setVisibility(View.GONE);
                }
            }
        });
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was opened.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void setupDefaultToolbar(BaseAppActivity activity, Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        // The back arrow behaves like the system back button, and the toolbar takes the activity's
        // app colour.
        toolbar.setBackgroundColor(activity.getAppColor());
    }

    /** The toolbar fades in as the header scrolls out of sight. */
    public static void setupToolbarAlphaAnimation(final View header,
                                                  MultipleListenerScrollable scrollable,
                                                  final Toolbar toolbar) {
        // mutate() keeps alpha changes on this toolbar's background from fading other users of the
        // same drawable.
        final Drawable background = toolbar.getBackground() != null ? toolbar.getBackground().mutate() : null;
        scrollable.addScrollViewCallbacks(new ScrollCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // Full opacity is reached once the scroll equals the header height less the
                // toolbar height. For example, a 600px header and a 150px toolbar give a range of
                // 450, so scrollY 225 sets alpha (int)(0.5*255) = 127. The minimum of 1 avoids
                // dividing by zero before layout.
                final int range = Math.max(1, header.getHeight() - toolbar.getHeight());
                final float ratio = Math.min(1f, Math.max(0f, (float) scrollY / range));
                if (background != null) {
                    background.setAlpha((int) (ratio * 255));
                }
            }
        });
        if (background != null) {
            // Starts fully transparent, so the toolbar stays invisible over the header until the
            // first scroll.
            background.setAlpha(0);
        }
    }

    /**
     * Joins the shared fan-out, so the other listeners on the same scrollable keep working.
     */
    public static void hideFABOnScroll(final FloatingActionMenu fab, MultipleListenerScrollable scrollable) {
        scrollable.addScrollViewCallbacks(new ScrollCallbacks() {
            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                updateFab(fab, scrollState);
            }
        });
    }

    public static void hideFABOnScroll(final FloatingActionMenu fab, ObservableScrollView scrollView) {
        // This overload replaces the scroll view's callbacks outright, so it cannot be combined
        // with a MultipleListenerScrollable on the same view.
        scrollView.setScrollViewCallbacks(new ScrollCallbacks() {
            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                updateFab(fab, scrollState);
            }
        });
    }

    private static void updateFab(FloatingActionMenu fab, ScrollState scrollState) {
        // UP hides the menu button and DOWN shows it. Any other state, such as STOP, leaves the
        // button as it is.
        if (scrollState == ScrollState.UP) {
            fab.hideMenuButton(true);
        } else if (scrollState == ScrollState.DOWN) {
            fab.showMenuButton(true);
        }
    }

    /** Sends the scroll direction of the list to the action. */
    public static void bindScrollListener(final Action1<DayFragment.Direction> onDirection,
                                          ObservableRecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // A positive dy, scrolling toward the end of the list, is reported as UP and a
                // negative dy as DOWN; a dy of 0 reports nothing.
                if (dy > 0) {
                    onDirection.call(DayFragment.Direction.UP);
                } else if (dy < 0) {
                    onDirection.call(DayFragment.Direction.DOWN);
                }
            }
        });
    }

    /** Shows a tooltip below the action bar until tapped; unsubscribing dismisses it. */
    public static Subscription showTooltip(Activity activity, String text, Point offset) {
        final TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xE0333333);
        final int padding = dipToPixels(activity, 8);
        textView.setPadding(padding, padding, padding, padding);
        final PopupWindow popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        // Tapping the text dismisses the popup.
        textView.setOnClickListener(v -> popup.dismiss());
        final View anchor = activity.getWindow().getDecorView();
        // Posting waits until the decor view can show a popup window, and no popup is shown for an
        // activity that is finishing.
        anchor.post(() -> {
            if (!activity.isFinishing()) {
                // The offset is measured from the window's top end corner.
                popup.showAtLocation(anchor, Gravity.TOP | Gravity.END, offset.x, offset.y);
            }
        });
        // Dismissing a popup that is not showing has no effect, so unsubscribing after the user
        // has tapped it away changes nothing.
        return Subscriptions.create(popup::dismiss);
    }

    /** Shows the empty text when a search leaves nothing, naming the query. */
    public static void setEmptyPlaceholderForSearch(List<?> items, android.support.v7.widget.SearchView searchView,
                                                    TextView emptyText) {
        if (items == null || items.isEmpty()) {
            final CharSequence query = searchView != null ? searchView.getQuery() : null;
            // Without a query the view keeps its existing text; the message naming the query is
            // set only during a search.
            if (!TextUtils.isEmpty(query)) {
                emptyText.setText(emptyText.getContext().getString(R.string.no_results_found_for_s, query));
            }
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    public static TextView generateTitle(Context context, String title) {
        TextView view = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.adapter_item_category_header, null, false);
        view.setText(title);
        return view;
    }

    /** Makes the phrase inside the text view's text a link that runs the action. */
    public static void clickify(TextView textView, String phrase, final Action0 action) {
        final CharSequence text = textView.getText();
        // Only the first occurrence of the phrase becomes a link, and the view is left unchanged
        // when the phrase is absent.
        final int start = text.toString().indexOf(phrase);
        if (start < 0) {
            return;
        }
        // Existing spans are kept when the text is already Spannable; otherwise a SpannableString
        // copy carries the new span.
        final Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                action.call();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Calling super keeps the default link styling, such as the underline; only the
                // colour is changed.
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(textView.getContext(), R.color.brivivel_blue));
            }
        }, start, start + phrase.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        // Without LinkMovementMethod the span would be drawn but would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // ---- alerts and errors ----

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service, no active network, or a network that is not yet
        // connected all count as offline.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static void showAlert(Context context, String message) {
        showAlert(context, null, message);
    }

    public static void showAlert(Context context, String title, String message) {
        // Nothing is shown for a null context or a finishing activity, where a dialog could not be
        // attached.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
        // A null title gives a dialog with only the message; the OK button just closes it.
        if (title != null) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /** An error action for subscribe: logs and tells the user something went wrong. */
    public static Action1<Throwable> showErrorAlert(final BaseAppActivity activity) {
        // The generic unknown_error text is shown unless the throwable carries its own
        // explanation.
        return throwable -> userError(activity, throwable, activity.getString(R.string.unknown_error), "error");
    }

    /**
     * Logs the error with the formatted log message and shows the user message in an alert; an
     * ExplainedException (RxUtils.explainRpcErrors) brings its own user message.
     */
    public static void userError(Context context, Throwable throwable, String userMessage,
                                 String logMessage, Object... logArgs) {
        // logMessage is a format string filled from logArgs.
        Timber.e(throwable, logMessage, logArgs);
        // For an ExplainedException, the exception's message replaces the user message.
        showAlert(context, throwable instanceof com.brivivel.android.app.model.exceptions.ExplainedException
                ? throwable.getMessage() : userMessage);
    }

    // ---- permissions, files, assets ----

    public static boolean permissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void saveBitmapToFile(String path, Bitmap bitmap) throws IOException {
        File file = new File(path);
        // Missing parent directories are created; if they cannot be made, opening the stream
        // throws instead.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Always JPEG at quality 90, whatever the path's extension; try-with-resources closes
            // the file even when compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned without copying, so any change to the result
        // also shows in the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable without an intrinsic size reports -1, and such a drawable is drawn into a 1x1
        // bitmap.
        final int width = Math.max(1, drawable.getIntrinsicWidth());
        final int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static String loadAssetTextAsString(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // All bytes are read before decoding as UTF-8, so a multi-byte character split across
            // buffer reads stays intact. A missing or unreadable asset yields "".
            return new String(out.toByteArray(), Charset.forName("UTF-8"));
        } catch (IOException e) {
            Timber.e(e, "can't read asset %s", name);
            return "";
        }
    }

    /** Downloads the document with the system download manager into Downloads. */
    public static void downloadFileItem(FileItem file, Context context) {
        // An item without a URL only shows the generic error alert.
        if (TextUtils.isEmpty(file.url)) {
            showAlert(context, context.getString(R.string.error));
            return;
        }
        // The file is saved under the item's name in the public Downloads folder, and its
        // notification stays after the download completes.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(file.url))
                .setTitle(file.name)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, file.name);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
    }

    // ---- images ----

    /** Loads the image into the view; emits once (null) when done, or the error. */
    public static Observable<Void> loadTimelineImageObservable(final Context context, final Uri uri,
                                                               final ImageView imageView) {
        // Each subscription starts its own Picasso load, and the single value emitted is null
        // because only completion matters.
        return Observable.<Void>create(subscriber ->
                Picasso.with(context).load(uri).fit().centerInside().into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // After unsubscribing, the result is dropped, but the Picasso load still
                        // runs to its end.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onError() {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(new IOException("can't load " + uri));
                        }
                    }
                }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public static void loadTimelineImageOrDefault(Context context, String url, ImageView imageView,
                                                  Drawable defaultDrawable) {
        // An empty URL shows the default at once without a request; otherwise the default also
        // serves as placeholder and error image.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(defaultDrawable);
            return;
        }
        Picasso.with(context).load(url).placeholder(defaultDrawable).error(defaultDrawable).into(imageView);
    }

    // ---- bundles, hashes ----

    public static Bundle fromStringPair(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /** Hex SHA-256 of the password, as stored in builder_password. */
    public static String hashPassword(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The UTF-8 bytes are hashed, so the result does not depend on the platform charset.
            // Each byte becomes two lower-case hex digits, 64 characters in all.
            byte[] hash = digest.digest(password.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-256, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    // ---- events ----

    public static void eventOpened(String eventId, SharedPreferences preferences) {
        // Stores the current time under the event's key; apply() writes in the background.
        preferences.edit().putLong(PREF_EVENT_OPENED + eventId, System.currentTimeMillis()).apply();
    }

    /** Most recently opened first; events never opened keep their order at the end. */
    public static void sortEventsByLRU(List<ReactiveDataFacade.EventCardTuple> tuples,
                                       final SharedPreferences preferences) {
        // The key is the negated last opening time, so recent events sort first. Events never
        // opened get 0 and sort after every opened one, and because Collections.sort is stable
        // they keep their relative order.
        Collections.sort(tuples, compareBy(tuple -> -preferences.getLong(PREF_EVENT_OPENED + tuple.first.id, 0L)));
    }

    public static void openEventbriteBuyTicketsPage(Context context, String eventbriteEventId) {
        // The id is URL-encoded before it is added to the event page path.
        IntentUtils.openBrowser(context, EVENTBRITE_URL + Uri.encode(eventbriteEventId));
    }

    // ---- social networks ----

    public static SocialNetwork getBrivivelSocialNetworkById(int id) {
        switch (id) {
            case TWITTER_ID:
                return SocialNetwork.twitter;
            case LINKEDIN_ID:
                return SocialNetwork.linkedin;
            case GOOGLE_PLUS_ID:
                return SocialNetwork.google;
            case FACEBOOK_ID:
                return SocialNetwork.facebook;
            default:
                // Any id outside the four known ones throws.
                throw new IllegalArgumentException("unknown social network id " + id);
        }
    }

    public static com.drasanex.lib.SocialNetwork getSocialNetworkByBrivivelSn(SocialNetworkManager manager,
                                                                            SocialNetwork sn) {
        switch (sn) {
            case twitter:
                return manager.getSocialNetwork(TWITTER_ID);
            case linkedin:
                return manager.getSocialNetwork(LINKEDIN_ID);
            case google:
                return manager.getSocialNetwork(GOOGLE_PLUS_ID);
            case facebook:
                return manager.getSocialNetwork(FACEBOOK_ID);
            default:
                // An unknown network gives null rather than throwing, unlike
                // getBrivivelSocialNetworkById.
                return null;
        }
    }

    public static String getSocialNetworkName(String sn) {
        // A null name throws NullPointerException in the switch, and unknown names are returned
        // unchanged.
        switch (sn) {
            case "twitter":
                return "Twitter";
            case "linkedin":
                return "LinkedIn";
            case "google":
                return "Google+";
            case "facebook":
                return "Facebook";
            default:
                return sn;
        }
    }

    /**
     * Networks without an icon of their own get the platform share icon.
     */
    public static Integer getSocialNetworkIconResource(String sn) {
        switch (sn) {
            case "twitter":
                return R.drawable.ic_friending_twitter;
            case "linkedin":
                return R.drawable.ic_friending_linkedin;
            case "google":
                return R.drawable.ic_google_plus;
            case "facebook":
                return R.drawable.ic_facebook;
            default:
                return android.R.drawable.ic_menu_share;
        }
    }

    /** A profile link from a handle, name or id; a value that is already a URL is kept. */
    public static String getValidSocialNetworkLink(SocialNetwork sn, String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        final String v = value.trim();
        if (v.startsWith("http://") || v.startsWith("https://")) {
            return v;
        }
        if (v.contains(".") && v.contains("/")) {
            return "https://" + v;
        }
        switch (sn) {
            case twitter:
                return "https://twitter.com/" + (v.startsWith("@") ? v.substring(1) : v);
            case facebook:
                return "https://www.facebook.com/" + v;
            case google:
                return "https://plus.google.com/u/0/" + v;
            case linkedin:
                return "https://www.linkedin.com/in/" + v;
            default:
                return v;
        }
    }

    /**
     * Links the network account to the profile, then stores the person's details as the
     * "<network>_metadata" profile setting (a JSON map of strings).
     */
    public static Observable<String> profileConnectAndFill(final SocialPerson person,
                                                           com.drasanex.lib.SocialNetwork network,
                                                           final SocialProvider socialProvider,
                                                           final ObjectMapper objectMapper) {
        // An id outside the four known networks throws here, before any request is made.
        final SocialNetwork sn = getBrivivelSocialNetworkById(network.getId());
        // Settings are written only after profileConnect emits, once for each emission; an error
        // from either call ends the stream.
        return socialProvider.profileConnect(sn, person.id)
                .flatMap(connected -> {
                    final Map<String, String> metadata = new java.util.HashMap<>();
                    metadata.put("id", person.id);
                    metadata.put("name", person.name);
                    metadata.put("avatarURL", person.avatarURL);
                    // A serialisation failure is returned as an error Observable instead of being
                    // thrown inside flatMap.
                    try {
                        return socialProvider.profileSettings(sn.name() + "_metadata",
                                objectMapper.writeValueAsString(metadata));
                    } catch (JsonProcessingException e) {
                        return Observable.error(e);
                    }
                });
    }

    // ---- guide items ----

    /** The details screen for a guide item, or null for items that have none. */
    public static BaseAppFragment getItemDetailsFragment(String featureName, Object item) {
        if (item instanceof Session) {
            Session session = (Session) item;
            // The session screen is built from the session id and is also given the session object
            // itself.
            return new SessionFragmentBuilder(session.id).initialSession(session).build();
        } else if (item instanceof Speaker) {
            return SpeakerDetailsFragment.newInstance((Speaker) item);
        } else if (item instanceof Exhibitor) {
            return ExhibitorDetailsFragment.newInstance((Exhibitor) item);
        } else if (item instanceof Sponsor) {
            return SponsorDetailsFragment.newInstance((Sponsor) item);
        } else if (item instanceof Place) {
            return PlaceFragment.newInstance((Place) item);
        } else if (item instanceof Attendee) {
            return new AttendeeProfileFragmentBuilder(((Attendee) item).id).build();
        }
        // Any other type of item has no details screen.
        return null;
    }

    /** The class of the feature that holds such items. */
    public static Class getFeauteClass(Taggable taggable) {
        // Any other type, attendees included, gives null.
        if (taggable instanceof Session) {
            return ScheduleFeature.class;
        } else if (taggable instanceof Speaker) {
            return SpeakersFeature.class;
        } else if (taggable instanceof Exhibitor) {
            return ExhibitorsFeature.class;
        } else if (taggable instanceof Sponsor) {
            return SponsorsFeature.class;
        } else if (taggable instanceof Place) {
            return MapFeature.class;
        }
        return null;
    }

    public static NoteTag getItemAsTag(String eventId, Object item) {
        if (item instanceof ReactiveDataFacade.EventCardTuple) {
            final ReactiveDataFacade.EventCardTuple tuple = (ReactiveDataFacade.EventCardTuple) item;
            // An event card becomes an EventTag whose icon is the crop URL, or "" when any link in
            // that chain is null.
            return new EventTag(tuple.first.id, tuple.second.name,
                    nullSafe(() -> tuple.second.icon.origin.cropUrl, ""));
        } else if (item instanceof Taggable) {
            // Any other taggable item becomes an ObjectTag tied to the given event.
            return new ObjectTag((Taggable) item, eventId);
        }
        return null;
    }

    /** The booths of every interactive map that link to the item. */
    public static List<Booth> findAttachedMaps(String itemId, AppStageConfig config) {
        final List<Booth> result = new ArrayList<>();
        // A null config or id gives an empty list that the caller can modify.
        if (config == null || itemId == null) {
            return result;
        }
        final Collection<InteractiveMapFeature> features = config.data.getFeaturesByClass(InteractiveMapFeature.class);
        for (InteractiveMapFeature feature : features) {
            for (InteractiveMap map : emptyIfNull(feature.maps)) {
                for (Booth booth : emptyIfNull(map.booths)) {
                    // A booth matches when its links contain the item id exactly. If an equal
                    // booth is found again on another map, the later map replaces the earlier one.
                    if (booth.links != null && booth.links.contains(itemId)) {
                        // WeakHashMap is not thread-safe, so each access holds its lock; an entry
                        // disappears once its booth is no longer referenced elsewhere.
                        synchronized (BOOTH_MAPS) {
                            BOOTH_MAPS.put(booth, map);
                        }
                        result.add(booth);
                    }
                }
            }
        }
        return result;
    }

    /**
     * One row per booth in the layout; a tap opens its map focused on the booth and the item.
     * The layout is hidden when there are no booths.
     */
    public static void bindBoothes(final Object item, List<Booth> booths, LinearLayout layout,
                                   final Action1<BaseFragment> openFragment, final KeenHelper keenHelper) {
        // Old rows are removed first, so binding again does not duplicate them.
        layout.removeAllViews();
        if (booths == null || booths.isEmpty()) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        final Context context = layout.getContext();
        final int padding = dipToPixels(context, 12);
        for (final Booth booth : booths) {
            final InteractiveMap map;
            synchronized (BOOTH_MAPS) {
                map = BOOTH_MAPS.get(booth);
            }
            // Booths with no recorded map are skipped. The layout stays visible even when every
            // booth is skipped.
            if (map == null) {
                continue;
            }
            TextView row = new TextView(context);
            // The number is shown in brackets only when present, for example "Hall A (12)".
            row.setText(TextUtils.isEmpty(booth.number) ? booth.name : booth.name + " (" + booth.number + ")");
            row.setPadding(padding, padding, padding, padding);
            row.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_dialog_map, 0, 0, 0);
            row.setCompoundDrawablePadding(padding);
            row.setOnClickListener(v -> {
                // The tap is reported before the map opens.
                keenHelper.reportObjectDetails(null, "booth", booth.id);
                openFragment.call(new InteractiveMapFragmentBuilder(map)
                        .focusedBooth(booth)
                        .focusedItem(item instanceof android.os.Parcelable ? (android.os.Parcelable) item : null)
                        .build());
            });
            layout.addView(row);
        }
    }

    /** The public calendar page of the session. */
    public static String getShareSessionUrl(Session session, HoustonProvider houstonProvider) {
        // Both ids are URL-encoded, giving the configured base, then "/sessions/", the feature id,
        // "/" and the session id.
        return BuildConfig.PERSONAL_CALENDAR_URL + "/sessions/" + Uri.encode(session.featureId)
                + "/" + Uri.encode(session.id);
    }

    // ---- notes ----

    /** The notes as plain text for sharing: each note's text followed by its tags. */
    public static String buildNotesShareText(Context context, List<NoteBriefcase> notes) {
        StringBuilder sb = new StringBuilder();
        for (NoteBriefcase note : notes) {
            // A blank line separates consecutive notes.
            if (sb.length() > 0) {
                sb.append("\n\n");
            }
            // A note's tag titles come first, comma-separated on a line of their own, then its
            // text. A missing text adds nothing.
            if (note.attrs.tags != null && !note.attrs.tags.isEmpty()) {
                List<String> titles = new ArrayList<>();
                for (NoteTag tag : note.attrs.tags) {
                    titles.add(tag.getTitle());
                }
                sb.append(TextUtils.join(", ", titles)).append('\n');
            }
            sb.append(nullSafe(() -> note.attrs.text, ""));
        }
        return sb.toString();
    }

    /** Callbacks that do nothing, for overriding only what is needed. */
    private static class ScrollCallbacks implements ObservableScrollViewCallbacks {
        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        }

        @Override
        public void onDownMotionEvent() {
        }

        @Override
        public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        }
    }
}
