/*
 * Keeps four image textures for the current track and DJ, refreshing them lazily. Change events
 * only raise flags. The next overlay pre-render event runs updateTextures, which creates each
 * texture on first use, otherwise swaps its image, then binds it and clears the flag. The same
 * pass recomputes the scale factor. Getters return null until a change has been handled while the
 * API reports a current track or DJ.
 */
package radio.hive365.mc.common.gui.texture;

import hive.libs.com.google.common.eventbus.Subscribe;

import radio.hive365.api.HiveAPI;
import radio.hive365.api.HiveEventManager;
import radio.hive365.api.event.DJChangeEvent;
import radio.hive365.api.event.TrackChangeEvent;
import radio.hive365.gui.event.minecraft.OverlayPreRenderEvent;
import radio.hive365.mc.common.Hive365;
import radio.hive365.mc.common.interfaces.IMinecraftClient;

public class TextureManager {

    private final IMinecraftClient client;
    private Texture songInfo;
    private Texture songVote;
    private Texture djInfo;
    private Texture djVote;
    /**
     * Dirty flags set by the event handlers and cleared in updateTextures, so texture work happens
     * only during overlay pre-render.
     */
    private boolean djChange;
    private boolean songChange;
    private float scaleFactor = 1.0F;

    public TextureManager()
    {
        client = Hive365.client();
        // Registers this instance so the @Subscribe methods below receive events.
        HiveEventManager.subscribe(this);
    }

    private void updateTextures() {
        // get a scaling factor to use as the size factor
        // no higher than 1, no lower than .55 (because of how the images are drawn)
        scaleFactor = (float) Math.min(1, Math.max(0.55, client.windowScaleFactor() / 5.0));

        // update song image + texture
        if (songChange && HiveAPI.currentTrack() != null)
        {
            HiveAPI.HiveTrack track = HiveAPI.currentTrack();
            if (songInfo == null)
                songInfo = new Texture(track.songImage());
            else
                songInfo.setTexture(track.songImage());
            songInfo.bind();

            if (songVote == null)
                songVote = new Texture(track.songChangeImage());
            else
                songVote.setTexture(track.songChangeImage());
            songVote.bind();
        }
        // Cleared even when there was no current track, so a change seen while currentTrack() is
        // null waits for another TrackChangeEvent.
        songChange = false;

        if (djChange && HiveAPI.currentDJ() != null)
        {
            HiveAPI.HiveDJ dj = HiveAPI.currentDJ();
            if (djInfo == null)
                djInfo = new Texture(dj.djImage());
            else
                djInfo.setTexture(dj.djImage());
            djInfo.bind();

            if (djVote == null)
                djVote = new Texture(dj.djChangeImage());
            else
                djVote.setTexture(dj.djChangeImage());
            djVote.bind();
        }
        djChange = false;
    }

    @Subscribe
    private void onOverlayPreRender(OverlayPreRenderEvent event) {
        updateTextures();
    }

    @Subscribe
    private void onSongChange(TrackChangeEvent event) {
        songChange = true;
    }

    @Subscribe
    private void onDjChange(DJChangeEvent event) {
        djChange = true;
    }

    // force function-like getters so that it can be used in the syntax of Texture != null && Texture.call()
    public Texture songInfo() { return songInfo; }
    public Texture songVote() { return songVote; }
    public Texture djInfo() { return djInfo; }
    public Texture djVote() { return djVote; }

    public float scaleFactor() { return scaleFactor; }
}
