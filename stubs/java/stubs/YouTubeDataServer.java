/*
 * Stand-in for the YouTube Data API v3 server, which can't be reached here: a small HTTP server on
 * a loopback port that answers the search and videos requests the client library sends, computed
 * from the videos in stubs/resources/stubs/videos.json. A request whose key is missing, or named in
 * the system property youtube.stub.refusedKeys (comma-separated), gets HTTP 403 with the API's
 * error JSON. A search's fields parameter keeps, as on the real server, only the fields of each
 * result's id that it names. Thumbnail URLs point back at this server, which serves one placeholder
 * image.
 */
package stubs;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.ThumbnailDetails;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks each API request's key, filters the videos loaded at construction, and writes response
 * JSON shaped like the API's; a caller starts it and gives baseUrl to the client library in place
 * of the real root.
 */
public class YouTubeDataServer {
    public static final String REFUSED_KEYS = "youtube.stub.refusedKeys";
    private static final JsonFactory JSON = JacksonFactory.getDefaultInstance();

    private final HttpServer server;
    private final List<Video> videos;
    private final byte[] thumbnail;

    private YouTubeDataServer() throws IOException {
        videos = JSON.fromInputStream(YouTubeDataServer.class.getResourceAsStream("videos.json"),
                VideoListResponse.class).getItems();
        thumbnail = YouTubeDataServer.class.getResourceAsStream("thumbnail.png").readAllBytes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/youtube/v3/", this::handleApi);
        server.createContext("/thumbnails/", exchange -> send(exchange, 200, "image/png", thumbnail));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts a server on a free loopback port. */
    public static YouTubeDataServer start() throws IOException {
        return new YouTubeDataServer();
    }

    /** The root URL to give the client library in place of https://www.googleapis.com/. */
    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String key = query.get("key");
        String refused = System.getProperty(REFUSED_KEYS, "");
        if (key == null || Arrays.asList(refused.split(",")).contains(key)) {
            String message = key == null ? "The request is missing a valid API key." : "API key not valid.";
            sendJson(exchange, 403, "{\"error\": {\"code\": 403, \"message\": \"" + message + "\", \"errors\": "
                    + "[{\"message\": \"" + message + "\", \"domain\": \"usageLimits\", \"reason\": \"keyInvalid\"}]}}");
            return;
        }
        long maxResults = query.containsKey("maxResults") ? Long.parseLong(query.get("maxResults")) : 5;
        String path = exchange.getRequestURI().getPath();
        // Unlike the real search, which ranks by relevance, can return channels and playlists as
        // well, fills each result's snippet when part asks for it and adds pageInfo and a page
        // token, this one returns only videos, in file order, each with just an id, and no paging
        // data.
        if (path.endsWith("/search")) {
            String fields = query.get("fields");
            List<String> idFields = fields == null ? null : idFields(fields);
            List<SearchResult> items = new ArrayList<>();
            for (Video video : search(query)) {
                if (items.size() < maxResults) {
                    ResourceId id = new ResourceId().setKind("youtube#video").setVideoId(video.getId());
                    if (idFields != null)
                        id.keySet().retainAll(idFields);
                    items.add(new SearchResult().setKind(fields == null ? "youtube#searchResult" : null).setId(id));
                }
            }
            sendJson(exchange, 200, JSON.toString(new SearchListResponse()
                    .setKind(fields == null ? "youtube#searchListResponse" : null).setItems(items)));
        } else if (path.endsWith("/videos")) {
            // The videos request honours part but, unlike the real server, ignores the fields
            // parameter.
            List<String> parts = Arrays.asList(query.getOrDefault("part", "id").split("\\s*,\\s*"));
            List<Video> items = new ArrayList<>();
            for (Video video : listVideos(query)) {
                if (items.size() < maxResults)
                    items.add(withParts(video, parts));
            }
            sendJson(exchange, 200, JSON.toString(new VideoListResponse().setKind("youtube#videoListResponse").setItems(items)));
        } else {
            sendJson(exchange, 404, "{\"error\": {\"code\": 404, \"message\": \"Not Found\"}}");
        }
    }

    /** q: the videos whose title or description hold all its words; relatedToVideoId: the other videos of its category. */
    private List<Video> search(Map<String, String> query) {
        List<Video> result = new ArrayList<>();
        String q = query.get("q");
        Video related = find(query.get("relatedToVideoId"));
        for (Video video : videos) {
            if (q != null) {
                String text = (video.getSnippet().getTitle() + " " + video.getSnippet().getDescription()).toLowerCase();
                boolean all = true;
                for (String word : q.toLowerCase().trim().split("\\s+"))
                    all &= text.contains(word);
                if (all)
                    result.add(video);
            } else if (related != null) {
                if (video != related && video.getSnippet().getCategoryId().equals(related.getSnippet().getCategoryId()))
                    result.add(video);
            } else {
                result.add(video);
            }
        }
        return result;
    }

    /** id: those videos in the order asked; chart=mostPopular: by view count, in videoCategoryId when given. */
    private List<Video> listVideos(Map<String, String> query) {
        List<Video> result = new ArrayList<>();
        if (query.containsKey("id")) {
            for (String id : query.get("id").split(",")) {
                Video video = find(id.trim());
                if (video != null)
                    result.add(video);
            }
        } else if ("mostPopular".equals(query.get("chart"))) {
            String category = query.get("videoCategoryId");
            for (Video video : videos) {
                if (category == null || category.equals(video.getSnippet().getCategoryId()))
                    result.add(video);
            }
            result.sort((a, b) -> b.getStatistics().getViewCount().compareTo(a.getStatistics().getViewCount()));
        }
        return result;
    }

    /** The id fields that a fields parameter names, as items(id/videoId) or items(id(kind,videoId)). */
    private static List<String> idFields(String fields) {
        List<String> names = new ArrayList<>();
        Matcher matcher = Pattern.compile("id/(\\w+)|id\\(([\\w,]+)\\)").matcher(fields);
        while (matcher.find())
            names.addAll(Arrays.asList((matcher.group(1) != null ? matcher.group(1) : matcher.group(2)).split(",")));
        return names;
    }

    private Video find(String id) {
        for (Video video : videos) {
            if (video.getId().equals(id))
                return video;
        }
        return null;
    }

    private Video withParts(Video video, List<String> parts) {
        Video result = new Video().setKind("youtube#video").setId(video.getId());
        // Only the medium thumbnail is set, where the real server also gives default and high
        // sizes.
        if (parts.contains("snippet"))
            result.setSnippet(video.getSnippet().clone().setThumbnails(new ThumbnailDetails().setMedium(
                    new Thumbnail().setUrl(baseUrl() + "thumbnails/" + video.getId() + ".png").setWidth(320L).setHeight(180L))));
        if (parts.contains("statistics"))
            result.setStatistics(video.getStatistics());
        if (parts.contains("contentDetails"))
            result.setContentDetails(video.getContentDetails());
        return result;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void sendJson(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
