/*
 * Wraps one lavaplayer AudioPlayerManager, configured for HTTP sources, that creates players and
 * loads the fixed HiveAPI stream URL into a caller-supplied handler. The instance is built eagerly
 * by the private constructor, and the public field and getInstance return the same object.
 */
package radio.hive365.mc.common.audio.manager;

import com.sedmelluq.discord.lavaplayer.format.StandardAudioDataFormats;
import com.sedmelluq.discord.lavaplayer.player.AudioPlayer;
import com.sedmelluq.discord.lavaplayer.player.AudioPlayerManager;
import com.sedmelluq.discord.lavaplayer.player.DefaultAudioPlayerManager;
import com.sedmelluq.discord.lavaplayer.player.FunctionalResultHandler;
import com.sedmelluq.discord.lavaplayer.source.http.HttpAudioSourceManager;

import radio.hive365.api.HiveAPI;

public class LavaplayerManager {
    public static final LavaplayerManager instance = new LavaplayerManager();
    private AudioPlayerManager manager;

    private LavaplayerManager() {
        this.manager = new DefaultAudioPlayerManager();
        // Registering the HTTP source is what lets loadItem resolve the stream URL; the output
        // format makes decoded audio 16-bit signed big-endian PCM.
        manager.registerSourceManager(new HttpAudioSourceManager());
        manager.getConfiguration().setOutputFormat(StandardAudioDataFormats.DISCORD_PCM_S16_BE);
        // Lets audio filters be changed on a track that is already playing.
        manager.getConfiguration().setFilterHotSwapEnabled(true);
    }

    public AudioPlayer createPlayer() {
        // Players created here share the manager's configuration, including its output format.
        return manager.createPlayer();
    }

    public void startStream(FunctionalResultHandler handler) {
        // lavaplayer loads items asynchronously, so the handler's callbacks may run after
        // startStream returns and on another thread.
        manager.loadItem(
          HiveAPI.STREAM_URL,
          handler
        );
    }

    /**
     * @return Returns LavaplayerManager instance;
     */
    public static LavaplayerManager getInstance() {
        return instance;
    }
}
