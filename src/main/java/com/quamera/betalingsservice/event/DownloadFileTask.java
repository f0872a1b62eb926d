/*
 * Downloads one file from an authenticated URL into local storage off the main thread and turns
 * the outcome into a single event for the dispatcher. doInBackground picks the target file by URL
 * or by the optional file name and copies the response body in chunks while watching for
 * cancellation. It maps no network, HTTP errors, I/O failures and cancellation to ErrorEvents with
 * matching messages. Its finally block pads the run to a minimum duration, closes the streams and
 * connection, and keeps the event non-null; onPostExecute or onCancelled then dispatches it.
 */
package com.quamera.betalingsservice.event;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.entity.ErrorEntity;
import com.quamera.betalingsservice.model.entity.FileDownloadedResponse;
import com.quamera.betalingsservice.model.ws.response.WSErrorResponse;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.util.NetworkChecker;
import com.quamera.betalingsservice.util.PdfFileStore;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.SessionManager;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;
import com.quamera.betalingsservice.utils.wrapper.FileUriProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class DownloadFileTask extends AsyncTask<String, Void, Event> {

    private static final String TAG = "DownloadFileTask";

    private static final int BUFFER_SIZE = 1024;

    /**
     * Minimum run time in milliseconds of doInBackground, enforced by the sleep in its finally
     * block.
     */
    private static final int MINIM_TIME = 1500;

    @Inject
    private PdfFileStore fileStorage;

    @Inject
    private SessionManager configProvider;

    @Inject
    private EventDispatcher eventBus;

    @Inject
    private ResourceHelper stringResolver;

    @Inject
    private NetworkChecker networkChecker;

    @Inject
    FileUriProvider fileSaver;

    private EventContext eventContext;

    private Context context;

    /**
     * Null with the two-argument constructor, which makes the target file come from the URL
     * instead of a name.
     */
    private String fileName;

    @AssistedInject
    public DownloadFileTask(@Assisted EventContext eventContext, Context context) {
        this.eventContext = eventContext;
        this.context = context;
    }

    private void disconnect(HttpURLConnection urlConnection) {
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
    }

    private void closeStream(InputStream inputStream) throws IOException {
        if (inputStream != null) {
            inputStream.close();
        }
    }

    /**
     * Close runs even when flush throws; an exception from close then replaces the one from flush.
     */
    private void flushAndClose(OutputStream output) throws IOException {
        if (output != null) {
            try {
                output.flush();
            } finally {
                output.close();
            }
        }
    }

    /**
     * Wraps one ErrorEntity holding the resolved message for the given string resource.
     */
    private WSErrorResponse createErrorResponse(int errorMessageStringId) {
        WSErrorResponse errorResponse = new WSErrorResponse();

        List<ErrorEntity> errorEntities = new ArrayList<ErrorEntity>();
        ErrorEntity errorEntity = new ErrorEntity();
        errorEntity.setMessage(stringResolver
                .getFormattedString(errorMessageStringId));

        errorEntities.add(errorEntity);
        errorResponse.setErrors(errorEntities);

        return errorResponse;
    }

    @Override
    protected Event doInBackground(String... params) {
        // Only the first URL is used; calling with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        String pdfUrl = params[0];
        long startTime = System.currentTimeMillis();
        Event event = null;
        File pdfFile = null;
        Uri uri = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        HttpURLConnection connection = null;

            try {
                // Thrown before any file is chosen, so its catch neither deletes nor writes a file
                // and reports the no-network message.
                if (!networkChecker.isConnected()) {
                    throw new ServiceException();
                }

                if (fileName == null) {
                    pdfFile = fileStorage.getPdfFileForUrl(pdfUrl);
                } else {
                    pdfFile = fileStorage.getPdfFileForName(fileName);
                }

                connection = fileStorage.openAuthenticatedConnection(pdfUrl,
                        configProvider.getSecurityToken());

                // The URI is obtained before the download starts and is what the success event
                // carries.
                uri = fileSaver.getFileUri(context, pdfFile);

                // Any status but 200 gives a general error event, and nothing is written.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    inputStream = fileStorage.openInputStream(connection);
                    outputStream = fileStorage
                            .openOutputStream(pdfFile);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int byRead;
                    while ((byRead = inputStream.read(buffer)) != -1) {
                        // Checked once per chunk; the thrown InterruptedException lands in the
                        // catch that deletes the partial file and reports a cancelled download.
                        if (isCancelled()) {
                            throw new InterruptedException();
                        }

                        outputStream.write(buffer, 0, byRead);
                    }

                    event = new FileDownloadedResponse(uri, eventContext);
                } else {

                    event = new ErrorEvent(createErrorResponse(R.string.label_general_error), eventContext);
                }


            } catch (IOException e) {
                // Drops the partly written file before reporting a general error.
                pdfFile.delete();

                event = new ErrorEvent(createErrorResponse(R.string.label_general_error),
                        eventContext);

            } catch (InterruptedException e) {
                pdfFile.delete();

                event = new ErrorEvent(createErrorResponse(R.string.error_download_cancelled),
                        eventContext);
            } catch (ServiceException e) {
                event = new ErrorEvent(
                        createErrorResponse(R.string.error_message_no_network), eventContext);
            } finally {
                try {
                    // Pads the run to MINIM_TIME: a download taking 400 ms sleeps 1100 ms, while
                    // one taking 2000 ms gives max(0, -500) = 0 and no wait.
                    Thread.sleep(Math.max(0,
                            MINIM_TIME - (System.currentTimeMillis() - startTime)));
                } catch (InterruptedException e) {
                    Log.e(TAG, "InterruptedException " + e.getMessage());
                }
                try {
                    // An IOException on closing the input is logged and does not change the event.
                    closeStream(inputStream);
                } catch (IOException e) {
                    Log.e(TAG, "IOException " + e.getMessage());
                }
                try {
                    flushAndClose(outputStream);
                } catch (IOException e) {
                    Log.e(TAG, "IOException " + e.getMessage());
                    // A failed flush or close of the output leaves an incomplete file.
                    if (event instanceof FileDownloadedResponse) {
                        pdfFile.delete();
                        event = new ErrorEvent(createErrorResponse(R.string.label_general_error),
                                eventContext);
                    }
                }
                disconnect(connection);
                // Keeps the returned event non-null for onPostExecute and onCancelled.
                if (event == null) {
                    event = new ErrorEvent(createErrorResponse(R.string.label_general_error),
                            eventContext);
                }
            }


        return event;
    }

    @AssistedInject
    public DownloadFileTask(@Assisted EventContext eventContext, Context context, @Assisted String fileName) {
        this.eventContext = eventContext;
        this.context = context;
        this.fileName = fileName;
    }

    /**
     * Receives the result of doInBackground, which can be null, and substitutes a
     * cancelled-download error in that case.
     */
    @Override
    protected void onCancelled(Event event) {
        if (event == null) {
            event = new ErrorEvent(createErrorResponse(R.string.error_download_cancelled),
                    eventContext);
        }

        eventBus.dispatchEvent(event);
    }

    @Override
    protected void onPostExecute(Event event) {
        // Runs on the main thread after a run that was not cancelled.
        eventBus.dispatchEvent(event);
    }
}
