/*
 * Maps download URLs or plain names to .pdf files in the app's external cache directory. It also
 * opens HTTPS connections that carry a security token header and provides the streams used to copy
 * a response into such a file. deleteRecursively clears a directory tree but spares entries whose
 * names contain the profile picture marker.
 */
package com.quamera.betalingsservice.util;

import android.app.Application;
import android.text.TextUtils;

import com.google.inject.Inject;
import com.quamera.betalingsservice.rest.TlsSocketFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Util class created in order to make contact to cache directory of the application. It is able
 * to resolve Pdf File name using provided as String and prepare proper handle to file which is
 * PDF.
 */
public class PdfFileStore {

    /**
     * Request header that carries the token given to openAuthenticatedConnection.
     */
    private static final String HEADER_FORWARDED = "x-bsi-security-token";
    private static final String PDF_EXTENSION = ".pdf";
    private static final char SEPARATOR = '/';

    @Inject
    private Application application;

    @Inject
    public PdfFileStore() {
    }

    private String getPdfFileName(final String uri) {
        // The name starts after the last '/', or at 0 when there is none, and runs to the trimmed
        // length. For example, "docs/abc123" gives "abc123", which is returned as "abc123.pdf".
        final int sep = TextUtils.lastIndexOf(
                uri, SEPARATOR) + 1;
        final int end = TextUtils.getTrimmedLength(uri);

        // returns filename with appended ".pdf"
        return TextUtils.substring(uri, sep, end)
                .concat(PDF_EXTENSION);
    }

    /**
     * Children are deleted before their directory, because File.delete only removes empty
     * directories. A null argument, or listFiles returning null, is skipped.
     */
    public void deleteRecursively(final File fileContainer) {
        if (fileContainer != null) {
            if (fileContainer.isDirectory()) {
                File[] files = fileContainer.listFiles();
                if (files != null) {
                    for (File file : files) {
                        this.deleteRecursively(file);
                    }
                }
            }
            // Entries whose names contain the profile picture marker are kept, so a directory
            // holding one stays non-empty and is not removed either.
            if (!fileContainer.getName().contains("##profile##Picture##.jpeg")) {
                fileContainer.delete();
            }
        }
    }

    public HttpURLConnection openConnection(final String url)
            throws IOException {

        URL urlVar = new URL(url);
        try {
            // Replaces the default SSL socket factory for every HttpsURLConnection in the process.
            // If the factory cannot be built, the error is printed and the connection opens with
            // the previous default.
            HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return (HttpURLConnection) urlVar.openConnection();
    }

    public HttpURLConnection openAuthenticatedConnection(String downloadPdfUrl, String token) throws IOException {
        final HttpURLConnection connection =
                this.openConnection(downloadPdfUrl);
        // The token must be set before connect(), because request properties cannot be changed
        // once the connection is made.
        connection.setRequestProperty(HEADER_FORWARDED, token);
        connection.connect();
        return connection;
    }

    public InputStream openInputStream(HttpURLConnection connection) throws IOException {
        return new BufferedInputStream(
                connection.getInputStream());
    }

    public OutputStream openOutputStream(final File destination)
            throws FileNotFoundException {
        return new FileOutputStream(destination);
    }

    public File getCacheDirectory() {
        // getExternalCacheDir can return null when shared storage is unavailable; new File with a
        // null parent then yields a bare relative name.
        return this.application.getExternalCacheDir();
    }

    public File getPdfFileForUrl(String uri) {
        final String fileName = this.getPdfFileName(
                uri);
        final File cacheDirectory = this.getCacheDirectory();
        return new File(cacheDirectory, fileName);
    }

    public File getPdfFileForName(final String cr1d) {
        // append pdf extension to cr1d
        final String fileName = cr1d + PDF_EXTENSION;
        final File cacheDirectory = this.getCacheDirectory();
        return new File(cacheDirectory, fileName);
    }

}
