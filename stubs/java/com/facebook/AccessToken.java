// Stand-in for the Facebook SDK's com.facebook.AccessToken (sign-in service, not rebuilt).
package com.facebook;

public final class AccessToken {
    public final String token;
    public final String applicationId;
    public final String userId;

    public AccessToken(String token, String applicationId, String userId) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
    }
}
