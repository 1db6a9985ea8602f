// Stand-in for the social-network SDK's SocialNetwork (a sign-in service, one per network). Nothing
// reaches the network: signing in answers with the person a run or test gave
// SocialNetworkManager.setPerson for this network (no person: the login fails through the
// listener). Sessions, friends and posts are kept in memory for the process; logout clears them.
// Requests answer on the main thread, one pending request of a kind at a time (the signed-in
// person at once).
package com.drasanex.lib;

import android.os.Handler;
import android.os.Looper;

import com.drasanex.lib.listener.OnCheckIsFriendCompleteListener;
import com.drasanex.lib.listener.OnLoginCompleteListener;
import com.drasanex.lib.listener.OnPostingCompleteListener;
import com.drasanex.lib.listener.OnRequestAddFriendCompleteListener;
import com.drasanex.lib.listener.OnRequestRemoveFriendCompleteListener;
import com.drasanex.lib.listener.OnRequestSocialPersonCompleteListener;
import com.drasanex.lib.listener.base.SocialNetworkListener;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocialNetwork {

    private static final String REQUEST_LOGIN = "SocialNetwork.REQUEST_LOGIN";
    private static final String REQUEST_GET_CURRENT_PERSON = "SocialNetwork.REQUEST_GET_CURRENT_PERSON";
    private static final String REQUEST_POST_MESSAGE = "SocialNetwork.REQUEST_POST_MESSAGE";
    private static final String REQUEST_POST_PHOTO = "SocialNetwork.REQUEST_POST_PHOTO";
    private static final String REQUEST_CHECK_IS_FRIEND = "SocialNetwork.REQUEST_CHECK_IS_FRIEND";
    private static final String REQUEST_ADD_FRIEND = "SocialNetwork.REQUEST_ADD_FRIEND";
    private static final String REQUEST_REMOVE_FRIEND = "SocialNetwork.REQUEST_REMOVE_FRIEND";
    private static final String NOT_LOGGED_IN = "Not logged in";

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The signed-in session of each network id, shared by every manager of the process. */
    private static final Map<Integer, Session> SESSIONS = new HashMap<>();

    private final int id;
    private final String name;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> running = new LinkedHashMap<>();
    private volatile OnLoginCompleteListener onLoginCompleteListener;
    private volatile OnRequestSocialPersonCompleteListener onRequestSocialPersonCompleteListener;

    protected SocialNetwork(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The network's id. */
    public int getId() {
        return id;
    }

    /** Whether someone is signed in on this network. */
    public boolean isConnected() {
        return session() != null;
    }

    /** Sets the listener for logins requested without one. */
    public void setOnLoginCompleteListener(OnLoginCompleteListener listener) {
        onLoginCompleteListener = listener;
    }

    /** Sets the listener for person requests made without one. */
    public void setOnRequestSocialPersonCompleteListener(OnRequestSocialPersonCompleteListener listener) {
        onRequestSocialPersonCompleteListener = listener;
    }

    /** Requests a login, answered to the listener set with setOnLoginCompleteListener. */
    public void requestLogin() {
        requestLogin(null);
    }

    /** Requests a login, answered to the given listener. */
    public void requestLogin(OnLoginCompleteListener listener) {
        request(REQUEST_LOGIN, () -> {
            final OnLoginCompleteListener target = listener != null ? listener : onLoginCompleteListener;
            final SocialPerson person = SocialNetworkManager.personFor(id);
            if (person == null) {
                fail(target, REQUEST_LOGIN, "No account to sign in with on " + name);
                return;
            }
            synchronized (SESSIONS) {
                SESSIONS.put(id, new Session(person));
            }
            if (target != null) {
                target.onLoginSuccess(id);
            }
        });
    }

    /** Cancels a pending login. */
    public void cancelLoginRequest() {
        cancel(REQUEST_LOGIN);
    }

    /** Requests the signed-in person, answered to the listener set with setOnRequestSocialPersonCompleteListener. */
    public void requestCurrentPerson() {
        requestCurrentPerson(null);
    }

    /**
     * Requests the signed-in person, answered to the given listener: at once when someone is signed
     * in (the session holds the person, so no request stays pending), else on the main thread.
     */
    public void requestCurrentPerson(OnRequestSocialPersonCompleteListener listener) {
        final Runnable answer = () -> {
            final OnRequestSocialPersonCompleteListener target =
                    listener != null ? listener : onRequestSocialPersonCompleteListener;
            final Session session = session();
            if (session == null) {
                fail(target, REQUEST_GET_CURRENT_PERSON, NOT_LOGGED_IN);
            } else if (target != null) {
                target.onRequestSocialPersonSuccess(id, session.person());
            }
        };
        if (isConnected()) {
            answer.run();
        } else {
            request(REQUEST_GET_CURRENT_PERSON, answer);
        }
    }

    /** Cancels a pending person request. */
    public void cancelGetCurrentPersonRequest() {
        cancel(REQUEST_GET_CURRENT_PERSON);
    }

    /** Posts a message; nobody hears the answer. */
    public void requestPostMessage(String message) {
        requestPostMessage(message, null);
    }

    /** Posts a message. */
    public void requestPostMessage(String message, OnPostingCompleteListener listener) {
        post(REQUEST_POST_MESSAGE, message, listener);
    }

    /** Posts a photo with a message. */
    public void requestPostPhoto(File photo, String message, OnPostingCompleteListener listener) {
        post(REQUEST_POST_PHOTO, message + "\n" + photo.getAbsolutePath(), listener);
    }

    private void post(String requestId, String post, OnPostingCompleteListener listener) {
        request(requestId, () -> {
            final Session session = session();
            if (session == null) {
                fail(listener, requestId, NOT_LOGGED_IN);
                return;
            }
            synchronized (SESSIONS) {
                session.posts.add(post);
            }
            if (listener != null) {
                listener.onPostingComplete(id);
            }
        });
    }

    /** Checks whether the signed-in person is a friend of (follows, is connected to) the user. */
    public void requestCheckIsFriend(String userId, OnCheckIsFriendCompleteListener listener) {
        request(REQUEST_CHECK_IS_FRIEND, () -> {
            final Session session = session();
            if (session == null) {
                fail(listener, userId, NOT_LOGGED_IN);
                return;
            }
            final boolean isFriend;
            synchronized (SESSIONS) {
                isFriend = session.friends.contains(userId);
            }
            listener.onCheckIsFriendComplete(id, name, isFriend);
        });
    }

    /** Befriends (follows, connects to) the user. */
    public void requestAddFriend(String userId, OnRequestAddFriendCompleteListener listener) {
        request(REQUEST_ADD_FRIEND, () -> {
            final Session session = session();
            if (session == null) {
                fail(listener, userId, NOT_LOGGED_IN);
                return;
            }
            synchronized (SESSIONS) {
                session.friends.add(userId);
            }
            listener.onRequestAddFriendComplete(id, name);
        });
    }

    /** Unfriends (unfollows, disconnects from) the user. */
    public void requestRemoveFriend(String userId, OnRequestRemoveFriendCompleteListener listener) {
        request(REQUEST_REMOVE_FRIEND, () -> {
            final Session session = session();
            if (session == null) {
                fail(listener, userId, NOT_LOGGED_IN);
                return;
            }
            synchronized (SESSIONS) {
                session.friends.remove(userId);
            }
            listener.onRequestRemoveFriendComplete(id, name);
        });
    }

    /** The signed-in session's access token, or null when nobody is signed in. */
    public AccessToken getAccessToken() {
        final Session session = session();
        return session != null ? session.accessToken : null;
    }

    /** Signs out: the session, its friends and posts are gone, pending requests cancelled. */
    public void logout() {
        cancelAllRequests();
        synchronized (SESSIONS) {
            SESSIONS.remove(id);
        }
    }

    /** Cancels every pending request. */
    public void cancelAllRequests() {
        synchronized (running) {
            for (Runnable work : running.values()) {
                mainHandler.removeCallbacks(work);
            }
            running.clear();
        }
    }

    /** What the network's signed-in session has posted, for a run or test to read; empty when signed out. */
    public static List<String> posts(int networkId) {
        synchronized (SESSIONS) {
            final Session session = SESSIONS.get(networkId);
            return session != null ? new ArrayList<>(session.posts) : new ArrayList<>();
        }
    }

    @Override
    public String toString() {
        return name;
    }

    private Session session() {
        synchronized (SESSIONS) {
            return SESSIONS.get(id);
        }
    }

    private void request(String requestId, Runnable work) {
        synchronized (running) {
            if (running.containsKey(requestId)) {
                throw new SocialNetworkException("Request is already running");
            }
            final Runnable answer = new Runnable() {
                @Override
                public void run() {
                    synchronized (running) {
                        if (running.get(requestId) != this) {
                            return;
                        }
                        running.remove(requestId);
                    }
                    work.run();
                }
            };
            running.put(requestId, answer);
            mainHandler.post(answer);
        }
    }

    private void cancel(String requestId) {
        synchronized (running) {
            final Runnable work = running.remove(requestId);
            if (work != null) {
                mainHandler.removeCallbacks(work);
            }
        }
    }

    private void fail(SocialNetworkListener listener, String requestId, String message) {
        if (listener != null) {
            listener.onError(id, requestId, message, null);
        }
    }

    private static String randomHex(int bytes) {
        final byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        final StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static final class Session {
        private final SocialPerson person;
        final AccessToken accessToken;
        final Set<String> friends = new HashSet<>();
        final List<String> posts = new ArrayList<>();

        Session(SocialPerson person) {
            this.person = copy(person);
            this.accessToken = new AccessToken(person.id + "-" + randomHex(16), randomHex(20));
        }

        /** A copy each time, so a caller changing it does not change the session. */
        SocialPerson person() {
            return copy(person);
        }

        private static SocialPerson copy(SocialPerson person) {
            final SocialPerson copy = new SocialPerson();
            copy.id = person.id;
            copy.name = person.name;
            copy.avatarURL = person.avatarURL;
            return copy;
        }
    }
}
