package com.lordaza.utils.model;

import java.util.List;

/**
 * The "status" part of a backend error: a code, a message and the errors of single fields.
 */
public class FacadeResponseStatusModel {
    private String errorType;
    private String errorCode;
    private String errorMessage;
    private List<FieldError> fieldErrors;

    public String getErrorType() {
        return errorType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<FieldError> getFieldErrors() {
        return fieldErrors == null ? new java.util.ArrayList<FieldError>() : fieldErrors;
    }

    public static class FieldError {
        private String field;
        private String errorCode;
        private String message;

        public String getField() {
            return field;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getMessage() {
            return message;
        }
    }
}
