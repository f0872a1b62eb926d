/*
 * Shows the final confirmation after a mandate is sent and offers an in-app review before closing
 * the activity. When the view is created, a review-info request starts without blocking and may
 * store a ReviewInfo later. A click on the home button launches the review flow if that info has
 * arrived, and otherwise finishes at once. The review flow ends in finishFlow whether it succeeds
 * or fails, and finishFlow tracks the done action and then finishes the hosting activity.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.tasks.Task;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;

import roboguice.inject.InjectView;

/**
 * View for final confirmation for mandates
 *
 */
public class AddMandateSentConfirmationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in requestReviewInfo during onViewCreated, before any click can use it.
     */
    private ReviewManager reviewManager;
    /**
     * Stays null until the review request completes successfully.
     */
    private ReviewInfo reviewInfo;

    @InjectView(R.id.add_mandate_home_btn)
    private Button homeButton;

    @Override
    public IconTextItem create(ModelEntityFactory factory) {
        return factory.createEntityFromResource(R.string.toolbar_title_mandate_submitted, false);
    }

    private void launchReviewThenFinish(){
        // Null if the request failed or has not finished yet, for example after a quick tap, so
        // the screen closes without a review.
        if (reviewInfo != null) {
            Task<Void> flow = reviewManager.launchReviewFlow(getActivity(), reviewInfo);
            // The failure and success paths both end in finishFlow, so the activity closes
            // whatever the review outcome.
            flow.addOnFailureListener(result -> {
                finishFlow();
            });
            flow.addOnSuccessListener(result -> {
                finishFlow();
            });
        } else {
            finishFlow();
        }
    }

    private void finishFlow(){
        // Tracks the done action under the mandate-added page name, before finish is called.
        StringMapPair addMandateFinishAction = getScreenFactory().createPageData(R.string.bts_done_action, R.string.bts_mandate_added_page_name);
        getAnalytics().trackState(addMandateFinishAction);
        getActivity().finish();
    }

    private void requestReviewInfo() {

        // create an instance of ReviewManager
        reviewManager = ReviewManagerFactory.create(getActivity());

        // request a ReviewInfo object
        reviewManager.requestReviewFlow().addOnCompleteListener(result -> {
            // We can get the ReviewInfo object
            if (result.isSuccessful()) {
                // On failure nothing is stored, which leaves reviewInfo null.
                reviewInfo = result.getResult();
            }
        });
    }

    @Override
    public void onClick(View v) {
        launchReviewThenFinish();
    }

    public static AddMandateSentConfirmationFragment newInstance() {
        return new AddMandateSentConfirmationFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, not only the first.
        getAnalytics().trackState(getScreenFactory().createEmptyData(R.string.bts_mandate_added_page_name));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyPageInfo();
        homeButton.setOnClickListener(this);

        // Started after the click listener is set, so a click can arrive before the result.
        requestReviewInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_mandate_sent_confirmation_screen;
    }
}
