// Stand-in for the social-network SDK's listener for the signed-in person's details.
package com.drasanex.lib.listener;

import com.drasanex.lib.SocialPerson;
import com.drasanex.lib.listener.base.SocialNetworkListener;

public interface OnRequestSocialPersonCompleteListener extends SocialNetworkListener {

    void onRequestSocialPersonSuccess(int socialNetworkID, SocialPerson socialPerson);
}
