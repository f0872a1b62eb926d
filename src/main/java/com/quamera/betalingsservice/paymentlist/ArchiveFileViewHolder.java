/*
 * Shows an archive file's bank name in a list row: bindViews finds the text view once, and bind
 * fills it. bind leaves the previous text in place when the file or its bank is null.
 */
package com.quamera.betalingsservice.paymentlist;

import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.model.db.ArchiveFile;
import com.quamera.betalingsservice.ui.holder.BaseViewHolder;

import roboguice.RoboGuice;

public class ArchiveFileViewHolder extends BaseViewHolder<ArchiveFile> {

    @Inject
    private ResourceHelper resources;

    private TextView bankNameView;

    public ArchiveFileViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(ArchiveFile file) {
        if (file != null && file.getBank() != null) {
            bankNameView.setText(file.getBank().getName());
        }
    }

    @Override
    public void bindViews(View view) {
        RoboGuice.getInjector(view.getContext()).injectMembers(this);
        // This runs from the base constructor, before this class's field initializers, so
        // bankNameView must keep no initializer or the found view would be reset to null.
        bankNameView = view.findViewById(R.id.tv_invoice);
    }
}
