/*
 * Wraps a SlideToActView slider inflated from a layout, sets its colours and optional XML text,
 * and forwards a completed slide to one SwipeCompleteListener. The slider stays disabled after
 * setInactive until setActive resets and re-enables it; setActive also runs during construction
 * and again after inflation.
 */
package com.quamera.betalingsservice.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.ncorti.slidetoact.SlideToActView;
import com.quamera.betalingsservice.R;

import java.util.Objects;

/**
 * Compound slider widget for swipe-to-pay
 */
public class SwipeToPayView extends FrameLayout {

    private SlideToActView slider;
    private SwipeCompleteListener listener;

    public SwipeToPayView(Context context) {
        super(context);
        // initViews must run before setDefaultValues, because setDefaultValues writes text into
        // the slider that initViews looks up.
        initViews();
        setDefaultValues(null);
    }

    public SwipeToPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        setDefaultValues(attrs);
    }

    public SwipeToPayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        setDefaultValues(attrs);
    }

    private void initViews() {
        inflate(getContext(), R.layout.swipe_to_pay_view, this);
        slider = findViewById(R.id.sbSlideToPay);
        setActive();
        slider.setBackgroundColor(ContextCompat.getColor(slider.getContext(), R.color.bg_black_overlay));
        // The slide callback goes through notifyComplete, so a slide completed before setListener
        // is called is dropped.
        slider.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(final SlideToActView v) {
                notifyComplete();
            }
        });
    }

    private void setDefaultValues(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SwipeToPayView);
            // Index 0 is the styleable's first attribute; requireNonNull throws a
            // NullPointerException when a view declared in XML lacks that text attribute.
            slider.setText(Objects.requireNonNull(ta.getString(0)));
            ta.recycle();
        }
    }

    public void setInactive() {
        slider.setEnabled(false);
        slider.setOuterColor(ContextCompat.getColor(slider.getContext(), R.color.swipe_to_pay_start_color_inactive));
        slider.setIconColor(ContextCompat.getColor(slider.getContext(), R.color.swipe_to_pay_start_color_inactive));
    }

    public void setActive() {
        // Resetting first returns the thumb to its start so a completed slide can be made again.
        slider.resetSlider();
        slider.setEnabled(true);
        slider.setOuterColor(ContextCompat.getColor(slider.getContext(), R.color.swipe_to_pay_end_color_active));
        slider.setIconColor(ContextCompat.getColor(slider.getContext(), R.color.swipe_to_pay_end_color_active));
    }

    void notifyComplete() {
        if (listener != null) {
            listener.onSwipeComplete();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Re-applies the active state after inflation, so a view declared in XML starts enabled
        // and reset.
        setActive();
    }

    public void setListener(SwipeCompleteListener listener) {
        this.listener = listener;
    }

    public void setupSliderText(String text) {
        slider.setText(text);
    }

    public interface SwipeCompleteListener {
        void onSwipeComplete();
    }
}
