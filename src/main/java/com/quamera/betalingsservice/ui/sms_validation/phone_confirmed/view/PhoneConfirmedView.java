package com.quamera.betalingsservice.ui.sms_validation.phone_confirmed.view;

import com.quamera.betalingsservice.phoneconfirmed.presenter.PhoneConfirmedPresenter;
import com.quamera.betalingsservice.ui.commons.ValueView;

/**
 * The view contract of the phone-confirmed screen; it only takes its presenter through setValue.
 */
public interface PhoneConfirmedView extends ValueView<PhoneConfirmedPresenter> {

}
