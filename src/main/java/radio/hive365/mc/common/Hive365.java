/*
 * Holds the mod's shared services in static fields that initialize creates together and the rest
 * of the mod reads through static accessors. Until initialize runs, every accessor except MOD_ID
 * returns null, which is why SoundManagerMixin checks player() before use. Within initialize the
 * client adapter is stored first, then the socket, player, GUI controller and texture manager are
 * built, and a new overlay is handed to the GUI controller last.
 */
package radio.hive365.mc.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import radio.hive365.api.HiveSocket;
import radio.hive365.mc.common.audio.HiveRadioPlayer;
import radio.hive365.mc.common.audio.player.LavaDirectPlayer;
import radio.hive365.mc.common.gui.HiveGuiController;
import radio.hive365.mc.common.gui.screen.HiveOverlay;
import radio.hive365.mc.common.gui.texture.TextureManager;
import radio.hive365.mc.common.interfaces.IMinecraftClient;

public class Hive365 {
    public static Logger log = LoggerFactory.getLogger("Hive365");
    private final static String MOD_ID = "hive365";

    private static IMinecraftClient client;
    private static HiveSocket socket;
    private static HiveRadioPlayer player;
    private static TextureManager textureManager;
    private static HiveGuiController guiController;

    /**
     * Called from HiveClient's CLIENT_STARTED listener; a second call would replace every service
     * with a fresh instance.
     */
    public static void initialize(IMinecraftClient client) {
        log.info("Welcome to Hive365!");

        Hive365.client = client;
        Hive365.socket = new HiveSocket();
        // The concrete player is LavaDirectPlayer, exposed to callers only as HiveRadioPlayer.
        Hive365.player = new LavaDirectPlayer();
        Hive365.guiController = new HiveGuiController();
        Hive365.textureManager = new TextureManager();

        // Runs after every service field has been assigned.
        guiController.overlay(new HiveOverlay());
    }

    public static String MOD_ID() {
        return MOD_ID;
    }

    public static IMinecraftClient client() {
        return client;
    }

    public static HiveSocket socket() {
        return socket;
    }

    public static HiveRadioPlayer player() {
        return player;
    }

    public static TextureManager textureManager() {
        return textureManager;
    }

    public static HiveGuiController guiController() {
        return guiController;
    }
}
