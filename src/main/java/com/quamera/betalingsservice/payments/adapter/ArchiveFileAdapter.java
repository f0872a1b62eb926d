/*
 * Shows a list of ArchiveFile records in a RecyclerView, one row per file, relying on
 * ObjectListAdapter for item counting and binding.
 */
package com.quamera.betalingsservice.payments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.ArchiveFile;
import com.quamera.betalingsservice.paymentlist.ArchiveFileViewHolder;
import com.quamera.betalingsservice.ui.holder.BaseViewHolder;

import java.util.List;

public class ArchiveFileAdapter extends ObjectListAdapter<ArchiveFile> {

    @AssistedInject
    public ArchiveFileAdapter(@Assisted List<ArchiveFile> items, @Assisted Context context){
        super(items, context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching it, because the RecyclerView attaches rows
        // itself; every row uses this same layout, so viewType is ignored.
        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.item_archive_files_list, parent, false);
        return new ArchiveFileViewHolder(rootView);
    }
}
