/*
 * Shows the first step of adding a mandate, where the user picks one of three entry methods by
 * pressing a button. The hosting activity must implement AddMandateListener, which onAttach checks
 * and stores. onAttach runs before onViewCreated, so the listener is set by the time each button
 * gets its own small click listener. Each button click is forwarded to exactly one listener
 * method, and the activity decides what happens next. Analytics records the screen state when the
 * fragment is created and a cancel action when back is pressed.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;

import java.util.Map;

import roboguice.inject.InjectView;

/**
 * Add mandate fragment <p>  Fragment with initial button to select between different adding methods
 * Method are QR code scanning, OCR and manual entry
 *
 */
public class AddMandateFragment extends BaseFragment {

    /**
     * Injected view fields are read only in onViewCreated, after super.onViewCreated has run.
     */
    @InjectView(R.id.add_mandate_scan_qr_code_button)
    private Button scanQrCodeButton;
    @InjectView(R.id.add_mandate_ocr_scan_button)
    private Button ocrScanButton;
    @InjectView(R.id.add_mandate_add_manually_button)
    private Button addManuallyButton;
    /**
     * The hosting activity, set in onAttach and handed to every click listener in onViewCreated.
     */
    private AddMandateListener listener;


    @Override
    public boolean onBackPressed() {
        // The cancel action is recorded before delegating, and the base class result is returned
        // unchanged.
        trackScreen(R.string.bts_cancel_action_add_mandate);
        return super.onBackPressed();
    }

    /**
     * Builds empty tracking data for the given action, adds a page-name entry that points to the
     * add-mandate state, and sends it through trackState.
     */
    public void trackScreen(int actionID) {

        StringMapPair addMandateConfirmationAction = getScreenFactory().createEmptyData(actionID);
        final Map<String, Object> addMandateStringMap = addMandateConfirmationAction.getValue();
        // The map from getValue is changed in place, so this put must happen before trackState
        // sends the pair.
        addMandateStringMap.put(getString(R.string.page_name), getString(R.string.state_add_mandate));

        getAnalytics().trackState(addMandateConfirmationAction);
    }

    public static AddMandateFragment newInstance() {
        return new AddMandateFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejects any host that does not implement the listener, so the click listeners never get
        // a non-listener host.
        if (activity instanceof AddMandateListener) {
            listener = (AddMandateListener) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + "must implement AddMandateFragment.OnItemSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracked once per onCreate, so a re-created fragment tracks the state again, and without
        // the page-name entry that trackScreen adds.
        getAnalytics().trackState(getScreenFactory().createEmptyData(R.string.state_add_mandate));
    }

    @Override
    public IconTextItem create(ModelEntityFactory factory) {
        return factory.createEntityFromResource(R.string.toolbar_title_add_mandate, true);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Page info is applied before the buttons are wired.
        applyPageInfo();

        // The listener was captured in onAttach, which runs earlier in the lifecycle, so it is
        // non-null here.
        scanQrCodeButton.setOnClickListener(new ScanQrCodeClickListener(listener));

        ocrScanButton.setOnClickListener(new OcrScanClickListener(listener));

        addManuallyButton.setOnClickListener(new AddManuallyClickListener(listener));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_mandate;
    }

    /**
     * The contract the hosting activity must meet; each method is called once per click on its
     * matching button.
     */
    public interface AddMandateListener {
        void onScanQrCodeRequested();

        void onOcrScanRequested();

        void onAddManuallyRequested();
    }

    /**
     * As a static nested class it keeps no reference to the fragment, only to the listener it was
     * given.
     */
    private static class ScanQrCodeClickListener implements View.OnClickListener {

        private final AddMandateListener listener;

        public ScanQrCodeClickListener(AddMandateListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onScanQrCodeRequested();
        }
    }

    private static class OcrScanClickListener implements View.OnClickListener {

        private final AddMandateListener listener;

        public OcrScanClickListener(AddMandateListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onOcrScanRequested();
        }
    }

    private static class AddManuallyClickListener implements View.OnClickListener {

        private final AddMandateListener listener;

        public AddManuallyClickListener(AddMandateListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onAddManuallyRequested();
        }
    }
}
