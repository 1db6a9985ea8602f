// Server stand-in: the feeds. The feed service (GET feed?q=<url>&num=50) parses an RSS or Atom file the
// stand-in serves into {"responseData":{"feed":{"entries":[...]}}}; the Twitter part answers twitter4j
// 4.0.4 under twitter/1.1/ (search, user timeline, show, favorites, retweet, destroy, update) on the
// tweets of data/twitter.json.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class Feeds {

    /** An answer: HTTP status and JSON body. */
    static final class Reply {
        final int status;
        final JsonNode body;

        Reply(int status, JsonNode body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final DateTimeFormatter TWITTER_DATE =
            DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).withZone(ZoneOffset.UTC);

    private static final class Tweet {
        long id, userId;
        Instant createdAt;
        String text;
        Long retweetOf, myRetweet;
        boolean favorited;
    }

    private final Data d;
    private final Map<Long, JsonNode> users = new LinkedHashMap<>();
    private final Map<Long, Tweet> tweets = new LinkedHashMap<>();
    private final long me;
    private long lastId;

    Feeds(Data data) {
        d = data;
        long meId = 0;
        for (JsonNode user : d.twitter.path("users")) {
            users.put(user.path("id").asLong(), user);
            if (user.path("screen_name").asText().equals(d.twitter.path("me").asText())) {
                meId = user.path("id").asLong();
            }
        }
        me = meId;
        for (JsonNode s : d.twitter.path("statuses")) {
            Tweet t = new Tweet();
            t.id = s.path("id").asLong();
            t.userId = s.path("user").asLong();
            t.createdAt = Data.instant(s.path("created_at"));
            t.text = s.path("text").asText();
            tweets.put(t.id, t);
            lastId = Math.max(lastId, t.id);
        }
    }

    // ---- RSS

    /** The feed at url (one the stand-in serves) as the feed service's JSON, at most num entries. */
    Reply feed(String url, int num) {
        ObjectNode answer = d.json.createObjectNode();
        Path file = url == null || !url.startsWith(d.base) ? null : d.dir.resolve(url.substring(d.base.length())).normalize();
        if (file == null || !file.startsWith(d.dir) || !Files.isRegularFile(file)) {
            answer.putNull("responseData");
            answer.put("responseDetails", "Feed could not be loaded.");
            answer.put("responseStatus", 400);
            return new Reply(400, answer);
        }
        try {
            String xml = d.fill(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            boolean atom = root.getLocalName().equals("feed");
            Element channel = atom ? root : child(root, "channel");
            ObjectNode feed = answer.putObject("responseData").putObject("feed");
            feed.put("feedUrl", url);
            feed.put("title", text(channel, "title"));
            feed.put("link", atom ? link(channel) : text(channel, "link"));
            feed.put("author", "");
            feed.put("description", text(channel, atom ? "subtitle" : "description"));
            feed.put("type", atom ? "atom10" : "rss20");
            ArrayNode entries = feed.putArray("entries");
            NodeList items = channel.getElementsByTagNameNS("*", atom ? "entry" : "item");
            for (int i = 0; i < items.getLength() && entries.size() < num; i++) {
                Element item = (Element) items.item(i);
                String content = first(text(item, "encoded"), text(item, "content"), text(item, "description"), text(item, "summary"));
                ObjectNode entry = entries.addObject();
                entry.put("title", text(item, "title"));
                entry.put("link", atom ? link(item) : text(item, "link"));
                entry.put("author", first(text(item, "creator"), text(item, "author")));
                String date = first(text(item, "pubDate"), text(item, "published"), text(item, "updated"));
                entry.put("publishedDate", date.isEmpty() ? null : Data.ISO.format(atom
                        ? Instant.from(DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(date))
                        : Instant.from(DateTimeFormatter.RFC_1123_DATE_TIME.parse(date))));
                String plain = content.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
                entry.put("contentSnippet", plain.length() > 120 ? plain.substring(0, 120) + "..." : plain);
                entry.put("content", content);
                entry.putArray("categories");
            }
            answer.putNull("responseDetails");
            answer.put("responseStatus", 200);
            return new Reply(200, answer);
        } catch (Exception e) {
            answer.putNull("responseData");
            answer.put("responseDetails", "Feed could not be parsed: " + e.getMessage());
            answer.put("responseStatus", 500);
            return new Reply(500, answer);
        }
    }

    private static Element child(Element parent, String name) {
        NodeList list = parent.getElementsByTagNameNS("*", name);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    /** The text of the first direct child of that local name, or "". */
    private static String text(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getLocalName())) {
                return n.getTextContent().trim();
            }
        }
        return "";
    }

    private static String link(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "link".equals(n.getLocalName())
                    && !"self".equals(((Element) n).getAttribute("rel"))) {
                return ((Element) n).getAttribute("href");
            }
        }
        return "";
    }

    private static String first(String... values) {
        for (String value : values) {
            if (!value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    // ---- Twitter

    /** A twitter4j call: path after twitter/1.1/, with the query and form parameters together. */
    synchronized Reply twitter(String method, String path, Map<String, String> params) {
        if (path.equals("search/tweets.json")) {
            String q = params.getOrDefault("q", "");
            ArrayNode statuses = d.json.createArrayNode();
            for (Tweet t : newest(params, 15, t -> matches(t, q))) {
                statuses.add(status(t));
            }
            ObjectNode result = d.json.createObjectNode();
            result.set("statuses", statuses);
            ObjectNode meta = result.putObject("search_metadata");
            meta.put("completed_in", 0.001);
            meta.put("max_id", statuses.size() == 0 ? 0 : statuses.get(0).path("id").asLong());
            meta.put("max_id_str", String.valueOf(meta.path("max_id").asLong()));
            meta.put("query", q);
            meta.put("refresh_url", "?q=" + q);
            meta.put("count", statuses.size());
            meta.put("since_id", 0);
            meta.put("since_id_str", "0");
            return new Reply(200, result);
        }
        if (path.equals("statuses/user_timeline.json")) {
            JsonNode user = user(params.get("screen_name"), params.get("user_id"));
            if (user == null) {
                return error(404, 34, "Sorry, that page does not exist.");
            }
            ArrayNode statuses = d.json.createArrayNode();
            for (Tweet t : newest(params, 20, t -> t.userId == user.path("id").asLong())) {
                statuses.add(status(t));
            }
            return new Reply(200, statuses);
        }
        if (path.equals("account/verify_credentials.json")) {
            return new Reply(200, users.get(me).deepCopy());
        }
        if (!method.equals("GET") && path.equals("statuses/update.json")) {
            String text = params.get("status");
            if (text == null || text.isEmpty()) {
                return error(403, 170, "Missing required parameter: status.");
            }
            return new Reply(200, status(tweet(text, null)));
        }
        String id = path.replaceAll("^(statuses/show/|statuses/retweet/|statuses/destroy/)?(\\d*)\\.json$", "$2");
        if (id.isEmpty() || !id.matches("\\d+")) {
            id = params.getOrDefault("id", "");
        }
        Tweet t = id.matches("\\d+") ? tweets.get(Long.parseLong(id)) : null;
        if (t == null) {
            return error(404, 144, "No status found with that ID.");
        }
        if (path.startsWith("statuses/show/")) {
            return new Reply(200, status(t));
        }
        if (method.equals("GET")) {
            return error(405, 86, "This method requires a POST.");
        }
        if (path.equals("favorites/create.json") || path.equals("favorites/destroy.json")) {
            // Favoriting a tweet that is already favorited just succeeds again here, unlike the
            // Twitter API, which answers that call with an error.
            t.favorited = path.equals("favorites/create.json");
            return new Reply(200, status(t));
        }
        if (path.startsWith("statuses/retweet/")) {
            if (t.myRetweet != null) {
                return error(403, 327, "You have already retweeted this Tweet.");
            }
            Tweet retweet = tweet("RT @" + users.get(t.userId).path("screen_name").asText() + ": " + t.text, t.id);
            t.myRetweet = retweet.id;
            return new Reply(200, status(retweet));
        }
        if (path.startsWith("statuses/destroy/")) {
            if (t.userId != me) {
                return error(403, 183, "You may not delete another user's status.");
            }
            tweets.remove(t.id);
            if (t.retweetOf != null && tweets.containsKey(t.retweetOf)) {
                tweets.get(t.retweetOf).myRetweet = null;
            }
            return new Reply(200, status(t));
        }
        return error(404, 34, "Sorry, that page does not exist.");
    }

    private Tweet tweet(String text, Long retweetOf) {
        Tweet t = new Tweet();
        t.id = ++lastId;
        t.userId = me;
        t.createdAt = Instant.now();
        t.text = text;
        t.retweetOf = retweetOf;
        tweets.put(t.id, t);
        return t;
    }

    /** The wanted tweets newest first, at most max_id, count of them (default given). */
    private List<Tweet> newest(Map<String, String> params, int defaultCount, Predicate<Tweet> wanted) {
        // Only max_id and count narrow the result; a since_id parameter is ignored here, unlike
        // the Twitter API, which then returns only tweets with a higher id.
        long maxId = params.containsKey("max_id") ? Long.parseLong(params.get("max_id")) : Long.MAX_VALUE;
        int count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : defaultCount;
        List<Tweet> all = new ArrayList<>(tweets.values());
        all.sort((a, b) -> Long.compare(b.id, a.id));
        List<Tweet> result = new ArrayList<>();
        for (Tweet t : all) {
            if (t.id <= maxId && result.size() < count && wanted.test(t)) {
                result.add(t);
            }
        }
        return result;
    }

    /** Terms of a group must all occur (from:name names the author); groups are joined by OR. */
    private boolean matches(Tweet t, String query) {
        String text = t.text.toLowerCase(Locale.ROOT);
        String author = users.get(t.userId).path("screen_name").asText().toLowerCase(Locale.ROOT);
        // Only space-separated terms, OR between groups and from: are understood; quoted phrases,
        // excluded terms and other operators of Twitter search are matched as plain substrings of
        // the text.
        for (String group : query.split("\\s+OR\\s+")) {
            boolean all = !group.trim().isEmpty();
            for (String term : group.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
                all &= term.startsWith("from:") ? author.equals(term.substring(5).replace("@", "")) : text.contains(term);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private JsonNode user(String screenName, String userId) {
        for (JsonNode user : users.values()) {
            if (user.path("screen_name").asText().equalsIgnoreCase(screenName == null ? "" : screenName.replace("@", ""))
                    || user.path("id").asText().equals(userId)) {
                return user;
            }
        }
        return null;
    }

    private ObjectNode status(Tweet t) {
        ObjectNode s = d.json.createObjectNode();
        s.put("created_at", TWITTER_DATE.format(t.createdAt));
        s.put("id", t.id);
        s.put("id_str", String.valueOf(t.id));
        s.put("text", t.text);
        s.put("source", "web");
        s.put("truncated", false);
        int retweets = 0;
        for (Tweet other : tweets.values()) {
            retweets += Long.valueOf(t.id).equals(other.retweetOf) ? 1 : 0;
        }
        s.put("retweet_count", retweets);
        // favorite_count comes from this account's own flag alone, so it is only ever 0 or 1,
        // while Twitter counts the favorites of all users.
        s.put("favorite_count", t.favorited ? 1 : 0);
        s.put("favorited", t.favorited);
        s.put("retweeted", t.myRetweet != null);
        s.put("lang", "en");
        ObjectNode user = users.get(t.userId).deepCopy();
        user.put("id_str", user.path("id").asText());
        user.put("profile_image_url_https", user.path("profile_image_url").asText());
        user.put("protected", false);
        user.put("verified", false);
        s.set("user", user);
        ObjectNode entities = s.putObject("entities");
        entities.putArray("hashtags");
        entities.putArray("urls");
        entities.putArray("user_mentions");
        if (t.retweetOf != null && tweets.containsKey(t.retweetOf)) {
            s.set("retweeted_status", status(tweets.get(t.retweetOf)));
        }
        if (t.myRetweet != null) {
            s.putObject("current_user_retweet").put("id", t.myRetweet).put("id_str", String.valueOf(t.myRetweet));
        }
        return s;
    }

    private Reply error(int status, int code, String message) {
        ObjectNode body = d.json.createObjectNode();
        body.putArray("errors").addObject().put("code", code).put("message", message);
        return new Reply(status, body);
    }
}
