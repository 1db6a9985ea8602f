/*
 * Shows a list of file items sorted by name and downloads the one that is tapped. The factory
 * copies the files into the arguments, onViewCreated reads and sorts them before building the
 * adapter, and the binder routes list clicks to onItemClick.
 */
package com.brivivel.android.app.fragments.guide;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivivel.android.app.adapters.guide.DocumentsAdapter;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.features.items.FileItem;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.confj9jxmu.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DocumentsFragment extends BaseAppFragment {

    protected ListView listView;

    private static final String PARAM_FILES = "SpeakersInSessionFragment.PARAM_FILES";

    public static DocumentsFragment newInstance(List<FileItem> fileItems) {
        Bundle args = new Bundle();
        // The list must be non-null. It is copied into an ArrayList because the bundle stores
        // parcelable lists only as that type.
        args.putParcelableArrayList(PARAM_FILES, new ArrayList<>(fileItems));
        DocumentsFragment fragment = new DocumentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_with_dividers;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayList<FileItem> fileItems = getArguments().getParcelableArrayList(PARAM_FILES);
        // Sorting ignores case, and a name that cannot be read falls back to the empty string
        // passed to Utils.nullSafe.
        if (fileItems != null)
            Collections.sort(fileItems, Utils.compareBy(f -> Utils.nullSafe(() -> f.name.toLowerCase(), "")));

        DocumentsAdapter adapter = new DocumentsAdapter(getActivity(), fileItems);
        listView.setPadding(0,0,0,0);
        listView.setBackgroundColor(Color.WHITE);
        // The white cache color hint matches the white background set just above.
        listView.setCacheColorHint(Color.WHITE);
        listView.setAdapter(adapter);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileItem file = (FileItem) parent.getAdapter().getItem(position);
        Utils.downloadFileItem(file, getBaseActivity());
    }
}
