/*
 * Callback invoked when a remove-friend request finishes on a named social network.
 */
package com.drasanex.lib.listener;

import com.drasanex.lib.listener.base.SocialNetworkListener;

public interface OnRequestRemoveFriendCompleteListener extends SocialNetworkListener
{
    void onRequestRemoveFriendComplete(int socialNetworkID, String socialNetworkName);
}
