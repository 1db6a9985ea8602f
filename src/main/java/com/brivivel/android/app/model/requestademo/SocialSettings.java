package com.brivivel.android.app.model.requestademo;

import java.util.ArrayList;
import java.util.List;

/**
 * Which networks may be used to log in, which contacts of an attendee are shown, where posts may
 * be shared, and the hashtags a new post starts with.
 */
public class SocialSettings {

    public boolean twitterLogin;
    public boolean facebookLogin;
    public boolean googleLogin;
    public boolean linkedinLogin;

    public boolean twitterConnections;
    public boolean facebookConnections;
    public boolean googleConnections;
    public boolean linkedinConnections;

    public boolean twitterSharing;
    public boolean facebookSharing;
    public boolean linkedinSharing;

    public List<String> hashtags = new ArrayList<>();
}
