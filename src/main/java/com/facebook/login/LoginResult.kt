package com.facebook.login

import com.facebook.AccessToken
import com.facebook.AuthenticationToken

/**
 * Encapsulates the result of a successful or unsuccessful call to [LoginManager.logInWithReadPermissions]
 * or [com.facebook.login.LoginManager.logInWithPublishPermissions].
 */
data class LoginResult
/**
 *
 * Constructor for result from login.
 *
 * @param accessToken                   New active access token
 * @param authenticationToken           New active authentication token
 * @param recentlyGrantedPermissions    Permissions granted as part of this login
 * @param recentlyDeniedPermissions     Permissions declined as part of this login
 */
@JvmOverloads
constructor(val accessToken: AccessToken,
     val authenticationToken: AuthenticationToken? = null,
     val recentlyGrantedPermissions: Set<String>,
     val recentlyDeniedPermissions: Set<String>)
