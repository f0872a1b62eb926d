package com.quamera.betalingsservice.util;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.entity.notification.NotificationStatus;

import java.util.List;

public class NotificationTextBuilder {

    @Inject
    private ResourceHelper resources;

    @Inject
    private StringHelper textHelper;

    @Inject
    public NotificationTextBuilder() {
    }

    /**
     * The loc key is inserted into pattern_create_extended_localization_string_name to form a
     * string resource name, and that resource's text is formatted with bodyLocArgs. The formatted
     * text is computed before getStringByNameOrDefault runs, whether or not the resource exists.
     */
    public String getBody(Notification notification, List<String> bodyLocArgs) {
        final String patternString = resources.getFormattedString(
                R.string.pattern_create_extended_localization_string_name, notification.getBodyLocKey());
        return resources.getStringByNameOrDefault(patternString, patternString, textHelper.fillArguments(
                resources.getStringByName(patternString), bodyLocArgs, ""));
    }

    public int getType(Notification notification) {
        return notification.getNotificationType().getIconResId();
    }

    public NotificationStatus getNotificationStatus(Notification notification){
        return notification.getStatus();
    }

    public String getTitle(Notification notification) {
        // Same lookup as getBody, but it uses the title arguments and passes label_empty_string to
        // fillArguments instead of "".
        final String patternString = resources.getFormattedString(
                R.string.pattern_create_extended_localization_string_name, notification.getTitleLocKey());
        return resources.getStringByNameOrDefault(patternString, patternString, textHelper.fillArguments(
                resources.getStringByName(patternString), notification.getTitleLocArgs(),
                resources.getFormattedString(R.string.label_empty_string)));
    }

}
