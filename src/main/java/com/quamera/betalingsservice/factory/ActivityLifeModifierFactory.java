/*
 * Builds ActivityLifeModifier objects, with one method per concrete modifier. Each method returns
 * a new instance typed only as the ActivityLifeModifier interface, so callers never refer to the
 * concrete class. Methods that take an argument pass it unchanged to the modifier's constructor.
 * The factory holds no state, so its methods can be called in any order and as often as needed.
 */
package com.quamera.betalingsservice.factory;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.entity.utility.activity.ActivityLifeModifier;
import com.quamera.betalingsservice.model.entity.utility.activity.BSPaymentDetailsStarter;
import com.quamera.betalingsservice.model.entity.utility.activity.CardsActivityLifeModifier;
import com.quamera.betalingsservice.model.entity.utility.activity.InstantPaymentStarter;
import com.quamera.betalingsservice.model.entity.utility.activity.MainActivityStarter;
import com.quamera.betalingsservice.model.entity.utility.activity.MandateDetailsStarter;
import com.quamera.betalingsservice.model.entity.utility.activity.MandatesCanceledStarter;
import com.quamera.betalingsservice.model.entity.utility.activity.PhoneNumberActivityLifeModifier;
import com.quamera.betalingsservice.model.entity.utility.activity.PushBillStarter;
import com.quamera.betalingsservice.model.ui.PaymentView;
import com.quamera.betalingsservice.ui.fragment.AddCardFragment;
import com.quamera.betalingsservice.utils.wrapper.SlipPaymentWrapper;

public class ActivityLifeModifierFactory {

    @Inject
    public ActivityLifeModifierFactory() {
    }

    public ActivityLifeModifier phoneNumberModifier() {
        return new PhoneNumberActivityLifeModifier();
    }

    public ActivityLifeModifier mandatesCanceledModifier() {
        return new MandatesCanceledStarter();
    }

    /**
     * The parent flow is handed on as is, with no null check here.
     */
    public ActivityLifeModifier cardsModifier(AddCardFragment.ParentFlow parentFlow) {
        return new CardsActivityLifeModifier(parentFlow);
    }

    /**
     * This method and pushBillModifier both take a SlipPaymentWrapper but wrap it in different
     * modifier types, so picking the wrong method changes the behavior with no compile error.
     */
    public ActivityLifeModifier instantPaymentModifier(SlipPaymentWrapper slipPaymentWrapper) {
        return new InstantPaymentStarter(slipPaymentWrapper);
    }

    /**
     * The position is forwarded without any range check in this factory.
     */
    public ActivityLifeModifier mainActivityModifier(int position) {
        return new MainActivityStarter(position);
    }

    public ActivityLifeModifier mandateDetailsModifier(Mandate mandate) {
        return new MandateDetailsStarter(mandate);
    }

    public ActivityLifeModifier bsPaymentDetailsModifier(PaymentView paymentView) {
        return new BSPaymentDetailsStarter(paymentView);
    }

    public ActivityLifeModifier pushBillModifier(SlipPaymentWrapper slipPaymentWrapper) {
        return new PushBillStarter(slipPaymentWrapper);
    }
}
