/*
 * Draws a small translucent ImGui overlay for the radio and tracks when the song or DJ last
 * changed. Change events from HiveEventManager stamp a time and re-enable voting; draw() then
 * picks one of two layouts each frame. When the GUI is not focused and the cursor is locked, it
 * shows images, plus a countdown bar for 15 seconds after each change. Otherwise it shows the full
 * song and DJ menus, with player controls, vote buttons and buttons that open the request or
 * shout-out screens.
 */
package radio.hive365.mc.common.gui.screen;

import hive.libs.com.google.common.eventbus.Subscribe;

import imgui.ImGui;
import imgui.ImVec2;
import imgui.flag.ImGuiCond;
import imgui.flag.ImGuiSliderFlags;
import imgui.flag.ImGuiWindowFlags;

import java.awt.image.BufferedImage;

import radio.hive365.api.HiveAPI;
import radio.hive365.api.HiveEventManager;
import radio.hive365.api.event.DJChangeEvent;
import radio.hive365.api.event.TrackChangeEvent;
import radio.hive365.mc.common.Hive365;
import radio.hive365.mc.common.audio.HiveRadioPlayer;
import radio.hive365.mc.common.gui.HiveGuiController;
import radio.hive365.mc.common.gui.texture.Texture;
import radio.hive365.mc.common.gui.texture.TextureManager;
import radio.hive365.mc.common.gui.utils.GuiUtils;
import radio.hive365.mc.common.interfaces.IMinecraftClient;

public class HiveOverlay extends HiveScreen {

    /**
     * Height in pixels shared by every button drawn in the menus.
     */
    private static final int ELEMENT_HEIGHT = 20;

    /**
     * Milliseconds after a song or DJ change during which the vote countdown is shown.
     */
    private static final int VOTE_TIMEOUT = 15000;

    private long lastSongChange;
    private long lastDjChange;

    /**
     * Set after a vote so the vote buttons stay disabled until the next change event clears the
     * flag.
     */
    private boolean songReact;
    private boolean djReact;

    private IMinecraftClient client = Hive365.client();

    public HiveOverlay() {
        // Registers the @Subscribe methods below, so the change timestamps stay at zero until the
        // first event arrives.
        HiveEventManager.subscribe(this);
    }

    @Override
    public void draw() {
        if(!enabled) return;
        TextureManager textures = Hive365.textureManager();
        HiveGuiController controller = Hive365.guiController();

        long now = System.currentTimeMillis();

        // Treated as focused when the GUI controller has focus or the game has released the
        // cursor, so the menus are interactive.
        boolean focused = controller.focused() || !client.cursorLocked();

        Texture djTexture = null;

        // Countdowns only run unfocused; for example, 6000 ms after a track change with the cursor
        // locked, tickSong is true and the vote image is shown.
        boolean tickSong = now - lastSongChange < VOTE_TIMEOUT && !focused;
        boolean tickDj = now - lastDjChange < VOTE_TIMEOUT && !focused;
        Texture songTexture = tickSong ? textures.songVote() : textures.songInfo();

        // Left null when unfocused and outside the DJ window, so nothing is drawn for the DJ in
        // that case.
        if(tickDj) djTexture = textures.djVote();
        else if(focused) djTexture = textures.djInfo();

        // FirstUseEver applies the position only once, so the user can move the window afterwards.
        ImGui.setNextWindowPos(10,10, ImGuiCond.FirstUseEver);
        ImGui.setNextWindowBgAlpha(0.25F);
        ImGui.setItemAllowOverlap();

        // begin overlay window
        if (ImGui.begin("Song", ImGuiWindowFlags.NoTitleBar | ImGuiWindowFlags.NoResize | ImGuiWindowFlags.NoScrollbar | ImGuiWindowFlags.NoCollapse | ImGuiWindowFlags.AlwaysAutoResize)) {
            if(!focused) {
                countdownImage(now, lastSongChange, songTexture, tickSong);
                countdownImage(now, lastDjChange, djTexture, tickDj);
            } else {
                renderSongMenu(songTexture);
                renderDjMenu(djTexture);
            }
        }
        // ImGui requires end() after every begin(), even when begin() returns false.
        ImGui.end();
    }

    private void renderDjMenu(Texture djTexture) {
        if(djTexture == null) return;
        float scaleFactor = Hive365.textureManager().scaleFactor();

        BufferedImage djImage = djTexture.getImage();

        float width = djImage.getWidth() * scaleFactor;
        float height = djImage.getHeight() * scaleFactor;

        djTexture.bind();
        ImGui.image(djTexture.getTextureId(), width, height, 0,0,1,1);
        // Half the image width, less the inner spacing, so the two buttons fit side by side under
        // the image.
        float targetWidth = width / 2 - ImGui.getStyle().getItemInnerSpacingX();

        GuiUtils.displayButton("DJFTW", targetWidth, ELEMENT_HEIGHT, !djReact, () -> {
            HiveAPI.HiveResponse response = HiveAPI.djftw(client.hiveUser(), client.hivePlatform());

            Hive365.log.info("DJFTW response: {}", response.success());
            djReact = true;
        });
        ImGui.sameLine();

        // Enabled only while no other screen is open.
        GuiUtils.displayButton("Shoutout", targetWidth, ELEMENT_HEIGHT, Hive365.guiController().screen() == null, () -> {
            Hive365.guiController().screen(new HiveShoutoutScreen());
        });
    }

    private void renderSongMenu(Texture texture) {
        if(texture == null) return;
        float scaleFactor = Hive365.textureManager().scaleFactor();

        HiveRadioPlayer player = Hive365.player();

        BufferedImage songImage = texture.getImage();

        float width = songImage.getWidth() * scaleFactor;
        int height = (int) (songImage.getHeight() * scaleFactor);

        texture.bind();
        ImGui.image(texture.getTextureId(), width, height, 0,0,1,1);

        // A third of the image width, less both spacings, so three items fit on each row.
        float targetWidth = width / 3 - ImGui.getStyle().getItemInnerSpacingX() - ImGui.getStyle().getItemSpacingX();

        GuiUtils.beginPanel("Player Controls", new ImVec2(width, -1));

        GuiUtils.displayButton(player.isMuted() ? "Un-Mute" : "Mute", targetWidth, ELEMENT_HEIGHT, true, () -> {
            if(player.isMuted()) player.unmute();
            else player.mute();
        });

        ImGui.sameLine();

        GuiUtils.displayButton("Reset", targetWidth, ELEMENT_HEIGHT, true, player::reset);

        ImGui.sameLine();

        // The slider works on a 0–100 scale built from the client's volume, and the one-element
        // array lets ImGui write the new value back.
        float[] volume = { client.musicVolume() * 100F };
        ImGui.pushItemWidth(targetWidth);
        // The pushed ID keeps the empty-labelled slider's ID distinct from other items.
        ImGui.pushID("Volume");
        if(ImGui.sliderFloat("", volume, 0F, 100F, "Volume: %.0f", ImGuiSliderFlags.AlwaysClamp)) {
            client.musicVolume(volume[0]);
        }
        ImGui.popID();
        ImGui.popItemWidth();
        GuiUtils.endPanel();

        GuiUtils.beginPanel("Song Voting", new ImVec2(width, -1));

        GuiUtils.displayButton("Choon", targetWidth, ELEMENT_HEIGHT, !songReact, () -> {
            HiveAPI.HiveResponse response = HiveAPI.choon(client.hiveUser(), client.hivePlatform());

            Hive365.log.info("Choon response: {}", response.success());
            songReact = true;
        });
        ImGui.sameLine();

        GuiUtils.displayButton("Poon", targetWidth, ELEMENT_HEIGHT, !songReact, () -> {
            HiveAPI.HiveResponse response = HiveAPI.poon(client.hiveUser(), client.hivePlatform());

            Hive365.log.info("Poon response: {}", response.success());
            songReact = true;
        });
        ImGui.sameLine();

        GuiUtils.displayButton("Request", targetWidth, ELEMENT_HEIGHT, Hive365.guiController().screen() == null, () -> {
            Hive365.guiController().screen(new HiveRequestScreen());
        });

        GuiUtils.endPanel();


        ImVec2 cursorPos = ImGui.getCursorPos();
        ImGui.setCursorPos(cursorPos.x, cursorPos.y);
    }

    private void countdownImage(long now, long lastChange, Texture texture, boolean countdown) {
        if(texture == null) return;
        float scaleFactor = Hive365.textureManager().scaleFactor();

        float width = texture.width() * scaleFactor;
        float height = texture.height() * scaleFactor;

        texture.bind();
        ImGui.image(texture.getTextureId(), width, height, 0,0,1,1);

        if(countdown) {
            // Fraction of the window still left, e.g. 6000 ms elapsed gives 1 - 6000/15000 = 0.6
            // of the bar filled.
            float delta = 1.0F - (now - lastChange) / (float) VOTE_TIMEOUT;

            // The row start is saved before the bar is drawn, so the text can be put back on the
            // same row and centred over the bar.
            ImVec2 cursorPos = ImGui.getCursorPos();
            String message = String.format("Press %s to vote!", client.keybind());
            ImVec2 textSize = ImGui.calcTextSize(message);

            ImGui.progressBar(delta, width, textSize.y,"");

            ImGui.setCursorPos(ImGui.getWindowWidth()/2 - textSize.x/2, cursorPos.y);
            ImGui.text(message);
        }

    }


    @Subscribe
    private void onSongChange(TrackChangeEvent event) {
        // Restarts the song countdown and re-enables the Choon and Poon buttons.
        lastSongChange = System.currentTimeMillis();
        songReact = false;
    }

    @Subscribe
    private void onDjChange(DJChangeEvent event) {
        lastDjChange = System.currentTimeMillis();
        djReact = false;
    }

}
