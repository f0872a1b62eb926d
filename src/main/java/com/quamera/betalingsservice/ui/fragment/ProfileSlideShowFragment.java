/*
 * Shows one slide whose title, text, image and button come from a Parcelable configurator passed
 * in the arguments, with an optional icon on the button. A button tap records analytics and then
 * hands the configurator's starter action the activity and navigator.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.OverviewEmptyViewConfigurator;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.model.entity.utility.activity.ActivityLifeModifier;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class ProfileSlideShowFragment extends BaseFragment {

    /**
     * A button icon id of 0 means no icon is set.
     */
    private static final int NO_IMAGE_RESOURCE = 0;
    private static final String CONFIGURATOR = "configurator";
    @InjectView(R.id.tv_text)
    private TextView text;
    @InjectView(R.id.tv_title)
    private TextView title;
    @InjectView(R.id.button_default)
    private Button button;
    @InjectView(R.id.iv_icon)
    private ImageView icon;

    @Inject
    private ActivityNavigator activityStarter;
    private OverviewEmptyViewConfigurator configurator;

    /**
     * Without a configurator the views keep their layout defaults.
     */
    private void bindConfigurator() {
        if (configurator != null) {
            this.text.setText(configurator.getTextId());
            this.title.setText(configurator.getTitleId());
            this.button.setText(configurator.getBtnTitleId());

            final int btnIconId = configurator.getBtnIconId();
            if (btnIconId != NO_IMAGE_RESOURCE) {
                this.button.setCompoundDrawablesWithIntrinsicBounds(btnIconId, 0, 0, 0);
            }

            this.icon.setImageResource(configurator.getImageId());
        }
    }

    /**
     * The configurator goes through the arguments Bundle so it is restored when the fragment is
     * recreated.
     */
    public static ProfileSlideShowFragment newInstance(OverviewEmptyViewConfigurator configurator) {
        final Bundle args = new Bundle();
        args.putParcelable(CONFIGURATOR, configurator);
        final ProfileSlideShowFragment fragment = new ProfileSlideShowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The configurator is read here, after the views are injected, because bindConfigurator
        // writes to them straight away.
        final Bundle arguments = getArguments();
        if (arguments != null) {
            configurator = arguments.getParcelable(CONFIGURATOR);
        }
        bindConfigurator();
        this.button.setOnClickListener(new ButtonClickListener());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_slide_layout;
    }

    /**
     * Only acts when the configurator provides a starter event.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final ActivityLifeModifier starterEvent = configurator.getStarterEvent();
            if (starterEvent != null) {
                trackStarterAnalytics();
                // The starter event is built outside the injector, so its fields are injected
                // first, without views, before it is run.
                RoboGuice.getInjector(getActivity()).injectMembersWithoutViews(starterEvent);
                starterEvent.changeActivityLifeState(getActivity(), activityStarter);
            }
        }

        /**
         * Records the configurator's own analytics action and page ids.
         */
        private void trackStarterAnalytics() {
            final StringMapPair screenEvent = getScreenFactory().createPageData(
                    configurator.getAnalyticsActionId(),
                    configurator.getAnalyticsPageId());
            getAnalytics().trackState(screenEvent);
        }
    }
}
