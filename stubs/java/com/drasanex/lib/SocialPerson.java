// Stand-in for the social-network SDK's SocialPerson: the signed-in person as a network gives them.
package com.drasanex.lib;

public class SocialPerson {

    /** The person's id on the network. */
    public String a;
    /** The person's name. */
    public String b;
    /** The URL of the person's avatar. */
    public String e;
}
