/*
 * Stand-in for the Facebook SDK's FacebookException: an error that a sign-in or request screen reported.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
