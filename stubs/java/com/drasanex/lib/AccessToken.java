// Stand-in for the social-network SDK's AccessToken: the token and secret of a signed-in session.
package com.drasanex.lib;

public class AccessToken {

    /** The token. */
    public final String a;
    /** The token's secret. */
    public final String b;

    public AccessToken(String token, String secret) {
        this.a = token;
        this.b = secret;
    }
}
