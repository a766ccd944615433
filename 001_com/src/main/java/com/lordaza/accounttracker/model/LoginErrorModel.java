/*
 * Holds a list of Error entries, each with one detail string; without setters, only reflection
 * fills them.
 */
package com.lordaza.accounttracker.model;

import java.util.List;

public class LoginErrorModel {
    private List<Error> Error;

    public List<LoginErrorModel.Error> getError() {
        return Error;
    }

    public class Error{
        private String errorDetail;

        public String getErrorDetail() {
            return errorDetail;
        }
    }

}
