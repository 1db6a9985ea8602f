/*
 * Resolves a feature's icon name to a drawable resource id, in a small and a large size. Both
 * resolvers first swap a legacy name for its numbered suffix through OLD_ICONS. They then look the
 * drawable up by name at runtime with Resources.getIdentifier, and fall back to a fixed default
 * drawable when the name is empty or nothing matches. Only the small-size resolver has hard-wired
 * names that skip the lookup.
 */
package com.brivivel.android.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.confj9jxmu.R;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class FeaturesUtils {

    /**
     * Maps a legacy icon name to the suffix appended to "icon_" or "large_". Several keys can
     * share a suffix: every "twitter_" key maps to "100", and each "exhibitmaps_" key matches its
     * "exhibitmap_" twin. The map is filled once in the static block and only read afterwards.
     */
    private static final Map<String, String> OLD_ICONS = new HashMap<>();

    static {
        OLD_ICONS.put("about_1", "26");
        OLD_ICONS.put("about_2", "95");
        OLD_ICONS.put("about_3", "36");
        OLD_ICONS.put("about_4", "34");
        OLD_ICONS.put("custom_1", "66");
        OLD_ICONS.put("01", "1");
        OLD_ICONS.put("02", "2");
        OLD_ICONS.put("03", "3");
        OLD_ICONS.put("04", "4");
        OLD_ICONS.put("05", "5");
        OLD_ICONS.put("06", "6");
        OLD_ICONS.put("07", "7");
        OLD_ICONS.put("08", "8");
        OLD_ICONS.put("09", "9");
        OLD_ICONS.put("exhibitmap_1", "50");
        OLD_ICONS.put("exhibitmap_2", "46");
        OLD_ICONS.put("exhibitmap_3", "52");
        OLD_ICONS.put("exhibitmap_4", "44");
        OLD_ICONS.put("exhibitmaps_1", "50");
        OLD_ICONS.put("exhibitmaps_2", "46");
        OLD_ICONS.put("exhibitmaps_3", "52");
        OLD_ICONS.put("exhibitmaps_4", "44");
        OLD_ICONS.put("exhibitors_1", "41");
        OLD_ICONS.put("exhibitors_2", "81");
        OLD_ICONS.put("exhibitors_3", "63");
        OLD_ICONS.put("exhibitors_4", "94");
        OLD_ICONS.put("map_1", "48");
        OLD_ICONS.put("map_2", "45");
        OLD_ICONS.put("map_3", "02");
        OLD_ICONS.put("map_4", "98");
        OLD_ICONS.put("news_1", "32");
        OLD_ICONS.put("news_2", "78");
        OLD_ICONS.put("news_3", "33");
        OLD_ICONS.put("news_4", "81");
        OLD_ICONS.put("schedule_1", "13");
        OLD_ICONS.put("schedule_2", "15");
        OLD_ICONS.put("schedule_3", "14");
        OLD_ICONS.put("schedule_4", "12");
        OLD_ICONS.put("speakers_1", "69");
        OLD_ICONS.put("speakers_2", "97");
        OLD_ICONS.put("speakers_3", "72");
        OLD_ICONS.put("speakers_4", "70");
        OLD_ICONS.put("sponsors_1", "87");
        OLD_ICONS.put("sponsors_2", "96");
        OLD_ICONS.put("sponsors_3", "60");
        OLD_ICONS.put("sponsors_4", "86");
        OLD_ICONS.put("twitter_1", "100");
        OLD_ICONS.put("twitter_2", "100");
        OLD_ICONS.put("twitter_3", "100");
        OLD_ICONS.put("twitter_4", "100");
    }

    /**
     * Holds static helpers only, so no instances are made.
     */
    private FeaturesUtils() {}

    /**
     * Delegates using the feature's icon field, so feature must be non-null.
     */
    public static int getIconResource(Context context, Feature feature) {
        return getIconResource(context, feature.icon);
    }

    /**
     * Empty, null and unknown names all end at R.drawable.icon_31, so callers receive a usable id
     * rather than 0.
     */
    public static int getIconResource(Context context, String iconName) {

        int result;

        if (TextUtils.isEmpty(iconName)) {
            result = R.drawable.icon_31;
        } else {

            // These five names are matched before the legacy map and never go through
            // getIdentifier, so they need no "icon_" drawable.
            switch (iconName) {
                case "timeline":
                    result = R.drawable.ic_timeline;
                    break;
                case "events":
                    result = R.drawable.icon_14;
                    break;
                case "attendee":
                    result = R.drawable.icon_72;
                    break;
                case "eventcode":
                    result = R.drawable.ic_left_menu_enter_code;
                    break;
                case "eventbrite":
                    result = R.drawable.ic_eventbrite;
                    break;
                default:
                    // legacy icon names are mapped to their numbered drawables
                    String mappedName = OLD_ICONS.containsKey(iconName) ? OLD_ICONS.get(iconName) : iconName;
                    try {
                        // getIdentifier returns 0 rather than throwing when no drawable has that
                        // name, hence the zero check. For example, "news_2" becomes "78" and is
                        // looked up as "icon_78", while an unmapped "foo" is looked up as
                        // "icon_foo".
                        result = context.getResources()
                                .getIdentifier("icon_" + mappedName,
                                        "drawable", context.getPackageName());
                        if (result == 0) {
                            Timber.d("can't get icon for: " + iconName);
                            result = R.drawable.icon_31;
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                        Timber.d("can't get icon for: " + iconName);
                        result = R.drawable.icon_31;
                    }
            }

        }
        return result;
    }

    public static int getLargeIconResource(Context context, Feature feature) {
        return getLargeIconResource(context, feature.icon);
    }

    /**
     * Works like getIconResource but with the "large_" prefix and the R.drawable.large_31 default.
     * There is no named-case switch here, so a name such as "timeline" is looked up as
     * "large_timeline".
     */
    public static int getLargeIconResource(Context context, String iconName) {

        int result;

        if (TextUtils.isEmpty(iconName)) {
            result = R.drawable.large_31;
        } else {

            // iconName is reassigned here, so the log lines below report the mapped suffix rather
            // than the name the caller passed.
            if (OLD_ICONS.containsKey(iconName)) {
                iconName = OLD_ICONS.get(iconName);
            }
            try {
                result = context.getResources().getIdentifier("large_" + iconName,
                        "drawable", context.getPackageName());
                if (result == 0) {
                    Timber.d("can't get icon for: " + iconName);
                    result = R.drawable.large_31;
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                Timber.d("can't get icon for: " + iconName);
                result = R.drawable.large_31;
            }
        }
        return result;
    }
}
