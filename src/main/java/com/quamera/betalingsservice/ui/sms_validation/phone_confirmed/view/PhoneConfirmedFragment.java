/*
 * Takes the phone number from its arguments and its presenter through setValue. In onViewCreated
 * it starts the presenter, puts the full number into the description when one is present, and
 * makes Continue finish the host activity. setValue must run before the view is created, because
 * presenter.start() is called there without a null check.
 */
package com.quamera.betalingsservice.ui.sms_validation.phone_confirmed.view;

import static com.quamera.betalingsservice.ui.commons.BasePhoneValidationActivity.KEY_PHONE_NO;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.internal.Preconditions;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.phoneconfirmed.presenter.PhoneConfirmedPresenter;
import com.quamera.betalingsservice.ui.fragment.BaseFragment;
import com.quamera.betalingsservice.utils.wrapper.PhoneNumberWrapper;

import roboguice.inject.InjectView;

/**
 * Tells the user that the phone number is confirmed. Continue closes the screen.
 */
public class PhoneConfirmedFragment extends BaseFragment implements PhoneConfirmedView {

    @InjectView(R.id.tv_description) private TextView descriptionView;
    @InjectView(R.id.btn_continue) private Button continueButton;

    /**
     * Handed over through setValue; there is no other assignment, and onViewCreated dereferences
     * it.
     */
    private PhoneConfirmedPresenter presenter;
    private PhoneNumberWrapper phoneNumber;

    public static PhoneConfirmedFragment newInstance(PhoneNumberWrapper phoneNumber) {
        PhoneConfirmedFragment fragment = new PhoneConfirmedFragment();
        Bundle args = new Bundle();
        // The number is stored as a Parcelable argument so a recreated fragment reads it back in
        // onCreate.
        args.putParcelable(KEY_PHONE_NO, phoneNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setValue(PhoneConfirmedPresenter value) {
        // checkNotNull throws on null, so a missing presenter fails here rather than later in
        // onViewCreated.
        Preconditions.checkNotNull(value);
        this.presenter = value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments phoneNumber stays null, and the description then keeps the layout's
        // text.
        if (getArguments() != null) {
            phoneNumber = getArguments().getParcelable(KEY_PHONE_NO);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyPageInfo();
        presenter.start();
        // Both the wrapper and its inner number must be non-null before the formatted full number
        // is asked for.
        if (phoneNumber != null && phoneNumber.getPhoneNumber() != null) {
            descriptionView.setText(getString(R.string.label_phone_confirmed_description, phoneNumber.getFullPhoneNumber()));
        }
        // Continue only finishes the host activity; this fragment sets no result.
        continueButton.setOnClickListener(v -> getActivity().finish());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phone_confirmed;
    }

    @Override
    public IconTextItem create(ModelEntityFactory factory) {
        return factory.createEntityFromResource(R.string.title_activity_add_phone, false);
    }
}
