// Stand-in for the social-network SDK's Facebook network: a SocialNetwork with Facebook's id (4).
package com.drasanex.lib.impl;

import com.drasanex.lib.SocialNetwork;

public class FacebookSocialNetwork extends SocialNetwork {

    public FacebookSocialNetwork() {
        super(4, "Facebook");
    }
}
