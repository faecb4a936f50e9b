/*
 * Checks LavaDirectPlayer by reading back the raw PCM that the audio device writes to a file sink,
 * and judging loudness from it. level() measures the most recent audio, sinkSize() shows whether
 * writing has stopped, and awaitPlaying() polls until playback starts. Each test starts playback
 * at volume 100, waits for it, and then acts on the running player. The AfterEach stop leaves the
 * sink silent for the next test.
 */
package radio.hive365.mc.common.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import radio.hive365.TestStation;
import radio.hive365.mc.common.audio.player.LavaDirectPlayer;

/** Plays the station replacement's stream into ALSA's default device, a file sink (see README). */
public class LavaDirectPlayerTest {

    public static final Path SINK = Path.of("/tmp/hive365-sink.raw");

    private final LavaDirectPlayer player = new LavaDirectPlayer();

    @BeforeAll
    static void station() {
        // Reading TestStation.STATION initializes that class, so its static setup runs before any
        // test starts the player.
        assertNotNull(TestStation.STATION);
    }

    @AfterEach
    void stop() {
        player.stopPlayback();
    }

    /** RMS level of the last four seconds written to the sink: two loops of the stream's MP3, 16-bit little-endian stereo at 48 kHz as the line writes it. */
    public static double level() throws Exception {
        // The pause lets the sink fill with audio produced after the caller's last change, such as
        // a mute or a volume step.
        Thread.sleep(1500);
        try (RandomAccessFile sink = new RandomAccessFile(SINK.toFile(), "r")) {
            // 4 seconds × 48000 frames × 4 bytes per frame (2 channels × 2 bytes) = 768000 bytes.
            byte[] pcm = new byte[4 * 48000 * 4];
            sink.seek(Math.max(0, sink.length() - pcm.length));
            sink.readFully(pcm);
            double sum = 0;
            for (int i = 0; i < pcm.length; i += 2) {
                // Little-endian: the second byte is the high one, the first is masked so it does
                // not sign-extend, and the short cast restores the sign.
                short sample = (short) ((pcm[i + 1] << 8) | (pcm[i] & 0xFF));
                sum += sample * (double) sample;
            }
            // Both channels count as samples, so the divisor is bytes / 2, e.g. 384000; a
            // full-scale sine would give about 23170.
            return Math.sqrt(sum / (pcm.length / 2.0));
        }
    }

    public static long sinkSize() throws IOException {
        return Files.exists(SINK) ? Files.size(SINK) : 0;
    }

    public static void awaitPlaying(HiveRadioPlayer player) throws InterruptedException {
        // 100 tries × 100 ms waits up to ten seconds before the assertion fails.
        for (int i = 0; i < 100 && !player.isPlaying(); i++) Thread.sleep(100);
        assertTrue(player.isPlaying());
    }

    @Test
    void streamPlaysToTheSinkUntilStopped() throws Exception {
        player.setVolume(100);
        player.startPlayback();
        awaitPlaying(player);
        assertTrue(level() > 1000);

        player.stopPlayback();
        assertFalse(player.isPlaying());
        // After stop the sink must not grow for a second, which shows that nothing is written any
        // more.
        long size = sinkSize();
        Thread.sleep(1000);
        assertEquals(size, sinkSize());
    }

    @Test
    void muteVolumeAndResetActOnWhatIsPlaying() throws Exception {
        player.setVolume(100);
        player.startPlayback();
        awaitPlaying(player);
        double full = level();

        player.mute();
        assertTrue(player.isMuted());
        assertTrue(level() < 1, "muted");
        player.unmute();
        assertEquals(100, player.getVolume());
        // Unmuting must restore the earlier loudness within 10%.
        assertEquals(full, level(), full * 0.1);

        player.setVolume(30);
        assertTrue(level() < full * 0.6, "quieter");

        // reset restarts playback but must keep the volume of 30 set before it.
        player.reset();
        awaitPlaying(player);
        assertEquals(30, player.getVolume());
        assertTrue(level() > 100);
    }
}
