/*
 * Callback invoked when posting to a social network finishes.
 */
package com.drasanex.lib.listener;

import com.drasanex.lib.listener.base.SocialNetworkListener;

public interface OnPostingCompleteListener extends SocialNetworkListener
{
    void onPostingComplete(int socialNetworkID);
}
