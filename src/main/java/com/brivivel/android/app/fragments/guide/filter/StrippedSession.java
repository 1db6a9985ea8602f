package com.brivivel.android.app.fragments.guide.filter;

import com.brivivel.android.app.model.features.items.Session;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the schedule filter looks at: the track ids of a session.
 */
public class StrippedSession implements Serializable {

    public final ArrayList<String> track = new ArrayList<>();

    public StrippedSession(Session session) {
        if (session.track != null) {
            for (String trackId : session.track) {
                track.add(trackId);
            }
        }
    }
}
