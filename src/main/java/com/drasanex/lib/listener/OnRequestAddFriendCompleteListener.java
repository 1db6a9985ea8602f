/*
 * Callback invoked when an add-friend request finishes on a named social network.
 */
package com.drasanex.lib.listener;

import com.drasanex.lib.listener.base.SocialNetworkListener;

public interface OnRequestAddFriendCompleteListener extends SocialNetworkListener
{
    void onRequestAddFriendComplete(int socialNetworkID, String socialNetworkName);
}
