/*
 * Callbacks a prerequisites container exposes: duplicate-bill results, forbidden or
 * already-processed bills, card loading and saving, load and request errors, and the retry, cancel
 * and dismiss choices. It also supplies its host activity.
 */
package com.quamera.betalingsservice.modules.paymentPrerequisites.containers;

import com.croitorivan.cacheableobserver.event.Event;
import com.quamera.betalingsservice.model.DuplicateBillStatus;

public interface PrerequisitesView extends ActivityHost {
    void onDuplicateBillStatus(DuplicateBillStatus duplicateBillStatus);
    void onPaymentAlreadyProcessed();
    void onBillAccessForbidden();
    void onCardsLoaded();
    void onSaveSuccess();
    void onLoadFailed();
    void onRetry();
    void onCancel();
    void showErrorCode(int duplicateBillRequestReturn);
    void onRequestError(Event event);
    void onDismiss();
}
