/*
 * Callback that reports whether a user is a friend on a given social network.
 */
package com.drasanex.lib.listener;

import com.drasanex.lib.listener.base.SocialNetworkListener;

public interface OnCheckIsFriendCompleteListener extends SocialNetworkListener
{
    void onCheckIsFriendComplete(int socialNetworkID, String socialNetworkName, boolean isFriend);
}
