// Stand-in for the social-network SDK's SocialNetworkException: a request the network refuses at
// once, e.g. "Request is already running" while one of the same kind is pending.
package com.drasanex.lib;

public class SocialNetworkException extends RuntimeException {

    public SocialNetworkException(String message) {
        super(message);
    }
}
