package com.quamera.betalingsservice.operation.read;

import android.util.Log;

import com.croitorivan.cacheableobserver.util.EventContext;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import roboguice.inject.RoboInjector;

/**
 * Base class for any read operation which will contain common logic for any file read operation
 */
public abstract class ReadFileOperation<Result, Data> implements ReadDataOperation<Result, Data> {
    private static final String TAG = "ReadFileOperation";
    /**
     * Chunk size only; files of any length are read completely by the loop.
     */
    private static final int BYTES_BUFFER = 1024;

    /**
     * Execute the file read operation.
     */
    @Override
    public void execute() {
        BufferedInputStream reader = null;
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            reader = new BufferedInputStream(openFileStream());
            byte[] bytesBuffer = new byte[BYTES_BUFFER];
            int readBuffer = -1;
            // read returns -1 only at end of stream and may fill less than the chunk. For example,
            // a 2500-byte file is read as 1024 + 1024 + 452 bytes.
            while ((readBuffer = reader.read(bytesBuffer)) != -1) {
                buffer.write(bytesBuffer, 0, readBuffer);
            }

            // Runs only after the whole stream is buffered. It never runs if opening or reading
            // threw.
            operateOnData(buffer);
        } catch (IOException e) {
            // IOExceptions are logged and not rethrown, so a failed read produces no result and no
            // error for the caller.
            logException(e);
        } finally {
            // reader stays null when openFileStream threw, leaving nothing to close. The stream is
            // also closed if operateOnData throws an unchecked exception.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    logException(e);
                }
            }
        }
    }

    /**
     * Log the exception if something went wrong when handling the file stream
     *
     * @param e exception which should be logged
     */
    protected void logException(Exception e) {
        Log.e(TAG, "Exception ", e);
    }

    /**
     * Open the file stream
     *
     * @return input stream
     * @throws IOException
     */
    public abstract InputStream openFileStream() throws IOException;

    /**
     * Decode the read bytes from file and do some operation on them
     *
     * @param buffer of bytes read from file
     * @throws IOException
     */
    public abstract void operateOnData(ByteArrayOutputStream buffer) throws IOException;

    /**
     * Get the object which will be used for operation mapping to know
     * which are the listeners which will be notified when the result was retrieved
     *
     * @return event context
     */
    @Override
    public abstract EventContext getEventKey();

    /**
     * Getter for operation result.
     *
     * @return operation result
     */
    public abstract Result getOperationResult();

    /**
     * Set the {@link EventContext}
     *
     * @param eventContext object which will be used for operation mapping to know
     *                     which are the listeners which will be notified when
     *                     the result was retrieved
     */
    public abstract void setEventKey(EventContext eventContext);

    /**
     * Get the read operation result
     *
     * @return operation result
     */
    @Override
    public abstract Data getData();

    /**
     * Inject fields from the context to make them accessible
     *
     * @param injector in use
     */
    public abstract void injectFields(final RoboInjector injector);

}
