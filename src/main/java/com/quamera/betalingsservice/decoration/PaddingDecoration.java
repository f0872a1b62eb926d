package com.quamera.betalingsservice.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;

/**
 * Keeps the list content off the edges: the first row gets the list padding above it and the last
 * row below it. Built by the injector.
 */
public class PaddingDecoration extends RecyclerView.ItemDecoration {

    private final int padding;

    @Inject
    public PaddingDecoration(Context context) {
        padding = context.getResources().getDimensionPixelSize(R.dimen.list_padding);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.top = padding;
        }
        if (position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1) {
            outRect.bottom = padding;
        }
    }
}
