/*
 * Suggests attendees for mentions and narrows the list as the user types. The full list is kept in
 * origin. The Filter splits the typed text on spaces, keeps the attendees whose safe name contains
 * every non-empty token regardless of case, and swaps only the shown items. swap replaces both
 * origin and the shown list, so later filtering starts from the new full list. Each row shows the
 * name, company and position, with a placeholder drawable from the avatar helper while the icon
 * loads.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.utils.AvatarUtils;
import com.brivivel.android.app.utils.MentionsHelper;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MentionsAdapter extends ImmutableListCustomViewAdapter<Attendee,
        MentionsAdapter.MentionsViewHolder> implements Filterable {
    final MentionsHelper mMentionsHelper;
    private final AvatarUtils.AvatarHoldersHelper<MentionsAdapter.MentionsViewHolder> mLettersAvatarHelper;
    private final Filter mFilter;
    /**
     * Full, unfiltered list. Filtering always reads from it, while the base adapter holds the
     * shown subset.
     */
    List<Attendee> origin;

    /**
     * Instances are made only through this factory, since the constructor is private.
     */
    public static MentionsAdapter create(Context context, List<Attendee> list) {
        return new MentionsAdapter(context, list);
    }

    private MentionsAdapter(Context context, List<Attendee> objects) {
        super(context, R.layout.adapter_item_mention, objects, MentionsAdapter.MentionsViewHolder.class);
        mMentionsHelper = new MentionsHelper(context);
        mLettersAvatarHelper = new AvatarUtils.AvatarHoldersHelper<>();
        origin = objects;
        // The Filter is built once, and every getFilter call returns that same instance.
        mFilter = createFilter();

    }

    @Override
    public void swap(List<Attendee> list) {
        // Updating origin as well keeps later filtering on the new list instead of the one it
        // replaces.
        origin = list;
        super.swap(list);
    }

    @Override
    protected void bindView(MentionsAdapter.MentionsViewHolder holder, Attendee item, int position, View convertView, ViewGroup parent) {
        Utils.setValueOrHide(item.getSafeName(), holder.name);
        Utils.setValueOrHide(item.badge.attrs.company, holder.company);
        Utils.setValueOrHide(item.badge.attrs.position, holder.position);

        // The placeholder is built from the attendee's badge at avatarSize pixels, cached per
        // holder by the helper, and passed as the placeholder for the icon load.
        BitmapDrawable placeholderDrawable = mLettersAvatarHelper.getAvatarDrawable(getContext(),
                holder, holder.icon, item.badge, holder.avatarSize);

        AvatarUtils.loadAvatarOrDefault(getContext(), item.badge.attrs.icon, holder.icon, placeholderDrawable);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private Filter createFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty query returns results with null values, which publishResults
                // ignores, so the shown list stays as it was.
                if (constraint == null || constraint.length() == 0) {
                    return filterResults;
                }

                // Splitting on a single space yields empty tokens when spaces repeat; for example
                // "ann  lee" gives "ann", "" and "lee", and the empty one is skipped below.
                String[] tokens = constraint.toString().split(" ");
                // Sized to origin because at most every attendee can match.
                List<Attendee> result = new ArrayList<>(origin.size());
                for (Attendee other : origin) {
                    boolean matched = true;

                    // An attendee is kept only if every non-empty token matches its name; for
                    // example "jo sm" keeps "John Smith" but drops "John Doe".
                    for (String token : tokens) {

                        if (token.isEmpty()) {
                            continue;
                        }

                        // A new pattern is built and compiled for every pair of token and
                        // attendee.
                        final String pattern = makePatternFromToken(token);
                        final boolean nameMatched = matchName(other, pattern);

                        if (!nameMatched) {
                            matched = false;
                        }
                    }

                    if (matched) {
                        result.add(other);
                    }
                }

                filterResults.values = result;
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // keeps origin intact, only the shown items change
                if (results.values != null) {
                    MentionsAdapter.super.swap((List<Attendee>) results.values);
                }
            }
        };
    }

    /**
     * Builds a regex around the quoted token. The leading group, the trailing [^,]* and the comma
     * are all optional, so find() succeeds exactly when the token occurs anywhere in the text,
     * which makes this a case-insensitive substring test.
     */
    private String makePatternFromToken(String str) {

        StringBuilder builder = new StringBuilder();

        builder.append("\\s*(\\S*\\b)");
        builder.append("?");
        // Pattern.quote treats the typed text literally, so input such as "a.b" or "(" matches
        // those exact characters and cannot break the regex.
        builder.append(Pattern.quote(str));
        builder.append("[^,]*\\s*");
        builder.append(",?");

        return builder.toString();
    }

    private boolean matchName(Attendee other, String pattern) {
        // The same safe name is used for display and for matching, so rows are filtered on the
        // name they show.
        String name = other.getSafeName();

        return match(name, pattern);
    }

    private boolean match(String text, String pattern) {
        // CASE_INSENSITIVE makes "ann" match "Ann"; without UNICODE_CASE it folds only US-ASCII
        // letters.
        Pattern patt = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = patt.matcher(text);

        return matcher.find();
    }

    public static class MentionsViewHolder {
        ImageView icon;
        TextView name;
        TextView position;
        TextView company;
        /**
         * Pixel size that the ViewBinder reads from small_photo_size.
         */
        int avatarSize;
    }
}
