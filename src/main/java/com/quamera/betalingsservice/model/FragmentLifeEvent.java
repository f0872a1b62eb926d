/*
 * Event for the cacheableobserver library that carries a FragmentLifeController as its data and an
 * EventContext as its key. equals and hashCode use both fields and tolerate nulls, so two events
 * match only when controller and context are each equal or each null. writeToParcel writes the
 * controller and then the context. The protected Parcel constructor, called from CREATOR, reads
 * them back in that same order.
 */
package com.quamera.betalingsservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.quamera.betalingsservice.model.entity.utility.FragmentLifeController;

public class FragmentLifeEvent implements Event<FragmentLifeController> {

    private static final int HASH_CODE_CONSTANT = 31;

    private FragmentLifeController fragmentLifeController;

    private EventContext eventContext;


    public FragmentLifeEvent(FragmentLifeController fragmentLifeController,
                             EventContext eventContext) {
        this.fragmentLifeController = fragmentLifeController;
        this.eventContext = eventContext;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class check rather than instanceof, so an instance of a subclass never equals a
        // FragmentLifeEvent.
        if (o == null || FragmentLifeEvent.class != o.getClass()) {
            return false;
        }

        FragmentLifeEvent that = (FragmentLifeEvent) o;

        // The double negation on the context clause reduces to: the contexts are equal, or both
        // are null.
        return (fragmentLifeController != null ? fragmentLifeController.equals(that.fragmentLifeController) : that.fragmentLifeController == null)
                && !(eventContext != null ? !eventContext.equals(that.eventContext) : that.eventContext != null);
    }


    @Override
    public EventContext getEventKey() {
        // The context, not the controller, is what getEventKey returns as the key.
        return eventContext;
    }


    @Override
    public int hashCode() {
        int result = fragmentLifeController != null ? fragmentLifeController.hashCode() : 0;
        // Combines the two field hashes with the multiplier 31. A null field contributes 0,
        // matching how equals treats nulls.
        return HASH_CODE_CONSTANT * result + (eventContext != null ? eventContext.hashCode() : 0);
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(fragmentLifeController, 0);
        dest.writeParcelable(eventContext, 0);
    }

    @Override
    public FragmentLifeController getData() {
        return fragmentLifeController;
    }


    protected FragmentLifeEvent(Parcel in) {
        // Must read in the order writeToParcel wrote: controller first, then context.
        this.fragmentLifeController = in.readParcelable(FragmentLifeController.class.getClassLoader());
        this.eventContext = in.readParcelable(EventContext.class.getClassLoader());
    }

    public static final Parcelable.Creator<FragmentLifeEvent> CREATOR = new Parcelable.Creator<FragmentLifeEvent>() {
        @Override
        public FragmentLifeEvent createFromParcel(Parcel source) {
            return new FragmentLifeEvent(source);
        }

        @Override
        public FragmentLifeEvent[] newArray(int size) {
            return new FragmentLifeEvent[size];
        }
    };
}
