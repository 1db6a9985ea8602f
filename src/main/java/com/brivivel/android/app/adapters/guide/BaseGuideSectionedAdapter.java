/*
 * Base RecyclerView adapter for guide lists that can mix section header rows with item rows in one
 * flat list. Headers are kept in items as plain Strings and items as T, so getItemViewType,
 * onCreateViewHolder and onBindViewHolder all branch on that one list. Type 1 builds and binds a
 * header holder here, while type 0 goes to the subclass's onCreateItemViewHolder and
 * onBindItemViewHolder. Stable ids come from mIdGenerator, keyed by the header text or by the
 * item's getId(). Either setItems replaces the whole list and redraws every row.
 */
package com.brivivel.android.app.adapters.guide;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivel.android.app.adapters.AdapterAdapter.ItemAdapter;
import com.brivivel.android.app.data.Identifiable;
import com.brivivel.android.app.utils.DataUtils.SortedData;
import com.brivivel.android.app.utils.IdGenerator;
import com.brivivel.android.app.widget.controller.BookmarkController;
import com.brivivel.confj9jxmu.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public abstract class BaseGuideSectionedAdapter<T extends Identifiable> extends RecyclerView.Adapter<BaseGuideSectionedAdapter.BaseGuideViewHolder> implements ItemAdapter<T> {

    protected Action1<T> itemClickListener;
    /**
     * Holds header Strings and T items interleaved in display order; getItemCount, getItemViewType
     * and getItemId all read positions from it.
     */
    protected List<Object> items = new ArrayList<>();
    protected final Context context;
    protected final BookmarkController bookmarkController;
    private IdGenerator<String> mIdGenerator = new IdGenerator<>();

    public BaseGuideSectionedAdapter(Context context, BookmarkController bookmarkController) {
        this.context = context;
        this.bookmarkController = bookmarkController;
        // Declares ids stable, which makes getItemId below the source of each row's identity
        // across data changes.
        setHasStableIds(true);
    }

    @Override
    public final BaseGuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is an item row; every other type, which getItemViewType only gives as 1, gets a
        // header holder.
        return viewType == 0? onCreateItemViewHolder(parent) : createSectionHeaderViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(BaseGuideViewHolder holder, int position) {
        // Dispatch is by holder class, so a subclass whose item holder extends
        // SectionHeaderViewHolder would be bound as a header.
        if (holder instanceof SectionHeaderViewHolder) {
            bindSectionHeaderViewHolder(holder, position);
        } else {
            onBindItemViewHolder(holder, position);
        }
    }

    protected SectionHeaderViewHolder createSectionHeaderViewHolder(ViewGroup parent) {
        return new SectionHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.guide_section_header, parent, false));
    }

    protected void bindSectionHeaderViewHolder(BaseGuideViewHolder holder, int position) {
        if (holder instanceof SectionHeaderViewHolder) {
            SectionHeaderViewHolder sectionHolder = (SectionHeaderViewHolder) holder;
            // The cast holds because header holders are only created for positions whose entry is
            // a String.
            String header = (String) items.get(position);
            sectionHolder.headerTitle.setText(header);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int i) {
        // section headers are stored as plain strings
        return items.get(i) instanceof String? 1 : 0;
    }

    protected abstract void onBindItemViewHolder(BaseGuideViewHolder holderGuide, int position);

    protected abstract BaseGuideViewHolder onCreateItemViewHolder(ViewGroup parent);

    public void setItems(List<T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Flattens groups in the order of newGroups.groups, each header followed by its items: groups
     * ["A","B"] with A→[x,y] and B→[z] become ["A", x, y, "B", z], with headers at positions 0 and
     * 3. A group with no entry in data makes addAll receive null and throw.
     */
    public void setItems(SortedData<T> newGroups) {
        items.clear();
        for (String group : newGroups.groups) {
            items.add(group);
            items.addAll(newGroups.data.get(group));
        }
        notifyDataSetChanged();
    }

    /**
     * Only valid for item positions; at a header position the entry is a String and fails once the
     * caller uses it as T.
     */
    @Override
    public T getItem(int i) {
        //noinspection unchecked
        return (T) items.get(i);
    }

    public void setOnItemClickListener(Action1<T> listener) {
        this.itemClickListener = listener;
        // Rebinds all rows so subclasses attach the new listener on their next bind.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        Object item = items.get(position);
        if (item instanceof String) {
            // Headers are keyed by their text and items by getId(), both through the same
            // generator.
            return mIdGenerator.getId(((String) item));
        } else if (item instanceof Identifiable) {
            return mIdGenerator.getId(((Identifiable) item).getId());
        } else {
            // Entries that are neither fall back to RecyclerView's default, NO_ID.
            return super.getItemId(position);
        }
    }

    public static class BaseGuideViewHolder extends RecyclerView.ViewHolder {
        public BaseGuideViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class SectionHeaderViewHolder extends BaseGuideViewHolder {
        TextView headerTitle;

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
            // Looks up R.id.text directly instead of through a ViewBinder.
            headerTitle = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
