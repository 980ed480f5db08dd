// Stand-in for the Facebook SDK's com.facebook.AccessToken (sign-in service, not rebuilt).
package com.facebook;

/**
 * Empty here, unlike the SDK token, which carries the token string, permissions and expiry.
 */
public final class AccessToken {
}
