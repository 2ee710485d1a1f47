package com.ellalor.animecix.models;

/**
 * What ErrorView and ErrorDialog show: a status code (0 when there is none), a title, a
 * description and the technical details.
 */
public class Error {
    private final int statusCode;
    private final String errorText;
    private final String errorDesc;
    private final String errorDetails;

    public Error(int statusCode, String errorText, String errorDesc, String errorDetails) {
        this.statusCode = statusCode;
        this.errorText = errorText;
        this.errorDesc = errorDesc;
        this.errorDetails = errorDetails;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorText() {
        return errorText;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public String getErrorDetails() {
        return errorDetails;
    }
}
