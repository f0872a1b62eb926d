/*
 * Shows one confirmation button whose label and exit path come from the arguments packed by
 * newInstance and read back in onCreate. Creating the fragment records an analytics event. A click
 * records an analytics state and then picks one exit from how the host activity was started:
 * returning a result to a caller, unwinding the back stack in SelectBankAccountActivity, or
 * opening ChangeBankAccountsActivity.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.modules.bankAccounts.SelectBankAccountActivity;
import com.quamera.betalingsservice.ui.activity.ChangeBankAccountsActivity;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;

import roboguice.inject.InjectView;

public class AddBankAccountConfirmationFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance; onCreate reads the title and empty-list keys back from
     * the same Bundle.
     */
    private static final String BUTTON_TITLE = "btn_finish_title";
    private static final String IS_SIGN_UP_FLOW = "is_sign_up_flow";
    private static final String ARG_IS_EMPTY_LIST_BANK_ACC = "empty_list_bank_acc";

    @Inject
    private ActivityNavigator navigator;

    @InjectView(R.id.btn_confirmation_screen)
    private Button confirmButton;

    private int buttonTitleResId;
    private boolean isEmptyBankAccountList;


    public static AddBankAccountConfirmationFragment newInstance(int buttonTitleResId, boolean isSignUpFlow, boolean isEmptyBankAccountList) {
        Bundle args = new Bundle();
        args.putInt(BUTTON_TITLE, buttonTitleResId);
        args.putBoolean(IS_SIGN_UP_FLOW, isSignUpFlow);
        args.putBoolean(ARG_IS_EMPTY_LIST_BANK_ACC, isEmptyBankAccountList);

        AddBankAccountConfirmationFragment fragment = new AddBankAccountConfirmationFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Builds empty data for msgId, tags it with the account-pending state as the page name, and
     * sends it as a state rather than an event.
     */
    public void trackAction(int msgId) {
        StringMapPair pair = getScreenFactory().createEmptyData(msgId);
        pair.getValue().put(getString(R.string.page_name), getString(R.string.state_account_pending));
        getAnalytics().trackState(pair);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_bank_account_confirmation_screen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        // This default survives only when there are no arguments at all; with arguments present,
        // getInt replaces it and yields 0 if the title key is absent.
        buttonTitleResId = R.string.label_finish;
        if (args != null) {
            buttonTitleResId = args.getInt(BUTTON_TITLE);
            isEmptyBankAccountList = args.getBoolean(ARG_IS_EMPTY_LIST_BANK_ACC);
        }
        // Runs on every onCreate, so a recreated fragment records the account-pending event again.
        getAnalytics().trackEvent(getScreenFactory().createEmptyData(R.string.state_account_pending));
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Together with setHasOptionsMenu(true), this empties the toolbar menu, including items
        // added by the activity.
        menu.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here rather than in onCreate because the injected button exists only once the view
        // is created.
        confirmButton.setText(buttonTitleResId);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction(R.string.bts_done_action);
                // A non-null calling activity means the host was started for a result, so it is
                // finished with RESULT_OK.
                if (getActivity().getCallingActivity() != null) {
                    navigator.finishWithResult(getActivity(), Activity.RESULT_OK);
                } else if (getActivity() != null && getActivity() instanceof SelectBankAccountActivity) {
                    // With no accounts listed, the whole activity closes; otherwise two back-stack
                    // entries are popped to return two screens back.
                    if (isEmptyBankAccountList)
                        getActivity().finish();
                    else {
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                    }
                } else {
                    // Any other host is replaced by a fresh ChangeBankAccountsActivity.
                    navigator.startNewActivity(getActivity(), ChangeBankAccountsActivity.class);
                    getActivity().finish();
                }
            }
        });
        applyPageInfo();
    }

    @Override
    public IconTextItem create(ModelEntityFactory factory) {
        // Supplies the account-pending toolbar title.
        return factory.createEntityFromResource(R.string.toolbar_title_account_pending, false);
    }
}
