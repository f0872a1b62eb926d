package com.quamera.betalingsservice.paymentlist;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;
import com.quamera.betalingsservice.model.entity.notification.NotificationStatus;
import com.quamera.betalingsservice.ui.holder.ViewBinder;
import com.quamera.betalingsservice.ui.view.CustomTextView;

/**
 * View holder for notification item
 */
public class NotificationViewHolder implements ViewBinder<NotificationItem> {

    /**
     * Resources accessor
     */
    @Inject
    private ResourceHelper stringResolver;

    /**
     * Date view
     */
    private CustomTextView dateView;

    /**
     * Notification description view
     */
    private TextView descriptionView;

    /**
     * Notification title view
     */
    private TextView titleView;

    /**
     * Notification icon view
     */
    private ImageView iconView;

    /**
     * Container view
     */
    private LinearLayout containerView;

    /**
     * Notification status readability indicator
     */
    private TextView statusView;

    /**
     * Any status other than READ gets the bold, unread look. The status must not be null, because
     * equals is called on it. Each branch sets typeface, both text colors, background and
     * indicator. Binding again after the status changes therefore leaves nothing of the earlier
     * style.
     */
    private void applyReadStyle(NotificationItem notificationItem) {
        if (notificationItem.getNotificationStatus().equals(NotificationStatus.READ)) {
            // Passing the current typeface keeps its font family and changes only the style.
            titleView.setTypeface(titleView.getTypeface(), Typeface.NORMAL);
            descriptionView.setTypeface(descriptionView.getTypeface(),Typeface.NORMAL);
            titleView.setTextColor(ContextCompat.getColor(containerView.getContext(), R.color.notification_readable_item_text_color));
            descriptionView.setTextColor(ContextCompat.getColor(containerView.getContext(), R.color.notification_readable_item_text_color));
            containerView.setBackgroundColor(ContextCompat.getColor(containerView.getContext(), R.color.notification_readable_item_background_color));
            statusView.setVisibility(View.GONE);
        } else {
            titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
            descriptionView.setTypeface(descriptionView.getTypeface(), Typeface.BOLD);
            titleView.setTextColor(ContextCompat.getColor(containerView.getContext(), R.color.notification_unreadable_item_text_color));
            descriptionView.setTextColor(ContextCompat.getColor(containerView.getContext(), R.color.notification_unreadable_item_text_color));
            containerView.setBackgroundColor(ContextCompat.getColor(containerView.getContext(), R.color.notification_unreadable_item_background_color));
            statusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindViews(View root) {
        dateView = root.findViewById(R.id.tv_notification_date);
        descriptionView = root.findViewById(R.id.tv_notification_description);
        titleView = root.findViewById(R.id.tv_notification_title);
        iconView = root.findViewById(R.id.civ_notification_icon);
        containerView = root.findViewById(R.id.ll_notification_item_container);
        statusView = root.findViewById(R.id.tv_notification_status);
    }

    /**
     * The notification type's enum name becomes the container's content description. Read styling
     * is applied last, after the texts are set.
     */
    @Override
    public void bind(NotificationItem notification) {
        descriptionView.setText(notification.getNotificationDescription());
        titleView.setText(notification.getNotificationTitle());
        iconView.setImageResource(notification.getNotificationIcon());
        dateView.setDate(notification.getNotificationDate());
        containerView.setContentDescription(notification.getNotificationType().name());
        applyReadStyle(notification);
    }

}
