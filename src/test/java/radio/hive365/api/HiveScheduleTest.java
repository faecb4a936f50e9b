/*
 * Checks that HiveAPI.schedule keeps its first result, parses the station's shows and renders
 * today's shows to an image.
 */
package radio.hive365.api;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import radio.hive365.TestStation;

class HiveScheduleTest {

    @Test
    void scheduleIsFetchedOnceAndDrawsTodaysShows() throws Exception {
        Path file = TestStation.DIR.resolve("schedule.json");
        String original = Files.readString(file);
        HiveSchedule schedule = HiveAPI.schedule();
        // Emptying the file while asking again proves the second call reuses the stored result;
        // finally restores the file for other tests on the shared station.
        try {
            Files.writeString(file, "[]");
            assertSame(schedule, HiveAPI.schedule());
        } finally {
            Files.writeString(file, original);
        }

        List<HiveSchedule.HiveBroadcast> shows = schedule.broadcasts();
        assertEquals(3, shows.size());
        assertEquals("DJ Alpha", shows.get(0).streamer().name());
        assertEquals("Morning Buzz", shows.get(0).show_title());
        // The 08:00 start plus the 7200 s span gives the slot text.
        assertEquals("08:00 - 10:00", shows.get(0).getSlot());

        // two of the three shows are today's: one row of two
        BufferedImage image = schedule.getImage();
        assertEquals(700, image.getWidth());
        // Height is 105 px plus one 125 px row for today's two shows, and the encoded PNG decodes
        // to the same 700 by 230.
        assertEquals(105 + 125, image.getHeight());
        BufferedImage png = ImageIO.read(new ByteArrayInputStream(schedule.getImageData()));
        assertArrayEquals(new int[] {700, 230}, new int[] {png.getWidth(), png.getHeight()});
    }
}
