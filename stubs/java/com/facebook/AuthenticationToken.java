// Stand-in for the Facebook SDK's com.facebook.AuthenticationToken (sign-in service, not rebuilt).
package com.facebook;

/**
 * Empty here, unlike the SDK token, which carries the token string and its claims.
 */
public final class AuthenticationToken {
}
