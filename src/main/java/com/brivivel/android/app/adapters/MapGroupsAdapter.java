/*
 * Lists map groups as checkable filter rows on top of CheckableFilterAdapter. Each group is keyed
 * by its id in the checked set, and the group with id "id_all" is treated as the header. Two row
 * layouts are used: a plain filter row, and a group row that also shows the group's pin icon.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivivel.android.app.adapters.base.CheckableFilterAdapter;
import com.brivivel.android.app.adapters.base.FilterViewHolder;
import com.brivivel.android.app.model.features.items.Group;
import com.brivivel.confj9jxmu.R;

import java.util.Set;

public class MapGroupsAdapter extends CheckableFilterAdapter {

    public MapGroupsAdapter(Context context, Set initialSelectedSet) {
        super(context, initialSelectedSet);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 gets the plain filter layout without a pin; any other type gets the group
        // layout and a GroupPinViewHolder.
        if (viewType == 1) {
            return new FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_filter, parent, false));
        } else {
            return new MapGroupsAdapter.GroupPinViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_group, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Items are cast to Group, so the list must hold only Group objects, or binding throws
        // ClassCastException.
        final Group item = (Group) getItem(position);

        holder.setText(item.name);
        // Only the holder from the group layout has a pin view; the plain filter holder just gets
        // the name.
        if (holder instanceof MapGroupsAdapter.GroupPinViewHolder) {
            ((MapGroupsAdapter.GroupPinViewHolder) holder).groupPin
                    .setImageDrawable(context.getResources().getDrawable(item.iconId));
        }
    }

    @Override
    protected boolean isHeader(Object item) {
        return isAllGroup((Group) item);
    }

    @Override
    protected String getFilterKey(Object item) {
        return getGroupId((Group) item);
    }

    protected boolean isAllGroup(Group feature) {
        // The constant is compared first, so a null id counts as not the all-group instead of
        // throwing.
        return "id_all".equals(feature.id);
    }

    protected String getGroupId(Group group) {
        return group.id;
    }

    public static class GroupPinViewHolder extends FilterViewHolder {
        ImageView groupPin;

        public GroupPinViewHolder(View itemView) {
            super(itemView);
        }
    }
}
