/*
 * Subscribes a listener that puts each TrackChangeEvent's track and DJChangeEvent's DJ into one
 * queue, opens a HiveSocket to the test station, then drives now-playing updates through the
 * station and checks which events follow. The queue is static and shared, so the test clears it
 * between steps and uses await to skip entries it isn't looking for.
 */
package radio.hive365.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import hive.libs.com.google.common.eventbus.Subscribe;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import radio.hive365.TestStation;
import radio.hive365.api.event.DJChangeEvent;
import radio.hive365.api.event.TrackChangeEvent;

class HiveSocketTest {

    private static final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private static final Object listener = new Object() {
        @Subscribe
        void onTrack(TrackChangeEvent event) { events.add(event.track()); }

        @Subscribe
        void onDj(DJChangeEvent event) { events.add(event.dj()); }
    };

    @BeforeAll
    static void connect() {
        assertNotNull(TestStation.STATION);
        HiveEventManager.subscribe(listener);
        // The socket is not kept; events reach the listener through HiveEventManager.
        new HiveSocket();
    }

    @AfterAll
    static void disconnect() {
        HiveEventManager.unsubscribe(listener);
    }

    /** The colour of the art in a card (drawn at x 12, y 25, 125 px square). */
    private static Color art(BufferedImage card) {
        // Samples the pixel 60 px into the art, near its middle, which suffices because every
        // source image is one solid colour.
        return new Color(card.getRGB(12 + 60, 25 + 60));
    }

    private static BufferedImage png(byte[] data) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(data));
    }

    @Test
    void nowPlayingUpdatesPublishTheChangedTrackAndDj() throws Exception {
        // the connect message: DJ and track from the station's current update
        HiveAPI.HiveDJ alpha = (HiveAPI.HiveDJ) TestStation.await(events, e -> e instanceof HiveAPI.HiveDJ && ((HiveAPI.HiveDJ) e).dj().equals("DJ Alpha"));
        assertEquals("Morning Buzz", alpha.show());
        assertEquals(TestStation.ALPHA, art(alpha.djImage()));
        HiveAPI.HiveTrack first = (HiveAPI.HiveTrack) TestStation.await(events, e -> e instanceof HiveAPI.HiveTrack && ((HiveAPI.HiveTrack) e).title().equals("First Song"));
        assertEquals(TestStation.ALBUM, art(first.songImage()));
        assertEquals(700, png(first.songChangeData()).getWidth());
        assertEquals(175, png(first.songImageData()).getHeight());
        // Waiting then clearing drops any events still arriving from the connect, so they aren't
        // taken for responses to the next update.
        Thread.sleep(500);
        events.clear();

        // a new song by the same DJ: only the track, its names unescaped
        TestStation.STATION.nowPlaying(TestStation.np("DJ Alpha :: Morning Buzz", "Rock &amp; Roll", "&quot;The&quot; Band"));
        HiveAPI.HiveTrack track = (HiveAPI.HiveTrack) TestStation.await(events, e -> e instanceof HiveAPI.HiveTrack);
        assertEquals("Rock & Roll", track.title());
        assertEquals("\"The\" Band", track.artist());
        assertNull(events.poll(1, TimeUnit.SECONDS));

        // the same DJ and song again: nothing
        TestStation.STATION.nowPlaying(TestStation.np("DJ Alpha :: Morning Buzz", "Rock &amp; Roll", "&quot;The&quot; Band"));
        // The same streamer and song as before count as neither a DJ change nor a song change.
        assertNull(events.poll(1, TimeUnit.SECONDS));

        // a new DJ: the avatar from the schedule
        TestStation.STATION.nowPlaying(TestStation.np("DJ Beta :: Afternoon &amp; Hum", "Rock &amp; Roll", "&quot;The&quot; Band"));
        HiveAPI.HiveDJ beta = (HiveAPI.HiveDJ) TestStation.await(events, e -> e instanceof HiveAPI.HiveDJ);
        assertEquals("DJ Beta", beta.dj());
        assertEquals("Afternoon & Hum", beta.show());
        assertEquals(TestStation.BETA, art(beta.djChangeImage()));
        assertEquals(TestStation.BETA, art(png(beta.djImageData())));
        assertEquals(700, png(beta.djChangeData()).getWidth());

        // no DJ: the Beekeeper
        TestStation.STATION.nowPlaying(TestStation.np("", "Rock &amp; Roll", "&quot;The&quot; Band"));
        HiveAPI.HiveDJ beekeeper = (HiveAPI.HiveDJ) TestStation.await(events, e -> e instanceof HiveAPI.HiveDJ);
        assertEquals("The Beekeeper", beekeeper.dj());
        assertEquals("Keepin' Ya Buzzin'", beekeeper.show());
        assertEquals(TestStation.BEEKEEPER, art(beekeeper.djImage()));

        // a DJ without a show
        TestStation.STATION.nowPlaying(TestStation.np("DJ Beta", "Rock &amp; Roll", "&quot;The&quot; Band"));
        HiveAPI.HiveDJ noShow = (HiveAPI.HiveDJ) TestStation.await(events, e -> e instanceof HiveAPI.HiveDJ);
        assertEquals("DJ Beta", noShow.dj());
        assertEquals("", noShow.show());
    }
}
