/*
 * Holds the result of a login: user identity fields plus credential holders whose session tokens
 * are reached through getUserContext().getConversationCredentials().getSessionToken() and
 * getCobrandConversationCredentials().getSessionToken(). All fields are getter-only, so outside
 * code fills them through reflection, and each step of those chains can return null, so callers
 * must check before dereferencing.
 */
package com.lordaza.accounttracker.model;

public class LoginModel {
    private UserContextModel userContext;
    /**
     * cobrandId and userId are primitive long, so they read 0 when absent.
     */
    private long cobrandId;
    private String emailAddress;
    private String loginName;
    private long userId;
    private String locale;
    private String applicationId;
    /**
     * The fully qualified name refers to the same nested CredentialsModel type used inside
     * UserContextModel.
     */
    private com.lordaza.accounttracker.model.LoginModel.CredentialsModel cobrandConversationCredentials;

    public UserContextModel getUserContext() {
        return userContext;
    }

    public long getCobrandId() {
        return cobrandId;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getLoginName() {
        return loginName;
    }

    public long getUserId() {
        return userId;
    }

    public String getLocale() {
        return locale;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public com.lordaza.accounttracker.model.LoginModel.CredentialsModel getCobrandConversationCredentials() {
        return cobrandConversationCredentials;
    }

    public class UserContextModel{
        private com.lordaza.accounttracker.model.LoginModel.CredentialsModel conversationCredentials;

        public com.lordaza.accounttracker.model.LoginModel.CredentialsModel getConversationCredentials() {
            return conversationCredentials;
        }
    }
    public class CredentialsModel {
        private String sessionToken;

        public String getSessionToken() {
            return sessionToken;
        }
    }
}
