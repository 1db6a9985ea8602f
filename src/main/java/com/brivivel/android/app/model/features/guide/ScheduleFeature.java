/*
 * Schedule feature holding days of sessions and a list of tracks, which postParseValidate prepares
 * after parsing. It replaces null lists with empty ones, resolves each session's track ids to
 * Track objects when the settings enable multiple tracks (or clears them otherwise), stamps every
 * session with a time zone and this feature's id, and sorts days by date and sessions by time.
 * Bookmarkable and taggable views flatten the sessions of all days.
 */
package com.brivivel.android.app.model.features.guide;

import com.brivivel.android.app.model.briefcase.notes.Taggable;
import com.brivivel.android.app.model.features.BookmarkableFeature;
import com.brivivel.android.app.model.features.HasItems;
import com.brivivel.android.app.model.features.HasTaggableItems;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.items.Day;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Track;
import com.brivivel.android.app.utils.DataUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.threeten.bp.ZoneId;

public class ScheduleFeature extends Feature implements BookmarkableFeature<Session>,
                                                        HasItems<Day>,
                                                        HasTaggableItems {

    /**
     * Default empty lists are immutable; postParseValidate still passes both through
     * Utils.emptyIfNull in case parsing set them to null.
     */
    public List<Track> tracks = Collections.emptyList();

    public List<Day> days = Collections.emptyList();

    public Settings settings;

    /**
     * Puts id_none last and orders other tracks by title, so tracks Workshops, id_none and Talks
     * sort as Talks, Workshops, id_none; two id_none tracks compare equal.
     */
    public static final Comparator<Track> TRACKS_SORT_COMPARATOR =
            (track1, track2) ->
                    //force the "none" track to the end
                    track1.id.equals("id_none") ?
                            (track2.id.equals("id_none") ? 0 : 1) :
                        (
                            track2.id.equals(
                                    "id_none") ?
                                    -1 : track1.title.compareTo(track2.title)
                        );

    public static final Comparator<Session> SESSION_TIME_SORT_COMPARATOR =
            (s1, s2) -> s1.startTime.compareTo(s2.startTime);

    public static final Comparator<Day> DAY_DATE_SORT_COMPARATOR = (d1, d2) -> d1.date.compareTo(d2.date);

    @Override
    public void postParseValidate() {
        super.postParseValidate();

        tracks = Utils.emptyIfNull(tracks);
        days = Utils.emptyIfNull(days);
        // Tracks are linked before sorting, and the null-list handling above must come first
        // because every step below loops over days.
        setupSessionTracks();
        setupSessionsTimezone();
        sortDaysAndSessions();
    }

    private void sortDaysAndSessions() {
        Collections.sort(days, DAY_DATE_SORT_COMPARATOR);

        for (Day day : days) {
            // Collections.sort is stable, so sorting by priority first and then by start time
            // leaves sessions that share a start time in priority order.
            Collections.sort(day.sessions, new DataUtils.PriorityComparator<>(sorting));
            Collections.sort(day.sessions, SESSION_TIME_SORT_COMPARATOR);
        }
    }

    private void setupSessionsTimezone() {
        // UTC is the fallback passed to Utils.nullSafe for when the settings time zone cannot be
        // read; every session of every day gets the same zone.
        ZoneId zoneId = Utils.nullSafe(() -> ZoneId.of(settings.timeZone), ZoneId.of("UTC"));
        for (Day day : days) {
            for (Session session : day.sessions) {
                session.zoneId = zoneId;
                session.featureId = id;
            }
        }
    }

    @Override
    public List<Day> getItems() {
        return days;
    }

    @Override
    public List<Session> getBookmarkableItems() {
        // Flattens each day's sessions into one list, in day order.
        return RxUtils.traverse(days, dayObservable -> dayObservable.flatMapIterable(day -> day.sessions));
    }

    private void setupSessionTracks() {
        // Utils.nullSafe falls back to false, so a schedule without settings is handled as
        // single-track.
        final Boolean multiTrack = Utils.nullSafe(() -> settings.multiTrack, false);
        if (multiTrack) {
            // With a duplicate track id the later track wins the index.
            Map<String, Track> indexedTracks = new HashMap<>();
            for (Track track : tracks) {
                indexedTracks.put(track.id, track);
            }

            for (Day day : days) {
                for (Session session : day.sessions) {
                    if (session.hasTracks()) {
                        List<Track> sessionTracks = new ArrayList<>(session.track.size());
                        for (String trackId : session.track) {
                            // Unknown ids are skipped, so a session with ids t1 and tX, where only
                            // t1 exists, gets a track list holding just t1.
                            Track track = indexedTracks.get(trackId);
                            if (track != null) {
                                sessionTracks.add(track);
                            }
                        }
                        session.setTrackList(sessionTracks);
                    }
                }
            }
        } else {
            for (Day day : days) {
                for (Session session : day.sessions) {
                    if (session.hasTracks()) {
                        // In single-track mode any track ids a session has are dropped.
                        session.track = Collections.emptyList();
                    }
                }
            }
        }
    }

    @Override
    public List<Taggable> getTaggableItems() {
        // Collects the sessions of all days into a new list, in day order.
        List<Taggable> subItems = new ArrayList<>();
        for (Day day : days) {
            subItems.addAll(day.sessions);
        }
        return subItems;
    }

    /**
     * Parsed settings block; timeZone must be a zone id that ZoneId.of accepts, and multiTrack
     * switches track linking on.
     */
    public static class Settings {
        public String timeZone;
        public boolean multiTrack;
    }
}
