/*
 * Reads a bundled HTML asset and fills its format placeholders with a random number and a JSON
 * encoding of parameters. It then broadcasts itself carrying the resulting page. The base class's
 * execute opens the stream from openFileStream, copies all bytes into a buffer and hands it to
 * operateOnData. The asset manager and context are injected, so injectFields must run before
 * execute. The event key is set separately through setEventKey and, like the parameters and
 * result, survives parcelling.
 */
package com.quamera.betalingsservice.operation.read;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.quamera.betalingsservice.model.entity.NemIDHtmlData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import roboguice.inject.RoboInjector;

public class NemIdPageAssetReadOperation extends ReadFileOperation<String, String> {
    public static final String NEM_ID_PAGE_ASSET_READ_OPERATION_ACTION = "com.quamera.betalingsservice" +
            ".NEM_ID_PAGE_ASSET_READ_OPERATION";
    private static final String NEM_ID_FILE_PATH = "nem_id.html";

    /**
     * Injected fields are not written to the Parcel, so an instance rebuilt from one has them null
     * until injectFields is called again.
     */
    @Inject
    private AssetManager assetManager;
    @Inject
    private Context context;
    private final NemIDHtmlData nemIDHtmlData;

    /**
     * Null until operateOnData runs; getData and getOperationResult both return it.
     */
    private String resultString;

    private EventContext eventContex;

    public NemIdPageAssetReadOperation(NemIDHtmlData nemIDHtmlData) {
        this.nemIDHtmlData = nemIDHtmlData;
    }

    @Override
    public EventContext getEventKey() {
        return eventContex;
    }

    @Override
    public void injectFields(final RoboInjector injector) {
        injector.injectMembersWithoutViews(this);
    }

    @Override
    public InputStream openFileStream() throws IOException {
        return assetManager.open(NEM_ID_FILE_PATH);
    }

    @Override
    public void operateOnData(ByteArrayOutputStream buffer) throws IOException {
        // Bytes are decoded with the platform default charset.
        final String rawHtml = new String(buffer.toByteArray());
        // The asset is used as a format string: its first two specifiers receive the random number
        // and the Gson JSON of the parameters, so any literal percent sign in the HTML must be
        // written as %%.
        resultString = String.format(rawHtml, nemIDHtmlData.getRandomNumber(),
                new Gson().toJson(nemIDHtmlData.getNemIdParameters()));

        // The broadcast is restricted to this app's package and carries the whole operation,
        // including the result string, as the "result" extra.
        Intent intent = new Intent("com.quamera.betalingsservice.RECEIVE_OPERATION_RESULT");
        intent.putExtra("result", this);
        intent.setPackage("com.quamera.betalingsservice");
        context.sendBroadcast(intent);
    }

    @Override
    public void setEventKey(EventContext eventContext) {
        this.eventContex = eventContext;
    }

    @Override
    public String getData() {
        return getOperationResult();
    }

    @Override
    public String getOperationResult() {
        return resultString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is parameters, result, event key; the Parcel constructor must read in that
        // same order.
        dest.writeParcelable(this.nemIDHtmlData, 0);
        dest.writeString(this.resultString);
        dest.writeParcelable(this.eventContex, 0);
    }

    protected NemIdPageAssetReadOperation(Parcel in) {
        this.nemIDHtmlData = in.readParcelable(NemIDHtmlData.class.getClassLoader());
        this.resultString = in.readString();
        this.eventContex = in.readParcelable(EventContext.class.getClassLoader());
    }

    public static final Parcelable.Creator<NemIdPageAssetReadOperation> CREATOR = new Parcelable.Creator<NemIdPageAssetReadOperation>() {
        @Override
        public NemIdPageAssetReadOperation createFromParcel(Parcel source) {
            return new NemIdPageAssetReadOperation(source);
        }

        @Override
        public NemIdPageAssetReadOperation[] newArray(int size) {
            return new NemIdPageAssetReadOperation[size];
        }
    };
}
