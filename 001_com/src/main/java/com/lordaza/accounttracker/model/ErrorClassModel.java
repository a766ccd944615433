/*
 * Holds the four string fields of an error report; no setter or constructor assigns them, so
 * outside code fills them only through reflection and otherwise they read null.
 */
package com.lordaza.accounttracker.model;

public class ErrorClassModel {
    private String errorOccurred;
    private String exceptionType;
    private String referenceCode;
    private String message;

    public String getErrorOccurred() {
        return errorOccurred;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public String getReferenceCode() {
        return referenceCode;
    }

    public String getMessage() {
        return message;
    }
}
