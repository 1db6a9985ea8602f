// Stand-in for the social-network SDK's SocialPerson: the signed-in person as a network gives them.
package com.drasanex.lib;

public class SocialPerson {

    /** The person's id on the network. */
    public String id;
    /** The person's name. */
    public String name;
    /** The URL of the person's avatar. */
    public String avatarURL;
}
