/*
 * Holds a user record with a nested context that carries cobrand and application ids and two
 * credential holders, each with one session token. All fields are getter-only, so outside code
 * fills them through reflection.
 */
package com.lordaza.accounttracker.model;

public class UserModel {

    private UserContext userContext;
    private long userId;
    private String loginName;
    private String emailAddress;

    public UserContext getUserContext() {
        return userContext;
    }

    public long getUserId() {
        return userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public class UserContext {
        private Credentials conversationCredentials;
        /**
         * cobrandId is a String here while LoginModel stores it as a long, so comparing the two
         * requires a conversion.
         */
        private String cobrandId;
        private String applicationId;
        private Credentials cobrandConversationCredentials;

        public Credentials getConversationCredentials() {
            return conversationCredentials;
        }

        public String getCobrandId() {
            return cobrandId;
        }

        public String getApplicationId() {
            return applicationId;
        }

        public Credentials getCobrandConversationCredentials() {
            return cobrandConversationCredentials;
        }
    }

    public class Credentials {
        private String sessionToken;

        public String getSessionToken() {
            return sessionToken;
        }
    }
}
