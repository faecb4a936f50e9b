package radio.hive365.mc.common.audio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class HiveRadioPlayer {
    protected static final Logger log = LoggerFactory.getLogger(HiveRadioPlayer.class);

    /**
     * Starts music playback
     */
    public abstract void startPlayback();

    /**
     * Stops music playback
     */
    public abstract void stopPlayback();

    /**
     * @return whether audio is currently being played.
     */
    public abstract boolean isPlaying();

    /**
     * @return whether the audio is muted
     */
    public abstract boolean isMuted();

    /**
     * Mutes the player. Can be un-muted with unmute();
     */
    public abstract void mute();

    /**
     * Un-mutes the player to its previous level. Typically will be used
     * in conjunction with mute();
     */
    public abstract void unmute();

    /**
     * Sets the volume of the music player. Valid numbers are in range 0-100.
     * @param volume the target audio level
     */
    public abstract void setVolume(int volume);

    /**
     * Retrieves the current known volume of the player. Valid numbers are in range 0-100.
     * @return the current audio level
     */
    public abstract int getVolume();

    /**
     * Resets the player's state and reinitialises the local environment
     */
    public abstract void reset();
}
