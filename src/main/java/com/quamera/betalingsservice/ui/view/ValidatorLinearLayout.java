/*
 * Adds a custom state_valid drawable state, present while valid is true (its default), so
 * state-list drawables on this layout can style valid and invalid input differently.
 */
package com.quamera.betalingsservice.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.quamera.betalingsservice.R;

public class ValidatorLinearLayout extends LinearLayoutCompat {

  private static final int[] STATE_VALID = {R.attr.state_valid};

  private boolean valid = true;

  public ValidatorLinearLayout(final Context context) {
    super(context);
  }

  public ValidatorLinearLayout(final Context context, final AttributeSet set) {
    super(context, set);
  }

  public ValidatorLinearLayout(final Context context, final AttributeSet set, final int styleSet) {
    super(context, set, styleSet);
  }

  @Override
  protected int[] onCreateDrawableState(final int extraSpace) {
    // Extra slots are reserved so mergeDrawableStates has room to append STATE_VALID.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
    if (valid) {
      mergeDrawableStates(drawableState, STATE_VALID);
    }

    return drawableState;
  }

  public void setIsValid(final boolean isValid) {
    this.valid = isValid;
    // Rebuilds the drawable state through onCreateDrawableState so drawables pick up the change.
    refreshDrawableState();
  }

}
