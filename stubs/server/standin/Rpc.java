// Server stand-in: the JSON-RPC 2.0 methods (notes/api.md §1). Each call runs on the store with its
// context (X-Api-Key, X-Event-Id, X-Device-Id, X-Signature-Key headers): "me" is the profile tied to
// the device, and my attendee is that profile's attendee in the event named by X-Event-Id.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;

import standin.Data.Account;
import standin.Data.Content;
import standin.Data.Device;
import standin.Data.Event;
import standin.Data.Member;
import standin.Data.Msg;
import standin.Data.Poll;
import standin.Data.Reaction;
import standin.Data.Story;

/**
 * Runs JSON-RPC 2.0 calls, singly or as a batch, against the in-memory store in Data. handle
 * splits a batch, one builds each reply and records the method, params and device, and Call checks
 * the api key, signature key, event and device before run dispatches on the method name. Each call
 * runs while holding the lock on the store, so handlers read and change accounts, members,
 * contents, stories and polls with no further locking. A handler's Fail becomes a JSON-RPC error
 * with its code, and any other runtime exception becomes -32603 carrying the exception text.
 */
final class Rpc {

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final List<String> NETWORKS = List.of("brivivel", "twitter", "facebook", "google", "linkedin");
    private static final Duration PHOTO_GROUP_SPAN = Duration.ofMinutes(15);

    private final Data d;
    private final BiConsumer<String, JsonNode> recorder;
    private final SecureRandom random = new SecureRandom();

    Rpc(Data data, BiConsumer<String, JsonNode> recorder) {
        this.d = data;
        this.recorder = recorder;
    }

    /** One request body (a call or a batch array) with its context headers; null context values are absent. */
    JsonNode handle(JsonNode body, String apiKey, String eventKey, String deviceId, String signatureKey) {
        // An empty batch array gets an empty array back here, while JSON-RPC 2.0 answers an empty
        // batch with a single Invalid Request error.
        if (body.isArray()) {
            ArrayNode replies = d.json.createArrayNode();
            for (JsonNode call : body) {
                replies.add(one(call, apiKey, eventKey, deviceId, signatureKey));
            }
            return replies;
        }
        return one(body, apiKey, eventKey, deviceId, signatureKey);
    }

    private ObjectNode one(JsonNode call, String apiKey, String eventKey, String deviceId, String signatureKey) {
        ObjectNode reply = d.json.createObjectNode();
        reply.put("jsonrpc", "2.0");
        // A call with no id still gets a reply here, with a null id, while JSON-RPC 2.0 treats
        // such a call as a notification and sends no reply at all.
        reply.set("id", call.path("id").isMissingNode() ? null : call.get("id"));
        try {
            // The jsonrpc member of the call is not checked here, though JSON-RPC 2.0 requires it
            // to be exactly "2.0".
            if (!call.path("method").isTextual()) {
                throw new Fail(-32600, "Invalid request");
            }
            String method = call.path("method").asText();
            // Params given as an object are replaced by an empty array here, so by-name params,
            // which JSON-RPC 2.0 allows, never reach a method and fail its need check instead.
            JsonNode params = call.path("params").isArray() ? call.path("params") : d.json.createArrayNode();
            recorder.accept(method, params);
            recorder.accept(method + "#device", deviceId == null
                    ? d.json.getNodeFactory().nullNode() : d.json.getNodeFactory().textNode(deviceId));
            JsonNode result;
            synchronized (d) {
                result = new Call(method, params, apiKey, eventKey, deviceId, signatureKey).run();
            }
            reply.set("result", result);
        } catch (Fail f) {
            reply.putObject("error").put("code", f.code).put("message", f.getMessage());
        } catch (RuntimeException e) {
            reply.putObject("error").put("code", -32603).put("message", "Internal error: " + e);
        }
        return reply;
    }

    private static Fail fail(String message) {
        return new Fail(-32000, message);
    }

    /** One method call with its context. */
    private final class Call {
        final String method;
        final JsonNode params;
        final String eventKey;
        final Device device;
        final Account me;
        final Event event;

        Call(String method, JsonNode params, String apiKey, String eventKey, String deviceId, String signatureKey) {
            this.method = method;
            this.params = params;
            if (!d.appId.equals(apiKey)) {
                throw new Fail(-32001, "Invalid api key");
            }
            if (signatureKey != null && !signatureKey.equals("app." + apiKey)) {
                throw new Fail(-32001, "Invalid signature key");
            }
            if (("s_" + d.appId).equals(eventKey) || eventKey == null && d.app.path("config").path("single").asBoolean()) {
                // a single-event app names its only event by the app, or by none (its app-level screens have no event id)
                eventKey = d.events.keySet().iterator().next();
            }
            this.eventKey = eventKey;
            this.event = eventKey == null ? null : d.events.get(eventKey);
            if (method.equals("device.register")) {
                device = null;
                me = null;
                return;
            }
            if (deviceId == null) {
                throw new Fail(-32001, "Unknown device: register first");
            }
            Device known = d.devices.get(deviceId);
            if (known == null) {
                // device ids are not secret: one the store lost (a restart) is known again
                known = new Device();
                known.id = deviceId;
                d.devices.put(deviceId, known);
            }
            device = known;
            me = device.profileId == null ? null : d.accounts.get(device.profileId);
        }

        String p(int i) {
            JsonNode node = params.path(i);
            return node.isMissingNode() || node.isNull() ? null : node.asText();
        }

        void need(int n) {
            for (int i = 0; i < n; i++) {
                if (params.path(i).isMissingNode() || params.path(i).isNull()) {
                    throw new Fail(-32602, "Invalid params: " + method + " takes " + n + " params");
                }
            }
        }

        Account me() {
            if (me == null) {
                throw fail("Not authorized: log in first");
            }
            return me;
        }

        Event event() {
            if (event == null) {
                throw fail("Event not found: " + eventKey);
            }
            return event;
        }

        String ownerKey() {
            return me != null ? me.id : "device:" + device.id;
        }

        Member myMember() {
            return me == null || event == null ? null : d.memberOf(event.id, me.id);
        }

        /** My attendee, which must be checked in, to post or react. */
        Member attendee() {
            me();
            Member m = d.memberOf(event().id, me.id);
            if (m == null || !m.checkedIn) {
                throw fail("Not checked in to this event");
            }
            if (m.banned || me.banned) {
                throw fail("Permission denied: banned");
            }
            return m;
        }

        Content content(String id) {
            Content c = d.contents.get(id);
            if (c == null || !c.eventId.equals(event().id)) {
                throw fail("Content not found");
            }
            return c;
        }

        JsonNode run() {
            switch (method) {
                case "device.register": return register();
                case "device.subscribe": need(2); device.pushToken = p(1); return text(device.pushToken);
                case "device.loginIntoProfile": return login();
                case "device.createOrAcceptProfile": return createOrAccept();
                case "device.logout": device.profileId = null; return text("ok");
                case "profile.me": return me == null ? nul() : profile(me);
                case "profile.connect": return connect();
                case "profile.disconnect": return disconnect();
                case "profile.settings": need(2); me().settings.put(p(0), p(1)); return text("ok");
                case "badge.settings": need(3); me().settings.put(p(0) + "_" + p(1), p(2)); return text("ok");
                case "badge.list": return badgeList();
                case "badge.new": return badgeNew();
                case "badge.save": return badgeSave();
                case "badge.listTags": return badgeTags();
                case "event.list": return eventList();
                case "event.checkin": return checkin();
                case "event.checkout": return checkout();
                case "attendee.all": return attendeeAll();
                case "attendee.me": { Member m = myMember(); return m == null ? nul() : attendee(m); }
                case "attendee.fetch": need(1); return attendee(memberById(p(0)));
                case "recent.attendees": return recentAttendees();
                case "activity.fetch": return activity();
                case "chat.send": return chatSend();
                case "chat.fetch": return chatFetch();
                case "timeline.fetch": return timeline();
                case "content.post.create": return create("post");
                case "content.photo.create": return create("photo");
                case "content.post.edit": return edit("post");
                case "content.photo.edit": return edit("photo");
                case "content.like": return like();
                case "content.unlike": return unlike();
                case "content.post.fetchThread":
                case "content.photo.fetchThread": need(1); return details(content(p(0)), myMember());
                case "content.replyTo": return replyTo();
                case "content.editReply": return editReply();
                case "content.hide": return hide(true);
                case "content.unhide": return hide(false);
                case "content.markAsInappropriate": return report();
                case "notify.fetch": return notifications();
                case "briefcase.save": return briefcaseSave();
                case "briefcase.sync": return briefcaseSync();
                case "poll.vote": return vote();
                case "poll.linkedTo": need(1); return polls(p(0));
                case "poll.linkedToTimeline": return polls(null);
                case "eventbrite.verifyBarcode": need(1); return verify(ticketByBarcode(p(0)));
                case "eventbrite.verifyOrder": need(2); return verify(ticketByOrder(p(0), p(1)));
                case "eventbrite.checkin": return eventbriteCheckin();
                case "account.forgotPassword": return forgotPassword();
                case "account.resetPassword": return resetPassword();
                case "account.changePassword": return changePassword();
                case "account.changeCredentials": return changeCredentials();
                case "ads.all": return ads();
                case "rating.fetch": return rating();
                case "hub.settings": return d.app.path("hub").deepCopy();
                default: throw new Fail(-32601, "Method not found: " + method);
            }
        }

        // ---- device and profile

        JsonNode register() {
            need(3);
            String instanceId = p(3);
            if (instanceId != null && !instanceId.isEmpty()) {
                for (Device known : d.devices.values()) {
                    if (instanceId.equals(known.instanceId)) {
                        return text(known.id);
                    }
                }
            }
            Device device = new Device();
            device.id = d.newId("dev-", Instant.now());
            device.platform = p(0);
            device.version = p(1);
            device.build = p(2);
            device.instanceId = instanceId;
            d.devices.put(device.id, device);
            return text(device.id);
        }

        String network() {
            String network = p(0);
            if (!NETWORKS.contains(network)) {
                throw new Fail(-32602, "Unknown social network: " + network);
            }
            return network;
        }

        JsonNode login() {
            need(2);
            String network = network();
            Account account = d.accountByLogin(network, p(1));
            String action = "login";
            if (network.equals("brivivel")) {
                need(3);
                if (account == null) {
                    throw fail("Email not found");
                }
                if (!p(2).equals(account.password)) {
                    throw fail("wrong_email_pass");
                }
            } else if (account == null) {
                account = newAccount();
                account.social.put(network, p(1));
                action = "register";
            }
            return loggedIn(account, action);
        }

        JsonNode createOrAccept() {
            need(3);
            if (!"brivivel".equals(p(0))) {
                throw new Fail(-32602, "Only email profiles can be created");
            }
            String email = p(1);
            Account account = d.accountByLogin("brivivel", email);
            if (account != null) {
                if (!p(2).equals(account.password)) {
                    throw fail("Email is already used");
                }
                return loggedIn(account, "login");
            }
            JsonNode registration = d.app.path("registration");
            if (registration.path("closed").asBoolean() && !contains(registration.path("invitations"), email)) {
                throw fail("Registration is closed");
            }
            account = newAccount();
            account.social.put("brivivel", email);
            account.password = p(2);
            return loggedIn(account, "register");
        }

        Account newAccount() {
            Account account = new Account();
            account.id = d.newId("pr-", Instant.now());
            d.accounts.put(account.id, account);
            return account;
        }

        JsonNode loggedIn(Account account, String action) {
            device.profileId = account.id;
            d.adopt("device:" + device.id, account.id);
            ObjectNode result = d.json.createObjectNode();
            result.put("action", action);
            return result;
        }

        JsonNode connect() {
            need(2);
            Account me = me();
            String network = network();
            Account other = d.accountByLogin(network, p(1));
            if (network.equals("brivivel")) {
                need(3);
                if (other != null && other != me) {
                    throw fail("Email is already used");
                }
                me.password = p(2);
            } else if (other != null && other != me) {
                throw fail("Social network is linked to another account");
            }
            me.social.put(network, p(1));
            return text("ok");
        }

        JsonNode disconnect() {
            need(2);
            Account me = me();
            String network = network();
            if (!p(1).equals(me.social.get(network))) {
                throw fail("Social network is not linked to this account");
            }
            long others = me.social.entrySet().stream()
                    .filter(e -> !e.getKey().equals(network) && e.getValue() != null && !e.getValue().isEmpty()).count();
            if (others == 0) {
                throw fail("Permission denied: the last login of a profile can not be removed");
            }
            me.social.remove(network);
            return text("ok");
        }

        // ---- badges

        JsonNode badgeList() {
            List<ObjectNode> items = new ArrayList<>();
            for (Map.Entry<String, String> e : d.badgeOwners.entrySet()) {
                if (e.getValue().equals(ownerKey())) {
                    items.add(d.badges.get(e.getKey()).deepCopy());
                }
            }
            items.sort(Comparator.comparing((ObjectNode b) -> b.path("id").asText()).reversed());
            return list(items, null);
        }

        JsonNode badgeNew() {
            need(1);
            if (!params.path(0).isObject()) {
                throw new Fail(-32602, "Invalid params: badge attributes expected");
            }
            ObjectNode badge = d.putBadge(d.newId("bd-", Instant.now()), ownerKey(), (ObjectNode) params.get(0).deepCopy());
            return strings(badge.path("id").asText(), badge.path("rev").asText());
        }

        JsonNode badgeSave() {
            need(3);
            if (!ownerKey().equals(d.badgeOwners.get(p(0)))) {
                throw fail("Badge not found");
            }
            if (!params.path(2).isObject()) {
                throw new Fail(-32602, "Invalid params: badge attributes expected");
            }
            ObjectNode badge = d.putBadge(p(0), ownerKey(), (ObjectNode) params.get(2).deepCopy());
            return strings(badge.path("id").asText(), badge.path("rev").asText());
        }

        JsonNode badgeTags() {
            List<ObjectNode> items = new ArrayList<>();
            for (JsonNode tag : d.app.path("badgeTags")) {
                ObjectNode item = tag.deepCopy();
                if (!item.has("hidden")) {
                    item.set("hidden", hidden(false, null));
                }
                items.add(item);
            }
            return list(items, null);
        }

        // ---- events and attendees

        JsonNode eventList() {
            List<ObjectNode> items = new ArrayList<>();
            for (Event e : d.events.values()) {
                Member m = me == null ? null : d.memberOf(e.id, me.id);
                ObjectNode item = d.json.createObjectNode();
                item.put("id", e.id);
                item.put("attended", m != null);
                item.set("attendee", m == null ? null : attendee(m));
                item.set("hidden", hidden("hidden".equals(e.card.path("visibility").asText()), null));
                item.set("card", e.card.deepCopy());
                items.add(item);
            }
            return list(items, null);
        }

        JsonNode checkin() {
            need(1);
            Account me = me();
            Event event = event();
            if (!me.id.equals(d.badgeOwners.get(p(0)))) {
                throw fail("Badge not found");
            }
            if (event.invitations != null && !event.invitations.contains(email(me))) {
                throw fail("Checkin is closed by invitations list");
            }
            return checkinWith(event, p(0));
        }

        JsonNode checkinWith(Event event, String badgeId) {
            Instant now = Instant.now();
            JsonNode card = event.card;
            if ("date".equals(card.path("startCheckins").asText())
                    && now.isBefore(Data.instant(card.path("startCheckinsDate")))) {
                throw fail("Checkin is not open yet");
            }
            if ("date".equals(card.path("endCheckins").asText())
                    && now.isAfter(Data.instant(card.path("endCheckinsDate")))) {
                throw fail("Checkin is closed");
            }
            Member m = d.memberOf(event.id, me.id);
            if (m != null && m.banned) {
                throw fail("Permission denied: banned from this event");
            }
            m = d.join(event.id, me.id, badgeId);
            m.checkedIn = true;
            m.checkedAt = now;
            return strings(m.id, Data.rev(m.rev));
        }

        JsonNode checkout() {
            Member m = d.memberOf(event().id, me().id);
            if (m == null) {
                throw fail("Attendee not found");
            }
            m.checkedIn = false;
            m.rev++;
            m.updatedAt = Instant.now();
            return text("ok");
        }

        Member memberById(String id) {
            Member m = d.members.get(id);
            if (m == null || !m.eventId.equals(event().id)) {
                m = d.memberOf(event.id, id);
            }
            if (m == null) {
                throw fail("Attendee not found");
            }
            return m;
        }

        JsonNode attendeeAll() {
            List<ObjectNode> items = new ArrayList<>();
            for (Member m : d.members.values()) {
                if (m.eventId.equals(event().id) && m.badgeId != null) {
                    items.add(attendee(m));
                }
            }
            return page(items, p(0), 50);
        }

        JsonNode recentAttendees() {
            List<Member> recent = new ArrayList<>();
            for (Member m : d.members.values()) {
                if (m.eventId.equals(event().id) && m.checkedIn && m.badgeId != null) {
                    recent.add(m);
                }
            }
            recent.sort(Comparator.comparing((Member m) -> m.checkedAt).reversed());
            List<ObjectNode> items = new ArrayList<>();
            for (Member m : recent.subList(0, Math.min(10, recent.size()))) {
                items.add(attendee(m));
            }
            return list(items, null);
        }

        JsonNode activity() {
            need(1);
            Member who = memberById(p(0));
            Member mine = myMember();
            List<ObjectNode> items = new ArrayList<>();
            List<Instant> times = new ArrayList<>();
            for (Content c : d.contents.values()) {
                if (c.ownerId.equals(who.id)) {
                    items.add(item(c, mine));
                    times.add(c.createdAt);
                }
            }
            for (Story s : d.stories) {
                if (who.id.equals(s.actorId) && d.contents.containsKey(s.contentId)) {
                    items.add(story(s, mine));
                    times.add(s.createdAt);
                }
            }
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                order.add(i);
            }
            order.sort(Comparator.comparing((Integer i) -> times.get(i)).reversed());
            List<ObjectNode> sorted = new ArrayList<>();
            order.forEach(i -> sorted.add(items.get(i)));
            return page(sorted, p(1), 20);
        }

        // ---- chat

        JsonNode chatSend() {
            need(3);
            Account me = me();
            String to = p(0);
            String from = p(1);
            if (!me.id.equals(d.badgeOwners.get(from)) || !d.badges.containsKey(to)) {
                throw fail("Badge not found");
            }
            Account recipient = d.accounts.get(d.badgeOwners.get(to));
            if (recipient != null && "true".equals(recipient.settings.get("disable_messaging"))) {
                throw fail("Messaging is disabled by the recipient");
            }
            Msg m = d.message(eventKey, from, to, p(2), Instant.now());
            return strings(m.id);
        }

        JsonNode chatFetch() {
            Account me = me();
            List<Msg> mine = new ArrayList<>();
            for (Msg m : d.messages) {
                boolean ours = me.id.equals(d.badgeOwners.get(m.fromBadge)) || me.id.equals(d.badgeOwners.get(m.toBadge));
                if (ours && (eventKey == null || eventKey.equals(m.eventId))) {
                    mine.add(m);
                }
            }
            mine.sort(Comparator.comparing((Msg m) -> m.id).reversed());
            List<ObjectNode> items = new ArrayList<>();
            for (Msg m : mine) {
                ObjectNode item = d.json.createObjectNode();
                item.put("id", m.id);
                ObjectNode entry = item.putObject("entry");
                entry.set("fromBadge", badge(m.fromBadge));
                entry.set("toBadge", badge(m.toBadge));
                entry.put("text", m.text);
                entry.put("createdAt", Data.ISO.format(m.createdAt));
                entry.put("event", m.eventId);
                items.add(item);
            }
            return page(items, p(0), 30);
        }

        // ---- timeline content

        JsonNode timeline() {
            Member mine = myMember();
            List<Content> all = new ArrayList<>();
            for (Content c : d.contents.values()) {
                if (c.eventId.equals(event().id)) {
                    all.add(c);
                }
            }
            all.sort(Comparator.comparing((Content c) -> c.createdAt).reversed());
            List<ObjectNode> items = new ArrayList<>();
            for (int i = 0; i < all.size(); i++) {
                Content c = all.get(i);
                int end = i + 1;
                // photos of one owner posted close together are shown as one group
                while (c.type.equals("photo") && end < all.size() && all.get(end).type.equals("photo")
                        && all.get(end).ownerId.equals(c.ownerId)
                        && Duration.between(all.get(end).createdAt, all.get(end - 1).createdAt).compareTo(PHOTO_GROUP_SPAN) <= 0) {
                    end++;
                }
                if (end - i == 1) {
                    items.add(item(c, mine));
                    continue;
                }
                ObjectNode group = d.json.createObjectNode();
                // the newest photo stands for the group: its id is the group's
                group.put("id", c.id);
                ArrayNode photos = d.json.createArrayNode();
                int rev = 0;
                for (Content photo : all.subList(i, end)) {
                    photos.add(item(photo, mine));
                    rev = Math.max(rev, photo.rev);
                }
                group.put("rev", Data.rev(rev));
                group.put("type", "group");
                group.set("entry", photos);
                items.add(group);
                i = end - 1;
            }
            return page(items, p(0), 20);
        }

        JsonNode create(String type) {
            Member m = attendee();
            Content c = new Content();
            Instant now = Instant.now();
            c.id = d.newId(type + "-", now);
            c.type = type;
            c.eventId = m.eventId;
            c.ownerId = m.id;
            c.attrs = d.json.createObjectNode();
            if (type.equals("post")) {
                need(1);
                c.attrs.put("text", p(0));
                c.attachments = d.mentions(c.eventId, params.path(1));
            } else {
                need(2);
                c.attrs.put("title", p(0));
                c.attrs.put("url", p(1));
                c.attachments = d.mentions(c.eventId, params.path(2));
            }
            c.createdAt = c.updatedAt = now;
            d.contents.put(c.id, c);
            d.mentionStories(c, c.attachments, now);
            return strings(c.id, Data.rev(c.rev));
        }

        JsonNode edit(String type) {
            need(3);
            Member m = attendee();
            Content c = content(p(0));
            if (!c.ownerId.equals(m.id)) {
                throw fail("Permission denied: not the owner");
            }
            c.attrs.put(type.equals("post") ? "text" : "title", p(2));
            ArrayNode mentions = d.mentions(c.eventId, params.path(3));
            ArrayNode added = d.json.createArrayNode();
            for (JsonNode mention : mentions) {
                boolean known = false;
                for (JsonNode old : c.attachments) {
                    known |= old.path("id").asText().equals(mention.path("id").asText());
                }
                if (!known) {
                    added.add(mention);
                }
            }
            c.attachments = mentions;
            c.rev++;
            c.updatedAt = Instant.now();
            d.mentionStories(c, added, c.updatedAt);
            return strings(c.id, Data.rev(c.rev));
        }

        JsonNode like() {
            need(1);
            Content c = content(p(0));
            c.rev++;
            return text(d.like(c, attendee(), Instant.now()).id);
        }

        JsonNode unlike() {
            need(1);
            Member m = attendee();
            Content c = content(p(0));
            for (Reaction r : new ArrayList<>(c.likes)) {
                if (r.ownerId.equals(m.id)) {
                    c.likes.remove(r);
                    c.rev++;
                    d.stories.removeIf(s -> r.id.equals(s.reactionId));
                }
            }
            return text("ok");
        }

        JsonNode replyTo() {
            need(2);
            Content c = content(p(0));
            Reaction r = d.reply(c, attendee(), p(1), Instant.now());
            c.rev++;
            return strings(r.id, Data.rev(r.rev));
        }

        JsonNode editReply() {
            need(3);
            Member m = attendee();
            for (Content c : d.contents.values()) {
                for (Reaction r : c.replies) {
                    if (r.id.equals(p(0)) && c.eventId.equals(m.eventId)) {
                        if (!r.ownerId.equals(m.id)) {
                            throw fail("Permission denied: not the owner");
                        }
                        r.text = p(2);
                        r.rev++;
                        c.rev++;
                        return strings(r.id, Data.rev(r.rev));
                    }
                }
            }
            throw fail("Reply not found");
        }

        JsonNode hide(boolean hide) {
            need(1);
            Member m = attendee();
            Content c = content(p(0));
            if (!c.ownerId.equals(m.id)) {
                throw fail("Permission denied: not the owner");
            }
            c.hiddenBy = hide ? "owner" : c.reporters.isEmpty() ? null : "report";
            c.rev++;
            return text("ok");
        }

        JsonNode report() {
            need(1);
            Member m = attendee();
            Content c = content(p(0));
            c.reporters.add(m.id);
            if (c.hiddenBy == null) {
                c.hiddenBy = "report";
            }
            c.rev++;
            return text("ok");
        }

        /** In an event, that event's; at app level, those of every event my profile has joined. */
        JsonNode notifications() {
            List<Story> found = new ArrayList<>();
            for (Story s : d.stories) {
                if (event != null ? !s.eventId.equals(event().id) : me == null) {
                    continue;
                }
                Member mine = me == null ? null : d.memberOf(s.eventId, me.id);
                if ((s.type.equals("announcement") && (event != null || mine != null))
                        || (mine != null && mine.id.equals(s.recipientId) && d.contents.containsKey(s.contentId))) {
                    found.add(s);
                }
            }
            found.sort(Comparator.comparing((Story s) -> s.id).reversed());
            List<ObjectNode> items = new ArrayList<>();
            for (Story s : found) {
                items.add(story(s, me == null ? null : d.memberOf(s.eventId, me.id)));
            }
            return page(items, p(0), 20);
        }

        // ---- briefcases, polls, ratings, ads

        JsonNode briefcaseSave() {
            need(1);
            JsonNode b = params.get(0);
            if (!b.isObject() || !b.path("id").isTextual() || !b.path("type").isTextual()) {
                throw new Fail(-32602, "Invalid params: a briefcase with id and type expected");
            }
            Map<String, ObjectNode> mine = d.briefcasesOf(ownerKey());
            mine.remove(b.path("id").asText());
            mine.put(b.path("id").asText(), (ObjectNode) b.deepCopy());
            return strings(b.path("id").asText());
        }

        JsonNode briefcaseSync() {
            List<ObjectNode> items = new ArrayList<>();
            for (ObjectNode b : d.briefcasesOf(ownerKey()).values()) {
                items.add(b.deepCopy());
            }
            return page(items, p(0), 100);
        }

        String voter() {
            return me != null ? me.id : "device:" + device.id;
        }

        JsonNode vote() {
            need(2);
            Poll poll = d.polls.get(p(0));
            if (poll == null || !poll.eventId.equals(event().id)) {
                throw fail("Poll not found");
            }
            if (!"open".equals(poll.def.path("status").asText())
                    || Instant.now().isAfter(Data.instant(poll.def.path("endTime")))) {
                throw fail("Poll is closed");
            }
            int option = params.path(1).asInt();
            if (option < 1 || option > poll.def.path("options").size()) {
                throw new Fail(-32602, "Invalid params: no option " + option);
            }
            poll.votes.put(voter(), option);
            return strings(poll.id, String.valueOf(option));
        }

        JsonNode polls(String sessionId) {
            List<Poll> found = new ArrayList<>();
            for (Poll poll : d.polls.values()) {
                boolean wanted = sessionId == null ? poll.def.path("timeline").asBoolean()
                        : contains(poll.def.path("linkedTo"), sessionId);
                if (poll.eventId.equals(event().id) && wanted) {
                    found.add(poll);
                }
            }
            found.sort(Comparator.comparing((Poll p) -> p.createdAt).reversed());
            List<ObjectNode> items = new ArrayList<>();
            for (Poll poll : found) {
                ObjectNode item = d.json.createObjectNode();
                item.put("id", poll.id);
                item.put("createdAt", Data.ISO.format(poll.createdAt));
                ObjectNode entry = item.putObject("entry");
                entry.put("id", poll.id);
                entry.put("question", poll.def.path("question").asText());
                entry.set("options", poll.def.path("options").deepCopy());
                ObjectNode stat = entry.putObject("stat");
                for (int i = 1; i <= poll.def.path("options").size(); i++) {
                    int option = i;
                    stat.put(String.valueOf(i), poll.votes.values().stream().filter(v -> v == option).count());
                }
                entry.put("votes", poll.votes.size());
                entry.put("voted", poll.votes.getOrDefault(voter(), 0));
                entry.put("isPublic", poll.def.path("isPublic").asBoolean());
                entry.put("status", poll.def.path("status").asText());
                entry.put("endTime", poll.def.path("endTime").asText());
                entry.set("hidden", hidden(false, null));
                items.add(item);
            }
            return list(items, null);
        }

        JsonNode rating() {
            need(1);
            double sum = 0;
            int count = 0;
            for (Map<String, ObjectNode> owned : d.briefcases.values()) {
                for (ObjectNode b : owned.values()) {
                    if ("rating".equals(b.path("type").asText()) && p(0).equals(b.path("attrs").path("targetId").asText())
                            && !b.path("hidden").path("status").asBoolean()
                            && (eventKey == null || eventKey.equals(b.path("event").asText()))) {
                        sum += b.path("attrs").path("rate").asDouble();
                        count++;
                    }
                }
            }
            ObjectNode result = d.json.createObjectNode();
            result.put("average", count == 0 ? 0f : (float) (sum / count));
            result.put("ratesCount", count);
            return result;
        }

        JsonNode ads() {
            Event event = event();
            List<ObjectNode> items = new ArrayList<>();
            for (ObjectNode ad : event.ads) {
                ObjectNode item = ad.deepCopy();
                ObjectNode attrs = item.with("attrs");
                // entities comes with every ad (the card reads entities.target); a session ad's has no target
                ObjectNode entities = item.putObject("entities");
                JsonNode target = findItem(event, ad.path("targetId").asText());
                if (target != null && target.path("type").asText().equals("session")) {
                    attrs.set("session", target.deepCopy());
                } else if (target != null) {
                    entities.set("target", target.deepCopy());
                }
                items.add(item);
            }
            items.sort(Comparator.comparing((ObjectNode a) -> a.path("createdAt").asText()).reversed());
            return page(items, p(0), 20);
        }

        // ---- eventbrite

        Event ticketed() {
            Event event = event();
            if (event.card.path("ticketing").path("eventId").asText().isEmpty()) {
                throw fail("Eventbrite is not set up for this event");
            }
            return event;
        }

        ObjectNode ticketByBarcode(String barcode) {
            for (ObjectNode t : ticketed().tickets) {
                if (t.path("barcode").asText().equals(barcode)) {
                    return t;
                }
            }
            throw fail("Ticket not found");
        }

        ObjectNode ticketByOrder(String email, String orderId) {
            ObjectNode found = null;
            for (ObjectNode t : ticketed().tickets) {
                if (t.path("email").asText().equalsIgnoreCase(email) && t.path("orderId").asText().equals(orderId)
                        && (found == null || (event.ticketUsers.containsKey(found.path("barcode").asText())
                        && !event.ticketUsers.containsKey(t.path("barcode").asText())))) {
                    found = t;
                }
            }
            if (found == null) {
                throw fail("Order not found");
            }
            return found;
        }

        JsonNode verify(ObjectNode ticket) {
            String user = event.ticketUsers.get(ticket.path("barcode").asText());
            ArrayNode result = d.json.createArrayNode();
            result.add(user == null ? "verified" : me != null && user.equals(me.id) ? "exists" : "used");
            result.add(ticket.deepCopy());
            return result;
        }

        JsonNode eventbriteCheckin() {
            need(1);
            Account me = me();
            String barcode = p(3);
            ObjectNode ticket = barcode != null && !barcode.isEmpty() ? ticketByBarcode(barcode) : ticketByOrder(p(1), p(2));
            String user = event.ticketUsers.get(ticket.path("barcode").asText());
            if (user != null && !user.equals(me.id)) {
                throw fail("Ticket already used");
            }
            if (!me.id.equals(d.badgeOwners.get(p(0)))) {
                throw fail("Badge not found");
            }
            JsonNode result = checkinWith(event, p(0));
            event.ticketUsers.put(ticket.path("barcode").asText(), me.id);
            return result;
        }

        // ---- account

        JsonNode forgotPassword() {
            need(1);
            if (d.accountByLogin("brivivel", p(0)) == null) {
                throw fail("Email not found");
            }
            String code = String.format("%06d", random.nextInt(1_000_000));
            d.resetCodes.put(p(0).toLowerCase(Locale.ROOT), code);
            // the mail the user would get, kept in the record
            recorder.accept("mail", d.json.createObjectNode().put("to", p(0)).put("code", code));
            return text("ok");
        }

        JsonNode resetPassword() {
            need(3);
            Account account = d.accountByLogin("brivivel", p(0));
            String email = p(0).toLowerCase(Locale.ROOT);
            if (account == null) {
                throw fail("Email not found");
            }
            if (!p(1).equals(d.resetCodes.get(email))) {
                throw fail("Wrong reset code");
            }
            d.resetCodes.remove(email);
            account.password = p(2);
            return text("ok");
        }

        JsonNode changePassword() {
            need(2);
            Account me = me();
            if (me.password == null || !me.password.equals(p(0))) {
                throw fail("Wrong password");
            }
            me.password = p(1);
            return text("ok");
        }

        JsonNode changeCredentials() {
            need(2);
            Account me = me();
            if (me.password == null || !me.password.equals(p(1))) {
                throw fail("Wrong password");
            }
            Account other = d.accountByLogin("brivivel", p(0));
            if (other != null && other != me) {
                throw fail("Email is already used");
            }
            me.social.put("brivivel", p(0));
            return text("ok");
        }

        // ---- rendering

        ObjectNode story(Story s, Member mine) {
            ObjectNode item = d.json.createObjectNode();
            item.put("id", s.id);
            item.put("type", s.type);
            item.put("event", s.eventId);
            item.put("createdAt", Data.ISO.format(s.createdAt));
            ObjectNode entry = item.putObject("entry");
            if (s.type.equals("announcement")) {
                entry.put("text", s.text);
                return item;
            }
            Content c = d.contents.get(s.contentId);
            entry.set("actor", attendee(d.members.get(s.actorId)));
            entry.put("verb", s.type);
            ObjectNode object = null;
            for (Reaction r : s.type.equals("like") ? c.likes : c.replies) {
                if (r.id.equals(s.reactionId)) {
                    object = reaction(r, s.type.equals("reply"));
                }
            }
            if (object == null) {
                // a mention: the object is the content that mentions
                object = d.json.createObjectNode();
                object.put("id", c.id);
                object.put("createdAt", Data.ISO.format(c.createdAt));
                object.put("ownerId", c.ownerId);
                object.set("owner", attendee(d.members.get(c.ownerId)));
                object.set("hidden", hidden(c.hiddenBy != null, c.hiddenBy));
            }
            entry.set("object", object);
            entry.set("target", entry(c, mine));
            return item;
        }

        ObjectNode item(Content c, Member mine) {
            ObjectNode item = d.json.createObjectNode();
            item.put("id", c.id);
            item.put("rev", Data.rev(c.rev));
            item.put("type", c.type);
            item.set("entry", entry(c, mine));
            return item;
        }

        ObjectNode entry(Content c, Member mine) {
            ObjectNode entry = d.json.createObjectNode();
            entry.put("type", c.type);
            entry.put("id", c.id);
            entry.put("rev", Data.rev(c.rev));
            entry.set("owner", attendee(d.members.get(c.ownerId)));
            entry.set("hidden", hidden(c.hiddenBy != null, c.hiddenBy));
            entry.put("isLiked", mine != null && c.likes.stream().anyMatch(r -> r.ownerId.equals(mine.id)));
            entry.put("isReplied", mine != null && c.replies.stream().anyMatch(r -> r.ownerId.equals(mine.id)));
            entry.put("likes", c.likes.size());
            entry.put("replies", c.replies.size());
            entry.put("createdAt", Data.ISO.format(c.createdAt));
            entry.put("updatedAt", Data.ISO.format(c.updatedAt));
            entry.set("attachments", c.attachments.deepCopy());
            entry.set("attrs", c.attrs.deepCopy());
            return entry;
        }

        ObjectNode details(Content c, Member mine) {
            ObjectNode details = entry(c, mine);
            details.remove("updatedAt");
            ArrayNode likes = details.putArray("likes");
            c.likes.forEach(r -> likes.add(reaction(r, false)));
            ArrayNode replies = details.putArray("replies");
            c.replies.forEach(r -> replies.add(reaction(r, true)));
            return details;
        }

        ObjectNode reaction(Reaction r, boolean reply) {
            ObjectNode node = d.json.createObjectNode();
            node.put("id", r.id);
            node.put("createdAt", Data.ISO.format(r.createdAt));
            node.put("ownerId", r.ownerId);
            node.set("owner", attendee(d.members.get(r.ownerId)));
            node.set("hidden", hidden(false, null));
            if (reply) {
                node.put("rev", Data.rev(r.rev));
                node.put("text", r.text);
            }
            return node;
        }

        ObjectNode attendee(Member m) {
            ObjectNode node = d.json.createObjectNode();
            node.put("id", m.id);
            node.put("rev", Data.rev(m.rev));
            node.put("type", "attendee");
            node.set("profile", profile(d.accounts.get(m.profileId)));
            node.set("badge", badge(m.badgeId));
            node.put("checkedIn", m.checkedIn);
            node.put("isBanned", m.banned);
            node.put("checkedAt", m.checkedAt == null ? null : Data.ISO.format(m.checkedAt));
            node.put("createdAt", Data.ISO.format(m.createdAt));
            node.put("updatedAt", Data.ISO.format(m.updatedAt));
            ArrayNode labels = node.putArray("labels");
            m.labels.forEach(labels::add);
            return node;
        }

        ObjectNode profile(Account a) {
            ObjectNode node = d.json.createObjectNode();
            node.put("id", a.id);
            ObjectNode social = node.putObject("social");
            a.social.forEach(social::put);
            ObjectNode settings = node.putObject("settings");
            a.settings.forEach(settings::put);
            node.put("isBanned", a.banned);
            return node;
        }

        JsonNode badge(String id) {
            ObjectNode badge = id == null ? null : d.badges.get(id);
            return badge == null ? nul() : badge.deepCopy();
        }
    }

    // ---- helpers

    private ObjectNode hidden(boolean status, String by) {
        ObjectNode hidden = d.json.createObjectNode();
        hidden.put("status", status);
        if (by != null) {
            hidden.put("by", by);
        }
        return hidden;
    }

    private JsonNode findItem(Event event, String id) {
        for (JsonNode feature : event.features) {
            JsonNode found = findItem(feature, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JsonNode findItem(JsonNode node, String id) {
        if (node.isObject() && id.equals(node.path("id").asText())
                && List.of("speaker", "sponsor", "exhibitor", "session").contains(node.path("type").asText())) {
            return node;
        }
        for (JsonNode child : node) {
            JsonNode found = findItem(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String email(Account a) {
        String email = a.social.get("brivivel");
        return email == null ? "" : email.toLowerCase(Locale.ROOT);
    }

    private static boolean contains(JsonNode array, String value) {
        for (JsonNode item : array) {
            if (item.asText().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private JsonNode text(String value) {
        return d.json.getNodeFactory().textNode(value);
    }

    private JsonNode nul() {
        return d.json.getNodeFactory().nullNode();
    }

    private JsonNode strings(String... values) {
        ArrayNode array = d.json.createArrayNode();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    private ObjectNode list(List<ObjectNode> items, String cursor) {
        ObjectNode result = d.json.createObjectNode();
        result.putArray("items").addAll(items);
        result.put("cursor", cursor);
        return result;
    }

    /** The items after the one whose id is the cursor; the next cursor is the last id given, null at the end. */
    private ObjectNode page(List<ObjectNode> items, String cursor, int size) {
        int start = 0;
        if (cursor != null && !cursor.isEmpty()) {
            start = items.size();
            for (int i = 0; i < items.size(); i++) {
                if (cursor.equals(items.get(i).path("id").asText())) {
                    start = i + 1;
                }
            }
        }
        int end = Math.min(items.size(), start + size);
        List<ObjectNode> page = items.subList(start, end);
        return list(page, end < items.size() ? page.get(page.size() - 1).path("id").asText() : null);
    }
}
