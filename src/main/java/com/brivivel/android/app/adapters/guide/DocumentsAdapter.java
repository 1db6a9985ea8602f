/*
 * Lists FileItem documents, each with a type icon picked from the ending of the file name, the
 * name, a formatted size when known, and a tap that starts a download. The base adapter inflates
 * adapter_item_document and fills a DocumentViewHolder. bindView then passes each item to the
 * static bindDocumentView, which other code can call with its own holder.
 */
package com.brivivel.android.app.adapters.guide;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.model.features.items.FileItem;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

import java.util.List;

public class DocumentsAdapter extends ImmutableListCustomViewAdapter<FileItem, DocumentsAdapter.DocumentViewHolder> {

    private final Context mContext;

    public DocumentsAdapter(Context context, List<FileItem> items) {
        // The layout and holder class are given to the base class, which creates rows and holders
        // from them.
        super(context, R.layout.adapter_item_document, items, DocumentViewHolder.class);
        mContext = context;
    }

    @Override
    protected void bindView(DocumentViewHolder holder, FileItem item, int position, View convertView, ViewGroup parent) {
        // Uses the adapter's stored context rather than the row's.
        bindDocumentView(holder, item, mContext);
    }

    /**
     * Sets every field of the holder on each call, which matters when a recycled row is bound to a
     * different file.
     */
    public static void bindDocumentView(DocumentViewHolder holder, FileItem item, Context context) {
        // Matching is by case-insensitive suffix. ".doc" does not match "x.docx" because endsWith
        // needs the exact ending, so the order of these checks does not change the result. A name
        // with none of these endings clears the icon.
        if (item.name.toLowerCase().endsWith(".pdf")) {
            holder.icon.setImageResource(R.drawable.ic_pdf);
        } else if (item.name.toLowerCase().endsWith(".ppt")) {
            holder.icon.setImageResource(R.drawable.ic_ppt);
        } else if (item.name.toLowerCase().endsWith(".doc")) {
            holder.icon.setImageResource(R.drawable.ic_doc);
        } else if (item.name.toLowerCase().endsWith(".docx")) {
            holder.icon.setImageResource(R.drawable.ic_docx);
        } else if (item.name.toLowerCase().endsWith(".xls")) {
            holder.icon.setImageResource(R.drawable.ic_xls);
        } else if (item.name.toLowerCase().endsWith(".xlsx")) {
            holder.icon.setImageResource(R.drawable.ic_xlsx);
        } else if (item.name.toLowerCase().endsWith(".pptx")) {
            holder.icon.setImageResource(R.drawable.ic_pptx);
        } else {
            // Clearing the icon keeps a recycled row from showing the previous file's icon.
            holder.icon.setImageDrawable(null);
        }
        holder.nameTextView.setText(item.name);
        // A size of zero or less is treated as unknown, and the size line is removed from the
        // layout. Otherwise Formatter.formatFileSize turns the byte count into a short,
        // locale-aware string with a unit such as KB or MB.
        if (item.size > 0) {
            holder.sizeTextView.setVisibility(View.VISIBLE);
            String formattedSize = Formatter.formatFileSize(context, item.size);
            holder.sizeTextView.setText(formattedSize);
        } else {
            holder.sizeTextView.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind, so a tap always acts on the file now shown in the
        // row.
        holder.rootView.setOnClickListener(v -> {
            Utils.downloadFileItem(item, context);
        });
    }

    /**
     * Filled by ButterKnife.bind from an adapter_item_document row.
     */
    public static class DocumentViewHolder {
        ImageView icon;
        TextView nameTextView;
        TextView sizeTextView;
        View rootView;
    }

}
