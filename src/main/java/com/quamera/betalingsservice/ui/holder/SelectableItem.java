/*
 * List entry contract with a settable position, a title and a selection flag.
 */
package com.quamera.betalingsservice.ui.holder;

public interface SelectableItem {

    int getPosition();

    void setPosition(int position);

    CharSequence getTitle();

    void setSelected(boolean selected);
}
