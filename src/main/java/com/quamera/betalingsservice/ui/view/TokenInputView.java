/*
 * A numeric text field limited to six characters that draws its own characters instead of the
 * normal text. Each text change notifies the listener, copies the text into a fixed char array
 * padded with '_', pins the caret to the end and redraws; onDraw then centres the six characters
 * on a grid spaced digitSpacing apart. The visible cursor, long clicks and the selection menu are
 * turned off, and clicks also put the caret at the end.
 */
package com.quamera.betalingsservice.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.quamera.betalingsservice.R;

import java.util.Arrays;

/**
 * This implementation of transparent EditText gets its length defined by a custom TOKEN_LENGTH constant (set to 6).
 *
 */
public class TokenInputView extends AppCompatEditText implements
        View.OnClickListener,
        ActionMode.Callback {

    public static final int TOKEN_LENGTH = 6;

    private Paint tokenPaint;
    private int digitSpacing;
    /**
     * Equals the current text length, set in onTextChanged and reapplied on each click.
     */
    private int cursorPosition = 0;

    float totalWidth;
    float charX = 0;
    float charWidth;
    float baseline = 0;

    /**
     * Holds exactly TOKEN_LENGTH display characters, with '_' marking positions not yet typed.
     */
    private char[] digits;

    private TokenInputListener listener;

    public interface TokenInputListener {
        void onTokenComplete(String token);

        void onTokenIncomplete(String token);
    }


    public TokenInputView(final Context context) {
        super(context);
        digits = new char[TOKEN_LENGTH];
        init(context);
    }


    public TokenInputView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        digits = new char[TOKEN_LENGTH];
        init(context);
    }

    public TokenInputView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        digits = new char[TOKEN_LENGTH];
        init(context);
    }

    private void init(final Context context) {
        setBackground(null);
        digitSpacing = getResources().getDimensionPixelOffset(R.dimen.sms_token_digits_spacing);


        setOnClickListener(this);
        setCustomSelectionActionModeCallback(this);
        setCursorVisible(false);
        setLongClickable(false);

        setTokenTextPaint(context);

        applyLengthFilter();
        // 2 is InputType.TYPE_CLASS_NUMBER, which requests numeric input.
        setInputType(2);

        // Six underscores are shown until characters arrive.
        Arrays.fill(digits, '_');

    }

    private void applyLengthFilter() {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(TOKEN_LENGTH)});
    }

    private void setTokenTextPaint(Context context) {
        tokenPaint = new Paint();
        tokenPaint.setAntiAlias(true);
        tokenPaint.setColor(ContextCompat.getColor(context, R.color.bs_normal_black));
        tokenPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sms_token_digits_size));
        tokenPaint.setTypeface(Typeface.create(ResourcesCompat.getFont(context, R.font.foundry_monoline_ot2), Typeface.BOLD));
    }

    void notifyTokenChanged(String token) {
        if (listener != null) {
            // The length filter caps the text at TOKEN_LENGTH, so six characters is the only
            // complete case; every shorter text, empty included, is reported as incomplete.
            if (token.length() == TOKEN_LENGTH) {
                listener.onTokenComplete(token);

            } else {
                listener.onTokenIncomplete(token);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        setSelection(cursorPosition);
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        // super.onDraw is not called, so only the characters drawn below appear, not the
        // EditText's own text.
        totalWidth = digitSpacing * TOKEN_LENGTH;
        // Integer division: a height of 100 puts the baseline at 75.
        baseline = getHeight() - (getHeight() / 4);

        for (int i = 0; i < digits.length; i++) {
            charWidth = tokenPaint.measureText(digits[i] + "");
            // Left edge of character i: with width 600, digitSpacing 60 and a 30-pixel character,
            // the grid starts at 300 - 180 = 120, so character 0 sits at 135 and character 5 at
            // 435.
            charX = (getWidth() / 2 - totalWidth / 2) + (charWidth / 2) + (digitSpacing * i);
            canvas.drawText(digits[i] + "", charX, baseline, tokenPaint);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        super.onTextChanged(s, start, before, count);
        // onTextChanged can run from the EditText superclass constructor, before digits is
        // assigned, so a null array means there is nothing to record yet.
        if (digits == null) {
            return;
        } else {
            // Save to digits array
            cursorPosition = s.length();
            // The listener hears the new text before digits is refilled and redrawn.
            notifyTokenChanged(s.toString());

            for (int i = 0; i < digits.length; i++) {
                digits[i] = '_';
                if (i <= s.length() - 1) {
                    digits[i] = s.charAt(i);
                }
            }

            // Forces the caret back to the end after every change.
            setSelection(cursorPosition);
            invalidate();
        }
    }

    public void setListener(TokenInputListener listener) {
        this.listener = listener;
    }


    public void setTokenColor(int colorId) {
        // colorId is a colour resource id, not a colour value; both overloads resolve it and then
        // redraw.
        tokenPaint.setColor(getResources().getColor(colorId));
        invalidate();
    }

    public void setTokenColor(int colorId, Context context) {
        tokenPaint.setColor(ContextCompat.getColor(context, colorId));
        invalidate();
    }


    // ActionMode.Callback interface (used to disable the selection action mode)
    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        return false;
    }

    @Override
    public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
        // Returning false stops the text selection action mode from starting, so no selection menu
        // appears.
        return false;
    }

    @Override
    public void onDestroyActionMode(final ActionMode mode) {
    }

    @Override
    public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
        return false;
    }

}
