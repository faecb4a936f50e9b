/*
 * Static client for the Hive365 backend. It keeps process-wide state: an optional API key, the
 * current track and DJ, and a cached schedule. track and dj store a value and then publish a
 * change event. The rating, shoutout and song-request methods build a JSON body, send it through
 * request(endpoint), which picks the key-secured path once secure has been called, and pass it to
 * execute, which retries. schedule() fetches and parses the public schedule at most once every ten
 * minutes. Nested classes carry the HTTP result and the track and DJ data, with PNG encoding
 * helpers.
 */
package radio.hive365.api;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import dev.failsafe.Failsafe;
import dev.failsafe.RetryPolicy;

import hive.libs.com.google.common.base.Preconditions;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import radio.hive365.api.event.DJChangeEvent;
import radio.hive365.api.event.TrackChangeEvent;
import radio.hive365.api.interfaces.HivePlatform;
import radio.hive365.api.interfaces.HiveUser;

public abstract class HiveAPI {

    private static final Logger log = LoggerFactory.getLogger(HiveAPI.class);

    /**
     * These endpoints can be overridden with system properties, but only before the class loads,
     * since they are read once during static initialisation.
     */
    public static final String BACKEND = System.getProperty("hive365.backend", "https://backend.hive365.radio");
    public static final String SCHEDULE_URL = System.getProperty("hive365.schedule", "https://data.hive365.radio/schedule");
    public static final String STREAM_URL = System.getProperty("hive365.stream", "https://stream.hive365.radio/listen/hive365/radio.mp3");
    public static final String BEEKEEPER_AVATAR = System.getProperty("hive365.beekeeper", "https://stream.hive365.radio/api/station/hive365/streamer/0/art");
    public static final String DEFAULT_AVATAR = "https://hive365.radio/img/team/default_avatar.jpg";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by every call: a whole call, including retries inside OkHttp, is capped at 10
     * seconds, and so is each socket read.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .callTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * A null token means unsecured mode; secure(null) switches back to it.
     */
    private static String token = null;
    private static HiveTrack currentTrack;
    private static HiveDJ currentDJ;

    private static HiveSchedule schedule = new HiveSchedule(List.of());
    /**
     * Starts at 0, so the first schedule() call always fetches.
     */
    private static long nextScheduleFetch;

    public static void secure(String token) { HiveAPI.token = token; }
    public static boolean secured() { return token != null; }

    /**
     * The field is set before publishing, so currentTrack() already returns the new track when the
     * event goes out.
     */
    public static void track(HiveTrack track) {
        currentTrack = track;
        HiveEventManager.publish(new TrackChangeEvent(currentTrack));
    }

    public static void dj(HiveDJ dj) {
        currentDJ = dj;
        HiveEventManager.publish(new DJChangeEvent(currentDJ));
    }

    /**
     * The endpoint must start with "/", otherwise IllegalArgumentException is thrown. When
     * secured, "/shoutout" becomes BACKEND + "/key-secure/shoutout" and gets the X-API-KEY header.
     */
    private static Request.Builder request(String endpoint) {
        Preconditions.checkArgument(endpoint.startsWith("/"), "Malformed endpoint");
        Request.Builder request = new Request.Builder()
                .url(BACKEND + (secured() ? "/key-secure" + endpoint : endpoint));
        request.addHeader("User-Agent", "Hive365-Java");
        if (secured()) request.addHeader("X-API-KEY", token);

        return request;
    }

    /**
     * Up to three attempts in total, retried only when an exception is thrown. A non-200 status is
     * returned as is and not retried. Only the status code and reason phrase are kept, and the
     * body is discarded when the response closes.
     */
    private static HiveResponse execute(Request request) {
        RetryPolicy<Object> policy = RetryPolicy.builder()
                .handle(Exception.class)
                .withMaxAttempts(3)
                .build();

        return Failsafe.with(policy).get(() -> {
            try (Response response = CLIENT.newCall(request).execute()) {
                return new HiveResponse(response.code(), response.message());
            }
        });
    }

    /**
     * synchronized so concurrent callers wait for one fetch rather than each fetching. Inside the
     * ten-minute window the cached schedule is returned untouched.
     */
    public static synchronized HiveSchedule schedule() {
        long now = System.currentTimeMillis();
        if (now < nextScheduleFetch) return schedule;

        RetryPolicy<Object> policy = RetryPolicy.builder()
                .handle(Exception.class)
                .withMaxAttempts(3)
                .build();

        // If all three attempts fail, the exception reaches the caller, and both schedule and
        // nextScheduleFetch keep their old values, so the next call tries again.
        return schedule = Failsafe.with(policy).get(() -> {
            Request request = new Request.Builder().url(SCHEDULE_URL).build();

            try (Response response = CLIENT.newCall(request).execute()) {
                Preconditions.checkNotNull(response.body(), "Response body is null");
                ObjectMapper mapper = new ObjectMapper();
                // Lets Jackson fill fields of any visibility, so the broadcast type can be bound
                // without setters.
                mapper.setVisibility(mapper.getSerializationConfig().getDefaultVisibilityChecker().withFieldVisibility(JsonAutoDetect.Visibility.ANY));

                String body = response.body().string();
                HiveSchedule.HiveBroadcast[] shows = mapper.readValue(body, HiveSchedule.HiveBroadcast[].class);
                HiveSchedule sched = new HiveSchedule(Arrays.asList(shows));

                // Set only after a successful parse, and measured from the time the call began
                // rather than the time the fetch finished.
                nextScheduleFetch = now + TimeUnit.MINUTES.toMillis(10);
                log.info("Successfully pulled new schedule changes");
                return sched;
            }
        });
    }

    /**
     * POSTs {"type":"CHOON","name":...,"source":...} to /rating/song; poon sends the same with
     * "POON".
     */
    public static HiveResponse choon(HiveUser user, HivePlatform platform) {
        Request.Builder builder = request("/rating/song");
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode root = mapper.createObjectNode();
        root.put("type", "CHOON");
        root.put("name", user.getName());
        root.put("source", platform.getName());
        builder.post(RequestBody.create(root.toString(), JSON));

        return execute(builder.build());
    }

    public static HiveResponse poon(HiveUser user, HivePlatform platform) {
        Request.Builder builder = request("/rating/song");
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode root = mapper.createObjectNode();
        root.put("type", "POON");
        root.put("name", user.getName());
        root.put("source", platform.getName());
        builder.post(RequestBody.create(root.toString(), JSON));

        return execute(builder.build());
    }

    /**
     * Streamer rating carries no type field, only who rated it and from which platform.
     */
    public static HiveResponse djftw(HiveUser user, HivePlatform platform) {
        Request.Builder builder = request("/rating/streamer");
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode root = mapper.createObjectNode();
        root.put("name", user.getName());
        root.put("source", platform.getName());
        builder.post(RequestBody.create(root.toString(), JSON));

        return execute(builder.build());
    }

    /**
     * Uses PUT, not POST, with the text under "message".
     */
    public static HiveResponse shoutout(HiveUser user, HivePlatform platform, String shoutout) {
        Request.Builder builder = request("/shoutout");
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode root = mapper.createObjectNode();
        root.put("name", user.getName());
        root.put("source", platform.getName());
        root.put("message", shoutout);
        builder.put(RequestBody.create(root.toString(), JSON));

        return execute(builder.build());
    }

    /**
     * Overloads the private request(String); this one builds a PUT to /songrequest with the song
     * under "songName".
     */
    public static HiveResponse request(HiveUser user, HivePlatform platform, String song) {
        Request.Builder builder = request("/songrequest");
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode root = mapper.createObjectNode();
        root.put("name", user.getName());
        root.put("source", platform.getName());
        root.put("songName", song);
        builder.put(RequestBody.create(root.toString(), JSON));

        return execute(builder.build());
    }

    public static HiveTrack currentTrack() { return currentTrack; }
    public static HiveDJ currentDJ() { return currentDJ; }

    /**
     * success() is true only for 200, so other 2xx codes such as 201 or 204 count as failures to
     * callers.
     */
    public static class HiveResponse {
        private final int statusCode;
        private final String message;

        public boolean success() {
            return statusCode == HttpURLConnection.HTTP_OK;
        }

        public HiveResponse(int statusCode, String message) {
            this.statusCode = statusCode;
            this.message = message;
        }

        public int statusCode() { return statusCode; }
        public String message() { return message; }
    }

    public static class HiveTrack {

        private final String title;
        private final String artist;
        private final String albumUrl;
        private final BufferedImage songChangeImage;
        private final BufferedImage songImage;

        /**
         * Re-encodes the image as PNG on every call and returns null only when ImageIO reports an
         * IOException.
         */
        public byte[] songChangeData() {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                ImageIO.write(songChangeImage, "png", baos);
                return baos.toByteArray();
            } catch (IOException e) {
                log.error("Failed to convert image data", e);
                return null;
            }
        }

        public byte[] songImageData() {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                ImageIO.write(songImage, "png", baos);
                return baos.toByteArray();
            } catch (IOException e) {
                log.error("Failed to convert image data", e);
                return null;
            }
        }

        /**
         * Prints only the title and artist; the URL and images are left out.
         */
        @Override
        public String toString() {
            return "HiveTrack{" +
                    "title='" + title + '\'' +
                    ", artist='" + artist + '\'' +
                    '}';
        }

        public HiveTrack(String title, String artist, String albumUrl, BufferedImage songChangeImage, BufferedImage songImage) {
            this.title = title;
            this.artist = artist;
            this.albumUrl = albumUrl;
            this.songChangeImage = songChangeImage;
            this.songImage = songImage;
        }

        public String title() { return title; }
        public String artist() { return artist; }
        public String albumUrl() { return albumUrl; }
        public BufferedImage songChangeImage() { return songChangeImage; }
        public BufferedImage songImage() { return songImage; }
    }

    /**
     * Fields are assigned only in the constructor; the data helpers encode the stored images to
     * PNG on each call.
     */
    public static class HiveDJ {

        private String dj;
        private String show;
        private BufferedImage djImage;
        private BufferedImage djChangeImage;

        public byte[] djChangeData() {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                ImageIO.write(djChangeImage, "png", baos);
                return baos.toByteArray();
            } catch (IOException e) {
                log.error("Failed to convert image data", e);
                return null;
            }
        }

        public byte[] djImageData() {
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                ImageIO.write(djImage, "png", baos);
                return baos.toByteArray();
            } catch (IOException e) {
                log.error("Failed to convert image data", e);
                return null;
            }
        }

        @Override
        public String toString() {
            return "HiveDJ{" +
                    "dj='" + dj + '\'' +
                    ", show='" + show + '\'' +
                    '}';
        }

        public String dj() { return dj; }
        public String show() { return show; }
        public BufferedImage djImage() { return djImage; }
        public BufferedImage djChangeImage() { return djChangeImage; }

        public HiveDJ(String dj, String show, BufferedImage djImage, BufferedImage djChangeImage) {
            this.dj = dj;
            this.show = show;
            this.djImage = djImage;
            this.djChangeImage = djChangeImage;
        }
    }
}
