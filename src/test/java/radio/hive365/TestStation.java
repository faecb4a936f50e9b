/*
 * Builds a temporary directory of test data and starts one shared Station over it in the static
 * initializer, so every test class that uses STATION or DIR talks to the same running server. The
 * data is four solid-colour 125 px PNGs, a schedule of three two-hour shows and a copied MP3, and
 * a first now-playing update is set before start. The public helpers build now-playing JSON and
 * file URLs that match this data, and await drains a queue until an element matches.
 */
package radio.hive365;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import radio.hive365.station.Station;

/** Starts the station replacement once, where the build's settings point (127.0.0.1:18365/18366), on data made here. */
public final class TestStation {
    public static final String KEY = "test-key";
    /**
     * Each image is filled with a single colour, so a test can tell which image a card shows by
     * sampling one pixel.
     */
    public static final Color ALPHA = Color.RED, BETA = Color.BLUE, BEEKEEPER = Color.YELLOW, ALBUM = Color.GREEN;
    public static final Path DIR;
    public static final Station STATION;

    static {
        try {
            DIR = Files.createTempDirectory("hive365-station");
            png("alpha.png", ALPHA);
            png("beta.png", BETA);
            png("beekeeper.png", BEEKEEPER);
            png("album.png", ALBUM);
            LocalDate today = LocalDate.now(ZoneOffset.UTC);
            // Two shows start today at 08:00 and 14:00 and one yesterday at 20:00, all in UTC, so
            // today's shows number two.
            Files.writeString(DIR.resolve("schedule.json"), "[" + show(1, "DJ Alpha", "alpha.png", "Morning Buzz", today, 8)
                    + "," + show(2, "DJ Beta", "beta.png", "Afternoon Hum", today, 14)
                    + "," + show(3, "DJ Gamma", "beta.png", "Yesterday Show", today.minusDays(1), 20) + "]");
            try (InputStream mp3 = TestStation.class.getResourceAsStream("/tone.mp3")) {
                Files.copy(mp3, DIR.resolve("tone.mp3"));
            }
            STATION = new Station(18365, 18366, KEY, DIR.resolve("schedule.json"), DIR.resolve("tone.mp3"), DIR);
            STATION.nowPlaying(np("DJ Alpha :: Morning Buzz", "First Song", "First Artist"));
            STATION.start();
            // A failure anywhere above is rethrown as ExceptionInInitializerError, which fails
            // every test that touches this class.
            Thread.sleep(300);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static void png(String name, Color color) throws IOException {
        BufferedImage image = new BufferedImage(125, 125, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 125; x++) for (int y = 0; y < 125; y++) image.setRGB(x, y, color.getRGB());
        ImageIO.write(image, "png", DIR.resolve(name).toFile());
    }

    private static String show(int id, String dj, String avatar, String title, LocalDate day, int hour) {
        // For hour 8 the start is 08:00 UTC in epoch seconds; the JSON carries it in seconds and
        // in milliseconds, and the end is 7200 s, two hours, later.
        long start = day.atTime(hour, 0).toEpochSecond(ZoneOffset.UTC);
        return String.format("{\"id\":%d,\"streamer\":{\"id\":%d,\"name\":\"%s\",\"avatar\":\"%s\"},\"show_title\":\"%s\","
                + "\"start_timestamp\":%d,\"start\":%d,\"end_timestamp\":%d,\"end\":%d,\"live\":false}",
                id, id, dj, file(avatar), title, start, start * 1000, start + 7200, (start + 7200) * 1000);
    }

    public static String file(String name) {
        return "http://127.0.0.1:18365/files/" + name;
    }

    /**
     * The streamer argument is the raw "DJ :: Show" text; live art is null and the album art
     * always points at album.png.
     */
    public static String np(String streamer, String title, String artist) {
        return String.format("{\"live\":{\"is_live\":true,\"streamer_name\":\"%s\",\"art\":null},"
                + "\"now_playing\":{\"song\":{\"title\":\"%s\",\"artist\":\"%s\",\"album\":\"Album\",\"art\":\"%s\"}}}",
                streamer, title, artist, file("album.png"));
    }

    /** Waits up to 10 s for an element that matches. */
    public static <T> T await(BlockingQueue<T> queue, Predicate<T> match) throws InterruptedException {
        // The deadline is fixed once and each poll waits only for the time left, at least 1 ms;
        // poll returns null at timeout, ending the loop, and items that don't match are consumed
        // and lost.
        long end = System.currentTimeMillis() + 10_000;
        for (T item; (item = queue.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null; ) {
            if (match.test(item)) return item;
        }
        throw new AssertionError("nothing matched within 10 s");
    }

    private TestStation() {
    }
}
