// Stand-in for the social-network SDK's base listener: every request's listener hears its failure.
package com.drasanex.lib.listener.base;

public interface SocialNetworkListener {

    /**
     * A request failed. requestID names the request, or, for a friend request, the friend's user id;
     * data is extra detail (or null).
     */
    void onError(int socialNetworkID, String requestID, String errorMessage, Object data);
}
