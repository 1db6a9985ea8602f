// Stand-in for CommonsWare's cwac-merge MergeAdapter, doing its real work: one ListAdapter that
// shows a run of pieces one after another, each piece another ListAdapter or a single View. A
// piece can be switched off (shows no rows) and on again; changes in the merged adapters pass on.
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {

    private final List<Piece> pieces = new ArrayList<>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addAdapter(ListAdapter adapter) {
        pieces.add(new Piece(adapter, null, true));
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    public void a(ListAdapter adapter) {
        addAdapter(adapter);
    }

    /** Adds a view as a row of its own that cannot be selected. */
    public void addView(View view) {
        a(view, false);
    }

    public void a(View view) {
        addView(view);
    }

    /** Adds a view as a row of its own, selectable when enabled. */
    public void a(View view, boolean enabled) {
        pieces.add(new Piece(null, view, enabled));
        notifyDataSetChanged();
    }

    /** Shows (active) or hides the row of a view added earlier. */
    public void b(View view, boolean active) {
        for (Piece piece : pieces) {
            if (piece.view == view) {
                piece.active = active;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Piece piece : pieces) {
            count += piece.count();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        final Row row = rowAt(position);
        return row.piece.adapter != null ? row.piece.adapter.getItem(row.local) : row.piece.view;
    }

    @Override
    public long getItemId(int position) {
        final Row row = rowAt(position);
        return row.piece.adapter != null ? row.piece.adapter.getItemId(row.local) : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Row row = rowAt(position);
        return row.piece.adapter != null ? row.piece.adapter.getView(row.local, convertView, parent) : row.piece.view;
    }

    /** Each adapter keeps its own view types, numbered after those of the adapters before it. */
    @Override
    public int getViewTypeCount() {
        int count = 1;
        for (Piece piece : pieces) {
            if (piece.adapter != null) {
                count += piece.adapter.getViewTypeCount();
            }
        }
        return count;
    }

    // A single view is never handed back for reuse, so it is ignored by the list's recycler.
    @Override
    public int getItemViewType(int position) {
        int offset = 0;
        int start = 0;
        for (Piece piece : pieces) {
            final int count = piece.count();
            if (position < start + count) {
                if (piece.adapter == null) {
                    return IGNORE_ITEM_VIEW_TYPE;
                }
                final int type = piece.adapter.getItemViewType(position - start);
                return type == IGNORE_ITEM_VIEW_TYPE ? type : offset + type;
            }
            start += count;
            if (piece.adapter != null) {
                offset += piece.adapter.getViewTypeCount();
            }
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + getCount());
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        final Row row = rowAt(position);
        return row.piece.adapter != null ? row.piece.adapter.isEnabled(row.local) : row.piece.enabled;
    }

    private Row rowAt(int position) {
        int start = 0;
        for (Piece piece : pieces) {
            final int count = piece.count();
            if (position < start + count) {
                return new Row(piece, position - start);
            }
            start += count;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + getCount());
    }

    /** A row: the piece that shows it and its position within that piece. */
    private static final class Row {
        final Piece piece;
        final int local;

        Row(Piece piece, int local) {
            this.piece = piece;
            this.local = local;
        }
    }

    private static final class Piece {
        final ListAdapter adapter;
        final View view;
        final boolean enabled;
        boolean active = true;

        Piece(ListAdapter adapter, View view, boolean enabled) {
            this.adapter = adapter;
            this.view = view;
            this.enabled = enabled;
        }

        int count() {
            if (!active) {
                return 0;
            }
            return adapter != null ? adapter.getCount() : 1;
        }
    }
}
