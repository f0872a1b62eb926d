/*
 * Two-step binding contract: bindViews locates child views once, then bind fills them for each
 * item.
 */
package com.quamera.betalingsservice.ui.holder;

import android.view.View;

public interface ViewBinder<T> {

    void bindViews(View view);

    void bind(T item);
}
