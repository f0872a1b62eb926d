package com.quamera.betalingsservice.model.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.EventContext;

/**
 * Data class for holding information about downloaded files.
 */
public class FileDownloadedResponse implements Event<Uri> {

    /**
     * Magic number used for data class hash code calculation.
     */
    public static final int HASH_CODE_CONSTANT = 31;

    /**
     * The URI where the file is downloaded to.
     */
    private final Uri uri;

    /**
     * The event context used to identify this message.
     */
    private final EventContext eventContext;

    /**
     * FileDownloadedResponse constructor.
     *
     * @param uri          The URI where the file is downloaded to.
     * @param eventContext The event context used to identify this message.
     */
    public FileDownloadedResponse(final Uri uri, final EventContext eventContext) {
        // Both fields are final, so the instance cannot change after construction. Either field
        // may be null, and equals and hashCode allow for that.
        this.uri = uri;
        this.eventContext = eventContext;
    }

    @Override
    public Uri getData() {
        return uri;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof FileDownloadedResponse)) {
            return false;
        }

        final FileDownloadedResponse that = (FileDownloadedResponse) o;

        if (uri != null ? !uri.equals(that.uri) : that.uri != null) {
            return false;
        }

        return eventContext != null ? eventContext.equals(that.eventContext) : that.eventContext == null;

    }

    @Override
    public int hashCode() {
        // For example, with a uri hash of 5 and an eventContext hash of 2, the result is 31 * 5 +
        // 2 = 157. A null field counts as 0.
        int result = uri != null ? uri.hashCode() : 0;
        result = HASH_CODE_CONSTANT * result + (eventContext != null ? eventContext.hashCode() : 0);
        return result;
    }

    @Override
    public EventContext getEventKey() {
        // The event context is the key this event is identified by. It also takes part in equals,
        // so two events with the same uri but different contexts are not equal.
        return eventContext;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Both values are written as Parcelables in this order and read back in the same order,
        // each with its own class loader.
        dest.writeParcelable(this.uri, 0);
        dest.writeParcelable(this.eventContext, 0);
    }

    protected FileDownloadedResponse(final Parcel in) {
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.eventContext = in.readParcelable(EventContext.class.getClassLoader());
    }

    public static final Parcelable.Creator<FileDownloadedResponse> CREATOR = new Parcelable.Creator<FileDownloadedResponse>() {
        @Override
        public FileDownloadedResponse createFromParcel(final Parcel source) {
            return new FileDownloadedResponse(source);
        }

        @Override
        public FileDownloadedResponse[] newArray(final int size) {
            return new FileDownloadedResponse[size];
        }
    };
}
