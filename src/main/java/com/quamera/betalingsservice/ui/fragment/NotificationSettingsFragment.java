/*
 * Lets the user edit notification preferences with a master switch and per-type switches, loading
 * the current values from the server and sending edits back. onActivityCreated maps the load and
 * update event contexts to two callback objects, and onEvent routes each successful event to the
 * callback for its key; both callbacks write the returned settings into settingsService. The
 * switches are redrawn from settingsService, and the save menu item is shown by comparing the
 * switches with those stored settings. Turning the master switch off removes six detail rows from
 * settingsLayout, and turning it on puts them back.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.util.AppPreferences;
import com.quamera.betalingsservice.util.RequestEventListener;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.settings.NotificationSettings;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.utils.EntityFactory;
import com.quamera.betalingsservice.ui.view.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class NotificationSettingsFragment
    extends BaseFragment
    implements Observer, EntityFactory {

    /**
     * Delay in milliseconds before setTextDelayed applies a new hint text to emptyView.
     */
    public static final int DELAY_MILLIS = 300;

    /**
     * Handles a successful update response: the returned settings become the stored ones, so
     * updateSaveButton then compares the switches with the values just saved and hides the save
     * item when they match.
     */
    private class UpdateSettingsCallback implements RequestEventListener {

        @Override
        public void onError(ErrorEvent errorEvent) { }

        @Override
        public void onEvent2(Event event) {
            final NotificationSettings settings = (NotificationSettings) event.getData();
            settingsService.saveNotificationSettings(settings);
            updateSaveButton();
        }
    }

    @InjectView(R.id.sw_all)
    private SwitchCompat switchAll;

    @InjectView(R.id.sw_mandate_confirmation)
    private SwitchCompat switchMandateConfirmation;

    @InjectView(R.id.sw_mandate_rejection)
    private SwitchCompat switchMandateRejection;

    @InjectView(R.id.sw_payment_cancellation)
    private SwitchCompat switchPaymentCancellation;

    @InjectView(R.id.sw_notification_nets)
    private SwitchCompat switchNetsNotifications;

    @InjectView(R.id.sw_card_expires)
    private SwitchCompat switchCardExpires;

    @InjectView(R.id.sw_payment_slip)
    private SwitchCompat switchPaymentSlip;

    @InjectView(R.id.sw_bill_expired)
    private SwitchCompat switchBillExpired;

    @InjectView(R.id.sw_upcoming_payments)
    private SwitchCompat switchUpcomingPayments;

    @InjectView(R.id.root_layout)
    private LinearLayout rootLayout;

    @InjectView(R.id.settings_layout)
    private LinearLayout settingsLayout;

    @InjectView(R.id.tv_empty_view)
    private CustomTextView emptyView;

    @InjectView(R.id.ll_mandate_creation)
    private LinearLayout mandateCreationLayout;

    @InjectView(R.id.ll_mandate_rejection)
    private LinearLayout mandateRejectionLayout;

    @InjectView(R.id.ll_payment_cancelation)
    private LinearLayout paymentCancelationLayout;

    @InjectView(R.id.ll_card_expires)
    private LinearLayout cardExpiresLayout;

    @InjectView(R.id.ll_payment_slip)
    private LinearLayout paymentSlipLayout;

    @InjectView(R.id.ll_bill_expired)
    private LinearLayout billExpiredLayout;

    /**
     * Null until onCreateOptionsMenu runs, which is why updateSaveButton checks it before use.
     */
    private MenuItem saveMenuItem;
    /**
     * Filled in onActivityCreated with one listener for loading and one for updating, keyed by
     * their event contexts; onEvent dispatches successful events through it.
     */
    private Map<EventContext, RequestEventListener> callbacks;
    /**
     * Copy of the callback keys, so the fragment observes exactly the load and update contexts; it
     * stays null until onActivityCreated.
     */
    private List<EventContext> observerKeys;

    /**
     * Local store of the notification settings; updateSwitches and updateSaveButton read it, and
     * both callbacks write server results into it.
     */
    @Inject
    private AppPreferences settingsService;

    public static NotificationSettingsFragment newInstance() {
        return  new NotificationSettingsFragment();
    }

    /**
     * Adds each view to container in the order given; a null container or null array adds nothing.
     */
    private void addViews(ViewGroup container, View... views) {

        if (container != null && views != null) {
            for (View v : views) {
                container.addView(v);
            }
        }
    }

    /**
     * Snapshot of the switches as a NotificationSettings. fiPayment has no switch on this screen,
     * so its value comes from settingsService and the user cannot change it here.
     */
    private NotificationSettings buildSettingsFromSwitches() {
        NotificationSettings notificationSettings = new NotificationSettings();
        notificationSettings.setNotificationsOn(switchAll.isChecked());
        notificationSettings.setMandateConfirmed(switchMandateConfirmation.isChecked());
        notificationSettings.setMandateRejected(switchMandateRejection.isChecked());
        notificationSettings.setBsPaymentCancelled(switchPaymentCancellation.isChecked());
        notificationSettings.setNetsNotifications(switchNetsNotifications.isChecked());
        notificationSettings.setCardIsDueToExpire(switchCardExpires.isChecked());
        notificationSettings.setInvoicePayment(switchPaymentSlip.isChecked());
        notificationSettings.setFiPayment(settingsService.isFiPaymentNotification());
        notificationSettings.setBillExpiry(switchBillExpired.isChecked());
        notificationSettings.setUpcomingNotifications(switchUpcomingPayments.isChecked());
        return notificationSettings;
    }

    /**
     * The response comes back through onEvent, which hides the loading indicator on both its
     * success and its error path for this key.
     */
    private void saveSettings() {
        showLoading();
        final NotificationSettings notificationSettings = buildSettingsFromSwitches();
        sendSettingsUpdate(notificationSettings);
    }

    /**
     * Asks for the server's settings under the load event context; onEvent routes the reply to
     * LoadSettingsCallback.
     */
    private void requestSettings() {
        runOperation(getRestOperationRunner().loadNotificationSettings
            (getEventContext(R.string.event_key_get_notification_settings)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notification_settings;
    }

    /**
     * Redraws every switch from settingsService, attaching or removing the detail rows before the
     * switches are set. Once onViewCreated has attached the listeners, each setChecked that flips
     * a switch runs its listener, and a flip of switchAll also goes through AllSwitchListener.
     */
    private void updateSwitches() {
        final NotificationSettings notificationSettings = settingsService.getNotificationSettings();

        updateNotificationsVisibility(notificationSettings.notificationsOn());
        switchAll.setChecked(notificationSettings.notificationsOn());
        switchMandateConfirmation.setChecked(notificationSettings.mandateConfirmed());
        switchMandateRejection.setChecked(notificationSettings.mandateRejected());
        switchPaymentCancellation.setChecked(notificationSettings.bsPaymentCancelled());
        switchNetsNotifications.setChecked(notificationSettings.netsNotifications());
        switchCardExpires.setChecked(notificationSettings.cardIsDueToExpire());
        switchPaymentSlip.setChecked(notificationSettings.invoicePayment());
        switchBillExpired.setChecked(notificationSettings.billExpiry());
        switchUpcomingPayments.setChecked(notificationSettings.isUpcomingNotifications());
    }

    /**
     * Turning on re-adds the six row layouts only when settingsLayout is empty, because adding a
     * view that already has a parent throws. Turning off detaches them, but the fields keep the
     * views and their switch states for the next re-add.
     */
    private void updateNotificationsVisibility(boolean notificationsOn) {

        if (notificationsOn) {
            if (settingsLayout.getChildCount() == 0) {
                addViews(settingsLayout, mandateCreationLayout, mandateRejectionLayout,
                    paymentCancelationLayout, cardExpiresLayout, paymentSlipLayout,
                    billExpiredLayout);
            }
            setTextDelayed(emptyView, R.string.label_turn_off_notification);
        } else {
            settingsLayout.removeAllViews();
            setTextDelayed(emptyView, R.string.label_turn_on_notification);
        }
    }

    /**
     * Posts the change to the view's message queue, so it runs on the UI thread after DELAY_MILLIS
     * instead of at once.
     */
    private void setTextDelayed(final CustomTextView tv, final int resourceId) {
         tv.postDelayed(new Runnable() {
             @Override
             public void run() {
                 tv.setText(resourceId);
             }
         }, DELAY_MILLIS);
    }

    /**
     * The reply arrives in onEvent under the update event context and reaches
     * UpdateSettingsCallback.
     */
    private void sendSettingsUpdate(NotificationSettings settings) {
        runOperation(getRestOperationRunner().updateNotificationSettings
            (settings, getEventContext(R.string.event_key_update_notification_settings)));
    }

    // The save action is shown only when the switches differ from the stored settings.
    private void updateSaveButton() {
        NotificationSettings switchesSettings = buildSettingsFromSwitches();
        NotificationSettings storedSettings = settingsService.getNotificationSettings();

        if (saveMenuItem != null) {
            // When the master switch is off both in storage and on screen the item stays hidden
            // whatever the detail switches hold; for example, stored off with one detail switch
            // now differing still shows no save item.
            if (!storedSettings.notificationsOn() && !switchesSettings.notificationsOn()) {
                saveMenuItem.setVisible(false);
            } else {
                // Otherwise visibility follows NotificationSettings.equals: the item appears once
                // a field differs and hides again if the user toggles back.
                saveMenuItem.setVisible(!storedSettings.equals(switchesSettings));
            }
        }
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    @Override
    public boolean isMainObserverForKey(EventContext eventContext) {
        // True only for the load and update contexts registered in onActivityCreated.
        return observerKeys.contains(eventContext);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the save item exists.
        setHasOptionsMenu(true);
        callbacks = new HashMap<>();
        callbacks.put(getEventContext(R.string.event_key_get_notification_settings),
            new NotificationSettingsFragment.LoadSettingsCallback());
        callbacks.put(getEventContext(R.string.event_key_update_notification_settings),
            new NotificationSettingsFragment.UpdateSettingsCallback());

        observerKeys = new ArrayList<>(callbacks.keySet());

        // The settings view stays hidden behind a loading indicator until the first load answers;
        // LoadSettingsCallback and the error branch of onEvent show it again.
        setVisible2(rootLayout, false);
        showLoading();
        requestSettings();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_notification_settings_save, menu);
        saveMenuItem = menu.findItem(R.id.action_notification_save);
        // Starts hidden; updateSaveButton shows it only once the switches differ from storage.
        saveMenuItem.setVisible(false);
    }

    @Override
    public void onEvent(Event event) {
        // Events that isHandledEvent accepts are treated as ErrorEvent: for one of this fragment's
        // keys the error is reported and the screen is redrawn from stored settings, which also
        // reverts any unsaved switch changes.
        if (isHandledEvent(event)) {
            if (isMainObserverForKey(event.getEventKey())) {
                onError((ErrorEvent) event);
                setVisible2(rootLayout, true);
                updateSwitches();
                hideLoading();
            }
        } else {
            // Other events go to the callback registered for their key, and the loading indicator
            // is hidden afterwards.
            callbacks.get(event.getEventKey()).onEvent2(event);
            hideLoading();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // Only the save item is consumed; any other item returns false so normal menu processing
        // continues.
        if (item.getItemId() == R.id.action_notification_save) {
            saveSettings();
            result = true;
        }

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events are observed only between onResume and onPause.
        unregisterObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerObserver(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyPageInfo();
        // Runs before any listener is set, so filling the switches from storage here triggers no
        // save-button update.
        updateSwitches();

        // The master switch gets AllSwitchListener, which also shows or hides the detail rows;
        // every other switch only refreshes the save item.
        switchAll.setOnCheckedChangeListener(new AllSwitchListener());
        switchMandateConfirmation.setOnCheckedChangeListener(new ItemSwitchListener());
        switchMandateRejection.setOnCheckedChangeListener(new ItemSwitchListener());
        switchPaymentCancellation.setOnCheckedChangeListener(new ItemSwitchListener());
        switchNetsNotifications.setOnCheckedChangeListener(new ItemSwitchListener());
        switchCardExpires.setOnCheckedChangeListener(new ItemSwitchListener());
        switchPaymentSlip.setOnCheckedChangeListener(new ItemSwitchListener());
        switchBillExpired.setOnCheckedChangeListener(new ItemSwitchListener());
        switchUpcomingPayments.setOnCheckedChangeListener(new ItemSwitchListener());
    }

    @Override
    public IconTextItem create(ModelEntityFactory modelEntityFactory) {
        return modelEntityFactory.createEntityFromResource(R.string.toolbar_title_notifications,
            true);
    }

    /**
     * Handles the load response: the server settings replace the stored ones and the switches are
     * redrawn from them. On error only the hidden layout is shown again, leaving the switches as
     * onViewCreated filled them from storage.
     */
    private class LoadSettingsCallback implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            final NotificationSettings settings = (NotificationSettings) event.getData();
            settingsService.saveNotificationSettings(settings);
            setVisible2(rootLayout, true);
            updateSwitches();
        }

        @Override
        public void onError(ErrorEvent errorEvent) {
            setVisible2(rootLayout, true);
        }
    }

    /**
     * Shows or hides the detail rows for the new master state, then refreshes the save item like
     * every other switch.
     */
    private class AllSwitchListener extends ItemSwitchListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateNotificationsVisibility(isChecked);
            super.onCheckedChanged(buttonView, isChecked);
        }
    }

    private class ItemSwitchListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateSaveButton();
        }
    }
}
