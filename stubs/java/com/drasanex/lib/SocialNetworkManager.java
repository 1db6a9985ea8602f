// Stand-in for the social-network SDK's SocialNetworkManager: a support fragment (kept per
// activity under a tag by the app) that holds the networks the app's Builder names. Which person
// each network signs in, a run or test sets with setPerson; see SocialNetwork.
package com.drasanex.lib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.drasanex.lib.impl.FacebookSocialNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SocialNetworkManager extends Fragment {

    // Network ids as the app numbers them.
    private static final int TWITTER = 1;
    private static final int LINKEDIN = 2;
    private static final int GOOGLE_PLUS = 3;
    private static final int FACEBOOK = 4;

    private static final String ARG_NETWORK_IDS = "SocialNetworkManager.networkIds";

    /** The person each network id signs in; set by a run or test. */
    private static final Map<Integer, SocialPerson> PERSONS = new HashMap<>();

    private final Map<Integer, SocialNetwork> networks = new LinkedHashMap<>();
    private OnInitializationCompleteListener onInitializationCompleteListener;

    /** Sets the person a login on the network answers with; null makes its logins fail. */
    public static void setPerson(int networkId, SocialPerson person) {
        synchronized (PERSONS) {
            if (person != null) {
                PERSONS.put(networkId, person);
            } else {
                PERSONS.remove(networkId);
            }
        }
    }

    static SocialPerson personFor(int networkId) {
        synchronized (PERSONS) {
            return PERSONS.get(networkId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        if (onInitializationCompleteListener != null) {
            onInitializationCompleteListener.onSocialNetworkManagerInitialized();
        }
    }

    /** Sets (or with null clears) the listener told when the manager has started. */
    public void setOnInitializationCompleteListener(OnInitializationCompleteListener listener) {
        onInitializationCompleteListener = listener;
    }

    /** The network with the id, or null when the Builder did not name it. */
    public SocialNetwork getSocialNetwork(int networkId) {
        return networks().get(networkId);
    }

    /** Twitter. */
    public SocialNetwork getTwitterSocialNetwork() {
        return getSocialNetwork(TWITTER);
    }

    /** LinkedIn. */
    public SocialNetwork getLinkedInSocialNetwork() {
        return getSocialNetwork(LINKEDIN);
    }

    /** Facebook. */
    public SocialNetwork getFacebookSocialNetwork() {
        return getSocialNetwork(FACEBOOK);
    }

    /** Every network the Builder named. */
    public List<SocialNetwork> getSocialNetworks() {
        return new ArrayList<>(networks().values());
    }

    // Made from the arguments, so a manager the system re-creates has the same networks.
    private synchronized Map<Integer, SocialNetwork> networks() {
        if (networks.isEmpty() && getArguments() != null) {
            for (int id : getArguments().getIntArray(ARG_NETWORK_IDS)) {
                networks.put(id, id == FACEBOOK ? new FacebookSocialNetwork() : new SocialNetwork(id, nameOf(id)));
            }
        }
        return networks;
    }

    private static String nameOf(int networkId) {
        switch (networkId) {
            case TWITTER:
                return "Twitter";
            case LINKEDIN:
                return "LinkedIn";
            case GOOGLE_PLUS:
                return "Google+";
            default:
                return "Facebook";
        }
    }

    public interface OnInitializationCompleteListener {
        void onSocialNetworkManagerInitialized();
    }

    /**
     * Names the networks the manager holds. The keys and permissions are for the networks' own
     * services, which this stand-in does not reach, so they are not kept.
     */
    public static class Builder {
        private final ArrayList<Integer> networkIds = new ArrayList<>();

        private Builder() {
        }

        public static Builder from(FragmentActivity activity) {
            return new Builder();
        }

        /** Adds Twitter. */
        public Builder addTwitter(String consumerKey, String consumerSecret) {
            return add(TWITTER);
        }

        /** Adds Facebook. */
        public Builder addFacebook() {
            return add(FACEBOOK);
        }

        /** Adds Google+. */
        public Builder addGooglePlus() {
            return add(GOOGLE_PLUS);
        }

        /** Adds LinkedIn. */
        public Builder addLinkedIn(String consumerKey, String consumerSecret, String permissions) {
            return add(LINKEDIN);
        }

        public SocialNetworkManager build() {
            final int[] ids = new int[networkIds.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = networkIds.get(i);
            }
            final Bundle args = new Bundle();
            args.putIntArray(ARG_NETWORK_IDS, ids);
            final SocialNetworkManager manager = new SocialNetworkManager();
            manager.setArguments(args);
            return manager;
        }

        private Builder add(int networkId) {
            if (!networkIds.contains(networkId)) {
                networkIds.add(networkId);
            }
            return this;
        }
    }
}
