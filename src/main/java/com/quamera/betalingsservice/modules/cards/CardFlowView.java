/*
 * Callbacks CardInteractor uses to make the card screen show the add form, the change form for a
 * card id, or the cancel step, and to reach its activity.
 */
package com.quamera.betalingsservice.modules.cards;

import android.app.Activity;

public interface CardFlowView {
    public void showAddCardForm();

    public void onCardEdited(String id);

    Activity getActivity2();

    public void onCancelled();
}
