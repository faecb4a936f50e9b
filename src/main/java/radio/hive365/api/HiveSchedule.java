/*
 * Holds a list of broadcasts and renders those starting on the current UTC date into an image
 * through ArtUtils, which getImageData then encodes as PNG bytes. getImage caches its first
 * rendering in a field, so later calls return that same image even after the date changes. image()
 * returns the cache without rendering and stays null until getImage has run. HiveBroadcast and
 * Streamer expose their fields only through accessors, and getSlot formats a broadcast's start and
 * end as UTC times.
 */
package radio.hive365.api;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HiveSchedule {

    private static final Logger log = LoggerFactory.getLogger(HiveSchedule.class);
    /**
     * Shared by every getSlot call; the pattern yields 24-hour times such as 09:05.
     */
    private static final DateTimeFormatter format = new DateTimeFormatterBuilder().appendPattern("HH:mm").toFormatter();

    private final List<HiveBroadcast> broadcasts;
    private BufferedImage image;

    public BufferedImage getImage() {
        if (image != null) return image;
        LocalDate now = LocalDate.now(ZoneId.of("UTC"));
        // Only the start instant is tested: a broadcast starting 23:30 UTC yesterday is left out
        // even if it ends today.
        image = ArtUtils.drawSchedule(broadcasts.stream()
                .filter(bc -> LocalDate.ofInstant(bc.start.toInstant(), ZoneId.of("UTC")).isEqual(now))
                .collect(Collectors.toList()));
        return image;
    }

    public byte[] getImageData() {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            ImageIO.write(getImage(), "png", baos);
            return baos.toByteArray();
        } catch (IOException e) {
            log.error("Failed to convert image data", e);
            // Returns null when encoding fails, so callers must handle a missing result.
            return null;
        }
    }

    public List<HiveBroadcast> broadcasts() { return broadcasts; }
    public BufferedImage image() { return image; }

    public HiveSchedule(List<HiveBroadcast> broadcasts) {
        this.broadcasts = broadcasts;
    }

    public static class HiveBroadcast {

        private int id;
        private Streamer streamer;
        private String show_title;
        private int start_timestamp;
        private Date start;
        private int end_timestamp;
        private Date end;
        private boolean live;

        /**
         * Both ends are shown in UTC, e.g. 14:00Z to 16:00Z gives "14:00 - 16:00"; a null start or
         * end throws.
         */
        public String getSlot() {
            return format.format(start.toInstant().atOffset(ZoneOffset.UTC)) + " - " + format.format(end.toInstant().atOffset(ZoneOffset.UTC));
        }

        public int id() { return id; }
        public Streamer streamer() { return streamer; }
        public String show_title() { return show_title; }
        public int start_timestamp() { return start_timestamp; }
        public Date start() { return start; }
        public int end_timestamp() { return end_timestamp; }
        public Date end() { return end; }
        public boolean live() { return live; }

        public static class Streamer {

            private int id;
            private String name;
            private String avatar;

            public int id() { return id; }
            public String name() { return name; }
            public String avatar() { return avatar; }
        }
    }
}
