/*
 * Plays the Lavaplayer stream on the local sound device from a background thread. startPlayback
 * starts a thread that runs run(), which builds a player with an equalizer, asks the manager to
 * load the stream, wraps the player as a PCM input stream and copies chunks into a SourceDataLine
 * until interrupted or the stream ends. After that, destroy() releases the stream, line and
 * player. stopPlayback calls destroy() from the caller's thread and waits for the playback thread.
 * The volume field outlives each player, so mute, unmute and new players share it.
 */
package radio.hive365.mc.common.audio.player;

import com.sedmelluq.discord.lavaplayer.filter.equalizer.EqualizerFactory;
import com.sedmelluq.discord.lavaplayer.format.AudioPlayerInputStream;
import com.sedmelluq.discord.lavaplayer.format.StandardAudioDataFormats;
import com.sedmelluq.discord.lavaplayer.player.AudioPlayer;
import com.sedmelluq.discord.lavaplayer.player.FunctionalResultHandler;
import com.sedmelluq.discord.lavaplayer.player.event.AudioEvent;
import com.sedmelluq.discord.lavaplayer.player.event.AudioEventListener;
import com.sedmelluq.discord.lavaplayer.player.event.TrackEndEvent;
import com.sedmelluq.discord.lavaplayer.player.event.TrackExceptionEvent;
import com.sedmelluq.discord.lavaplayer.player.event.TrackStartEvent;
import com.sedmelluq.discord.lavaplayer.player.event.TrackStuckEvent;

import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import radio.hive365.mc.common.audio.HiveRadioPlayer;
import radio.hive365.mc.common.audio.manager.LavaplayerManager;

public class LavaDirectPlayer extends HiveRadioPlayer implements Runnable, AudioEventListener {
    private AudioPlayer player;
    private AudioInputStream stream;
    private SourceDataLine line;
    /**
     * Static, so every instance shares one playback thread reference; startPlayback replaces it
     * and destroy() sets it to null.
     */
    private static Thread thread;

    /**
     * Gain per equalizer band index 0 to 14, applied in order in createStreamEnvironment; the
     * values mirror around the middle band, which is 0.
     */
    float[] bands = new float[]{
            0.075f,  0.0375f, 0.03f,   0.022499999f,  0f,
            -0.015f, -0.022499999f, -0.0375f, -0.022499999f, -0.015f,
            0f,      0.022499999f, 0.03f,   0.0375f,  0.075f
    };

    /**
     * Starts at 0, so a new player is silent until setVolume is called, because each new player is
     * given this value.
     */
    int volume = 0;

    @Override
    public void startPlayback() {
        log.info("Starting stream playback");

        thread = new Thread(this, "Hive365-RadioSource");
        thread.start();
    }

    @Override
    public void stopPlayback() {
        // Kept in a local because destroy() nulls the static field before the join below.
        Thread playing = thread;
        destroy();

        // let the playback thread finish its own teardown before anything new starts
        try {
            // Waits at most 5000 ms; if interrupted, the interrupt flag is restored for the
            // caller.
            if(playing != null) playing.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public boolean isPlaying() {
        // True only with a live, uninterrupted thread and a player that has a track loaded.
        return thread != null && thread.isAlive() && !thread.isInterrupted() && player != null && player.getPlayingTrack() != null;
    }

    @Override
    public boolean isMuted() {
        // Having no player counts as muted.
        return player == null || player.getVolume() == 0;
    }

    @Override
    public void mute() {
        log.info("Muting stream playback");

        if(player != null) {
            // Saves the current level so unmute can put it back.
            this.volume = player.getVolume();
            player.setVolume(0);
        }
    }

    @Override
    public void unmute() {
        log.info("Un-muting stream playback");

        if(player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public int getVolume() {
        return this.volume;
    }

    @Override
    public void setVolume(int volume) {
        if(player != null) {
            // The player gets a clamped value, e.g. 150 becomes 100 and -5 becomes 0, but the
            // field below keeps the raw value, which getVolume returns and the next player
            // receives.
            player.setVolume(Math.min(Math.max(0, volume), 100));
        }

        this.volume = volume;

        log.info("Setting playback volume to {}%", this.volume);
    }

    private void createStreamEnvironment() throws LineUnavailableException, IOException {
        log.info("Creating stream environment");
        log.info("Create player instance");
        // Runs on the playback thread, so the player exists only while that thread is working.
        player = LavaplayerManager.getInstance().createPlayer();
        player.setVolume(volume);

        // Set up equalizer
        EqualizerFactory eqFactory = new EqualizerFactory();

        for(int i = 0; i < bands.length; i++) {
            eqFactory.setGain(i, bands[i]);
        }

        player.setFilterFactory(eqFactory);
        player.addListener(this);

        // A single track goes straight to playTrack; a playlist, no match or a load failure is
        // only logged, and then nothing is played.
        LavaplayerManager.getInstance().startStream(new FunctionalResultHandler(
          player::playTrack,
          playlist -> log.warn("We got a playlist? This is unexpected!"),
          () -> log.warn("Failed to find Hive365 audio stream"),
          e -> log.error("Failed to load stream", e)
        ));

        log.info("Creating audio stream");
        stream = AudioPlayerInputStream.createStream(player, StandardAudioDataFormats.DISCORD_PCM_S16_BE, 1000L, true);

        // Create line and take constraints from uncompressed audio stream
        DataLine.Info lineInfo = new DataLine.Info(SourceDataLine.class, stream.getFormat());
        // The line is built from the stream's own format, so bytes are written without conversion.
        line = (SourceDataLine) AudioSystem.getLine(lineInfo);
        line.open(stream.getFormat());
        line.start();
        log.info("Streaming to local audio device {}", line.getLineInfo());

        // Blocks the playback thread until the copy loop ends.
        executeStreamCopy();
    }

    private void executeStreamCopy() throws IOException {
        // Sized to the format's maximum chunk, so any single read fits in the buffer.
        byte[] buffer = new byte[StandardAudioDataFormats.DISCORD_PCM_S16_BE.maximumChunkSize()];
        int chunkSize;

        // Stops on interrupt or when read returns 0 or -1; Thread.interrupted() also clears the
        // flag.
        while(!Thread.interrupted() && (chunkSize = stream.read(buffer)) > 0) {
            line.write(buffer, 0, chunkSize);
        }

        log.info("Audio playback terminated");
    }

    @Override
    public void run() {
        try {
            createStreamEnvironment();
        } catch (Exception e) {
            log.error("Stream playback failed", e);
        }

        // Runs after both a normal end and an exception, so resources are released either way.
        destroy();
    }

    @Override
    public void reset() {
        // Stopping first means the old thread has up to five seconds to finish before the new one
        // starts.
        stopPlayback();
        startPlayback();
    }

    /**
     * Synchronized because both the playback thread and a stopPlayback caller can call it; the
     * null checks make a second call do nothing.
     */
    private synchronized void destroy() {
        if(stream != null) {
            try {
                stream.close();
                log.info("Lavaplayer playback terminated");
            } catch (IOException e) {
                // Do nothing...
            }

            stream = null;
        }

        if(line != null) {
            // Drain lets buffered audio finish playing before the line is stopped and closed.
            line.drain();
            line.stop();
            line.close();
            log.info("Audio playback terminated");
            line = null;
        }

        if(player != null) {
            player.destroy();
            log.info("Player instance destroyed");
            player = null;
        }

        thread = null;
    }

    /**
     * Implementation of AudioEventListener to listen for track events specifically
     * @param event the audio event
     */
    @Override
    public void onEvent(AudioEvent event) {
        // Events are only logged; other event types are ignored.
        if (event instanceof TrackStartEvent) {
            TrackStartEvent start = (TrackStartEvent) event;
            log.info("(AudioPlayer) started track {}", start.track.getIdentifier());
        } else if (event instanceof TrackEndEvent) {
            TrackEndEvent end = (TrackEndEvent) event;
            log.info("(AudioPlayer) track ended {}", end.track.getIdentifier());
        } else if (event instanceof TrackStuckEvent) {
            TrackStuckEvent stuck = (TrackStuckEvent) event;
            log.info("(AudioPlayer) track stuck for {}ms {}", stuck.thresholdMs, stuck.track.getIdentifier());
        } else if(event instanceof TrackExceptionEvent) {
            TrackExceptionEvent exception = (TrackExceptionEvent) event;
            log.error("(AudioPlayer) exception during track playback", exception.exception);
        }
    }

    /**
     * Returns null whenever no playback environment has been created.
     */
    public AudioPlayer getPlayer() {
        return player;
    }
}
