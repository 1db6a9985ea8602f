package com.brivivel.android.app.model.profile;

import android.text.TextUtils;

import com.brivivel.android.app.model.SocialNetwork;

import java.io.Serializable;
import java.util.Map;

/**
 * The user's account. social maps a SocialNetwork name to the user id on that network (for
 * brivivel, the email login); settings holds the profile.settings keys as strings.
 */
public class Profile implements Serializable {

    public String id;
    public Map<String, String> social;
    public Map<String, String> settings;
    public boolean isBanned;

    public boolean hasSocialNetwork(SocialNetwork network) {
        return social != null && !TextUtils.isEmpty(social.get(network.name()));
    }
}
