/*
 * Shows one slide of a slide show: onCreate reads a parcelable SlideConfiguration from the
 * arguments, onCreateView inflates the layout it names, and onViewCreated fills the title, info
 * text and image from its resource ids. A tap on the text container is passed to the host
 * activity. That activity must implement SlideActionListener, since both onAttach overloads cast
 * it unchecked.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.SlideConfiguration;

import roboguice.fragment.provided.RoboFragment;
import roboguice.inject.InjectView;

public class SlideShowPageFragment extends RoboFragment {

    @InjectView(R.id.slide_root_view)
    private ImageView slideImage;

    @InjectView(R.id.tv_page_title)
    private TextView titleView;

    @InjectView(R.id.tv_page_info)
    private TextView infoView;

    @InjectView(R.id.slide_text_container)
    private LinearLayout textContainer;

    private static final String ARG_SLIDE_CONFIGURATION = "slide_configuration";

    private SlideConfiguration slideConfiguration;

    /**
     * Host callback raised when the user taps the slide's text area.
     */
    public interface SlideActionListener {

        void onContinue();
    }

    private SlideActionListener listener;

    /**
     * Reads slideConfiguration without a null check, so the fragment must be created with
     * arguments holding the configuration before onCreateView runs.
     */
    private int getLayoutId() {
        return slideConfiguration.getFragmentLayout();
    }

    /**
     * The cast throws ClassCastException if the activity lacks the interface; when both onAttach
     * overloads run, the field is just set to the same activity twice.
     */
    private void attachListener() {
        listener = (SlideActionListener) getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        attachListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            slideConfiguration = getArguments().getParcelable(ARG_SLIDE_CONFIGURATION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // RoboGuice fills the @InjectView fields in this super call, so the views are only usable
        // after it.
        super.onViewCreated(view, savedInstanceState);

        if (slideConfiguration != null) {
            titleView.setText(slideConfiguration.getSlideTitleId());
            infoView.setText(slideConfiguration.getSlideInfoId());
            slideImage.setImageResource(slideConfiguration.getBackgroundImageId());
        }

        // Bound even when no configuration was given, so the tap still reaches the host.
        textContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onContinue();
            }
        });


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        attachListener();
    }
}
