// Stand-in for the social-network SDK's AccessToken: the token and secret of a signed-in session.
package com.drasanex.lib;

public class AccessToken {

    /** The token. */
    public final String token;
    /** The token's secret. */
    public final String secret;

    public AccessToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
