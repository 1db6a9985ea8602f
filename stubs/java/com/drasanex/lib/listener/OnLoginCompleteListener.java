// Stand-in for the social-network SDK's login listener.
package com.drasanex.lib.listener;

import com.drasanex.lib.listener.base.SocialNetworkListener;

public interface OnLoginCompleteListener extends SocialNetworkListener {

    void onLoginSuccess(int socialNetworkID);
}
