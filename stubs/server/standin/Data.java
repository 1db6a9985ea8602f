// Server stand-in: the store. Loads the sample app, people, events and tweets from stubs/server/data
// at start (placeholders {base}, {date+N}, {now-Nh} filled in) and keeps everything the calls change
// in memory: devices, profiles, badges, attendees, content, stories, chat, polls, briefcases, tickets.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Data {

    static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").withZone(ZoneOffset.UTC);
    static final DateTimeFormatter RFC822 =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).withZone(ZoneOffset.UTC);
    private static final Pattern TOKEN =
            Pattern.compile("\\{(?:base|date([+-]\\d+)|(rfc822 )?now([+-]\\d+)([smhd]))\\}");

    static final class Event {
        String id;
        ObjectNode card;
        ArrayNode features;
        List<String> invitations;
        final List<ObjectNode> tickets = new ArrayList<>();
        final List<ObjectNode> ads = new ArrayList<>();
        final Map<String, String> ticketUsers = new HashMap<>(); // barcode -> profile id
    }

    static final class Device {
        String id, platform, version, build, instanceId, pushToken, profileId;
    }

    static final class Account {
        String id, password;
        boolean banned;
        final Map<String, String> social = new LinkedHashMap<>();
        final Map<String, String> settings = new LinkedHashMap<>();
    }

    static final class Member {
        String id, eventId, profileId, badgeId;
        boolean checkedIn, banned;
        Instant checkedAt, createdAt, updatedAt;
        final List<String> labels = new ArrayList<>();
        int rev = 1;
    }

    static final class Reaction {
        String id, ownerId, text;
        Instant createdAt;
        int rev = 1;
    }

    static final class Content {
        String id, type, eventId, ownerId, hiddenBy;
        ObjectNode attrs;
        ArrayNode attachments;
        Instant createdAt, updatedAt;
        int rev = 1;
        final List<Reaction> likes = new ArrayList<>();
        final List<Reaction> replies = new ArrayList<>();
        final Set<String> reporters = new HashSet<>();
    }

    static final class Story {
        String id, type, eventId, recipientId, actorId, contentId, reactionId, text;
        Instant createdAt;
    }

    static final class Msg {
        String id, eventId, fromBadge, toBadge, text;
        Instant createdAt;
    }

    static final class Poll {
        String id, eventId;
        ObjectNode def;
        Instant createdAt;
        final Map<String, Integer> votes = new LinkedHashMap<>();
    }

    final ObjectMapper json = new ObjectMapper();
    final Path dir;
    final String base;
    final ObjectNode app;
    final String appId;
    final ObjectNode twitter;
    final Map<String, Event> events = new LinkedHashMap<>();
    final Map<String, Device> devices = new HashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, ObjectNode> badges = new LinkedHashMap<>();
    final Map<String, String> badgeOwners = new HashMap<>(); // badge id -> owner key
    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, Content> contents = new LinkedHashMap<>();
    final List<Story> stories = new ArrayList<>();
    final List<Msg> messages = new ArrayList<>();
    final Map<String, Poll> polls = new LinkedHashMap<>();
    final Map<String, Map<String, ObjectNode>> briefcases = new HashMap<>(); // owner key -> id -> briefcase
    final Map<String, String> resetCodes = new HashMap<>(); // email -> code
    private long seq;

    Data(String base) throws IOException {
        this.base = base;
        dir = findDir();
        app = (ObjectNode) read("app.json");
        appId = app.path("appId").asText();
        twitter = (ObjectNode) read("twitter.json");
        JsonNode people = read("people.json");
        for (JsonNode p : people.path("profiles")) {
            Account account = new Account();
            account.id = p.path("id").asText();
            account.password = p.path("password").isTextual() ? p.path("password").asText() : null;
            p.path("social").fields().forEachRemaining(e -> account.social.put(e.getKey(), e.getValue().asText()));
            p.path("settings").fields().forEachRemaining(e -> account.settings.put(e.getKey(), e.getValue().asText()));
            accounts.put(account.id, account);
            JsonNode badge = p.path("badge");
            if (badge.isObject()) {
                putBadge(badge.path("id").asText(), account.id, (ObjectNode) badge.path("attrs"));
            }
        }
        for (JsonNode b : people.path("briefcases")) {
            briefcasesOf(b.path("owner").asText()).put(b.path("briefcase").path("id").asText(),
                    (ObjectNode) b.path("briefcase"));
        }
        for (JsonNode e : read("events.json").path("events")) {
            loadEvent(e);
        }
    }

    /** stubs/server/data, found from the working directory up, unless -Dstandin.data names it. */
    private static Path findDir() {
        String named = System.getProperty("standin.data");
        if (named != null) {
            return Paths.get(named);
        }
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            for (Path candidate : new Path[]{p.resolve("stubs/server/data"), p.resolve("main/stubs/server/data")}) {
                if (Files.isDirectory(candidate)) {
                    return candidate;
                }
            }
        }
        throw new IllegalStateException("stubs/server/data not found from " + Paths.get("").toAbsolutePath());
    }

    private JsonNode read(String name) throws IOException {
        JsonNode node = json.readTree(fill(new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8)));
        fileSizes(node);
        return node;
    }

    /** Replaces the data files' placeholders: {base}, {date+N}, {now-Nh}, {rfc822 now-Nd}. */
    String fill(String text) {
        Matcher m = TOKEN.matcher(text);
        StringBuilder out = new StringBuilder();
        Instant now = Instant.now();
        while (m.find()) {
            String value;
            if (m.group(0).equals("{base}")) {
                value = base;
            } else if (m.group(1) != null) {
                value = LocalDate.now().plusDays(Long.parseLong(m.group(1))).toString();
            } else {
                long n = Long.parseLong(m.group(3));
                Duration unit = m.group(4).equals("s") ? Duration.ofSeconds(1) : m.group(4).equals("m")
                        ? Duration.ofMinutes(1) : m.group(4).equals("h") ? Duration.ofHours(1) : Duration.ofDays(1);
                Instant at = now.plus(unit.multipliedBy(n));
                value = m.group(2) != null ? RFC822.format(at) : ISO.format(at);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** File items that point at the stand-in's files get their real size. */
    private void fileSizes(JsonNode node) {
        if (node.isObject() && node.has("size") && node.path("url").asText().startsWith(base + "files/")) {
            Path file = dir.resolve(node.path("url").asText().substring(base.length()));
            try {
                ((ObjectNode) node).put("size", Files.size(file));
            } catch (IOException e) {
                // the item keeps its size
            }
        }
        for (JsonNode child : node) {
            fileSizes(child);
        }
    }

    private void loadEvent(JsonNode e) {
        Event event = new Event();
        event.id = e.path("id").asText();
        event.card = (ObjectNode) e.path("card");
        event.features = json.createArrayNode();
        for (JsonNode f : e.path("features")) {
            event.features.add(f.isTextual() ? appFeature(f.asText()) : f);
        }
        if (e.path("invitations").isArray()) {
            event.invitations = new ArrayList<>();
            e.path("invitations").forEach(i -> event.invitations.add(i.asText().toLowerCase(Locale.ROOT)));
        }
        e.path("tickets").forEach(t -> event.tickets.add((ObjectNode) t));
        // a ticket some profile has already checked in with
        e.path("tickets").forEach(t -> {
            if (t.hasNonNull("usedBy")) {
                event.ticketUsers.put(t.path("barcode").asText(), ((ObjectNode) t).remove("usedBy").asText());
            }
        });
        e.path("ads").forEach(a -> event.ads.add((ObjectNode) a));
        events.put(event.id, event);

        for (JsonNode a : e.path("attendees")) {
            Account account = accounts.get(a.path("profile").asText());
            Member m = join(event.id, account.id, badgeOf(account.id));
            m.checkedIn = a.path("checkedIn").asBoolean();
            m.checkedAt = m.createdAt = m.updatedAt = instant(a.path("checkedAt"));
            a.path("labels").forEach(l -> m.labels.add(l.asText()));
        }
        for (JsonNode c : e.path("content")) {
            Member owner = memberOf(event.id, c.path("owner").asText());
            Content content = new Content();
            content.id = c.path("id").asText();
            content.type = c.path("type").asText();
            content.eventId = event.id;
            content.ownerId = owner.id;
            content.attrs = (ObjectNode) c.path("attrs");
            content.attachments = mentions(event.id, c.path("attachments"));
            content.createdAt = content.updatedAt = instant(c.path("createdAt"));
            contents.put(content.id, content);
            mentionStories(content, content.attachments, content.createdAt);
            for (JsonNode l : c.path("likes")) {
                like(content, memberOf(event.id, l.path("owner").asText()), instant(l.path("createdAt")));
            }
            for (JsonNode r : c.path("replies")) {
                reply(content, memberOf(event.id, r.path("owner").asText()), r.path("text").asText(),
                        instant(r.path("createdAt")));
            }
        }
        for (JsonNode p : e.path("polls")) {
            Poll poll = new Poll();
            poll.id = p.path("id").asText();
            poll.eventId = event.id;
            poll.def = (ObjectNode) p;
            poll.createdAt = instant(p.path("createdAt"));
            p.path("votes").fields().forEachRemaining(v -> poll.votes.put(v.getKey(), v.getValue().asInt()));
            polls.put(poll.id, poll);
        }
        for (JsonNode a : e.path("announcements")) {
            Story story = story("announcement", event.id, null, null, instant(a.path("createdAt")));
            story.text = a.path("text").asText();
        }
        for (JsonNode m : e.path("messages")) {
            message(event.id, m.path("from").asText(), m.path("to").asText(), m.path("text").asText(),
                    instant(m.path("createdAt")));
        }
    }

    private JsonNode appFeature(String id) {
        for (JsonNode f : app.path("config").path("features")) {
            if (f.path("id").asText().equals(id)) {
                return f;
            }
        }
        throw new IllegalArgumentException("no app feature " + id);
    }

    static Instant instant(JsonNode node) {
        return node.isTextual() ? Instant.from(ISO.parse(node.asText())) : Instant.now();
    }

    /** Ids that sort as strings in time order: creation millis, then a running number. */
    String newId(String prefix, Instant at) {
        return prefix + String.format("%013d%06d", at.toEpochMilli(), ++seq);
    }

    // ---- people

    Map<String, ObjectNode> briefcasesOf(String ownerKey) {
        return briefcases.computeIfAbsent(ownerKey, k -> new LinkedHashMap<>());
    }

    ObjectNode putBadge(String id, String ownerKey, ObjectNode attrs) {
        ObjectNode badge = badges.get(id);
        int rev = badge == null ? 1 : Integer.parseInt(badge.path("rev").asText()) + 1;
        badge = json.createObjectNode();
        badge.put("id", id);
        badge.put("rev", rev(rev));
        badge.set("attrs", attrs);
        badges.put(id, badge);
        badgeOwners.put(id, ownerKey);
        for (Member m : members.values()) {
            if (id.equals(m.badgeId)) {
                m.rev++;
                m.updatedAt = Instant.now();
            }
        }
        return badge;
    }

    /** The newest badge of an owner, or null. */
    String badgeOf(String ownerKey) {
        String found = null;
        for (Map.Entry<String, String> e : badgeOwners.entrySet()) {
            if (e.getValue().equals(ownerKey) && (found == null || e.getKey().compareTo(found) > 0)) {
                found = e.getKey();
            }
        }
        return found;
    }

    Account accountByLogin(String network, String login) {
        for (Account a : accounts.values()) {
            String value = a.social.get(network);
            if (value != null && !value.isEmpty() && (network.equals("brivivel")
                    ? value.equalsIgnoreCase(login) : value.equals(login))) {
                return a;
            }
        }
        return null;
    }

    Member memberOf(String eventId, String profileId) {
        for (Member m : members.values()) {
            if (m.eventId.equals(eventId) && m.profileId.equals(profileId)) {
                return m;
            }
        }
        return null;
    }

    /** The profile's attendee in the event, made when missing. */
    Member join(String eventId, String profileId, String badgeId) {
        Member m = memberOf(eventId, profileId);
        if (m == null) {
            m = new Member();
            m.id = "at-" + eventId + "-" + profileId;
            m.eventId = eventId;
            m.profileId = profileId;
            m.createdAt = m.updatedAt = Instant.now();
            members.put(m.id, m);
        } else {
            m.rev++;
            m.updatedAt = Instant.now();
        }
        m.badgeId = badgeId;
        return m;
    }

    // ---- content

    /** Mentions as stored: {type:"mention", id: attendee id, name}; bare ids and profile ids are accepted. */
    ArrayNode mentions(String eventId, JsonNode attachments) {
        ArrayNode result = json.createArrayNode();
        for (JsonNode a : attachments) {
            String id = a.isTextual() ? a.asText() : a.path("id").asText();
            Member m = members.containsKey(id) ? members.get(id) : memberOf(eventId, id);
            if (m == null) {
                continue;
            }
            ObjectNode mention = result.addObject();
            mention.put("type", "mention");
            mention.put("id", m.id);
            ObjectNode badge = badges.get(m.badgeId);
            mention.put("name", a.path("name").isTextual() ? a.path("name").asText()
                    : badge == null ? "" : badge.path("attrs").path("name").asText());
        }
        return result;
    }

    void mentionStories(Content content, ArrayNode mentions, Instant at) {
        for (JsonNode mention : mentions) {
            String target = mention.path("id").asText();
            if (!target.equals(content.ownerId)) {
                Story s = story("mention", content.eventId, target, content.ownerId, at);
                s.contentId = content.id;
            }
        }
    }

    Reaction like(Content content, Member who, Instant at) {
        for (Reaction r : content.likes) {
            if (r.ownerId.equals(who.id)) {
                return r;
            }
        }
        Reaction like = new Reaction();
        like.id = newId("like-", at);
        like.ownerId = who.id;
        like.createdAt = at;
        content.likes.add(like);
        if (!who.id.equals(content.ownerId)) {
            Story s = story("like", content.eventId, content.ownerId, who.id, at);
            s.contentId = content.id;
            s.reactionId = like.id;
        }
        return like;
    }

    Reaction reply(Content content, Member who, String text, Instant at) {
        Reaction reply = new Reaction();
        reply.id = newId("reply-", at);
        reply.ownerId = who.id;
        reply.text = text;
        reply.createdAt = at;
        content.replies.add(reply);
        if (!who.id.equals(content.ownerId)) {
            Story s = story("reply", content.eventId, content.ownerId, who.id, at);
            s.contentId = content.id;
            s.reactionId = reply.id;
        }
        return reply;
    }

    Story story(String type, String eventId, String recipientId, String actorId, Instant at) {
        Story s = new Story();
        s.id = newId("n", at);
        s.type = type;
        s.eventId = eventId;
        s.recipientId = recipientId;
        s.actorId = actorId;
        s.createdAt = at;
        stories.add(s);
        return s;
    }

    Msg message(String eventId, String from, String to, String text, Instant at) {
        Msg m = new Msg();
        m.id = newId("m", at);
        m.eventId = eventId;
        m.fromBadge = from;
        m.toBadge = to;
        m.text = text;
        m.createdAt = at;
        messages.add(m);
        return m;
    }

    /** Moves what a device kept before login (badges, briefcases) to its profile. */
    void adopt(String deviceKey, String profileId) {
        for (Iterator<Map.Entry<String, String>> it = badgeOwners.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> e = it.next();
            if (e.getValue().equals(deviceKey)) {
                e.setValue(profileId);
            }
        }
        Map<String, ObjectNode> kept = briefcases.remove(deviceKey);
        if (kept != null) {
            briefcasesOf(profileId).putAll(kept);
        }
    }

    static String rev(int n) {
        return String.format("%08d", n);
    }
}
