/*
 * Holds one item's optional icon resource id, optional text and enabled flag, and lets callers
 * check with hasIcon and hasText which parts are set before showing them.
 */
package com.quamera.betalingsservice.model.entity;

import android.text.TextUtils;

public class IconTextItem {

    /**
     * The value -1 means no icon, so passing -1 to setIconResId reads back as no icon.
     */
    private static final int DEFAULT_ICON = -1;

    private boolean enabled;
    private int iconResId = DEFAULT_ICON;
    private String text;

    public int getIconResId() {return iconResId;}

    public String getText() {return text;}

    public boolean hasIcon(){
        return iconResId != DEFAULT_ICON;
    }

    public boolean hasText(){
        // A null text and a zero-length text both count as absent.
        return !TextUtils.isEmpty(text);
    }

    public boolean isEnabled() {return enabled;}

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public void setIconResId(int iconResId){
        this.iconResId= iconResId;
    }

    public void setText(String text){
        this.text = text;
    }
}
