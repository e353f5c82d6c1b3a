/*
 * Stands in for PRDownloader's Error: a server error (status other than 2xx) or a connection
 * error (failed to connect or read); neither for any other failure.
 */
package com.downloader;

public class Error {

    private final boolean serverError;
    private final boolean connectionError;

    Error(boolean serverError, boolean connectionError) {
        this.serverError = serverError;
        this.connectionError = connectionError;
    }

    public boolean isServerError() {
        return serverError;
    }

    public boolean isConnectionError() {
        return connectionError;
    }
}
