/*
 * Boots the client mod in a hidden game window and checks it end to end: creation of its parts,
 * opening and closing the menu by key, the overlay's drawing, and radio playback and volume. The
 * game and mod are started once, by whichever test runs first, and shared by all; method order
 * runs the test that leaves the world last. Input is fed by invoking the window's registered GLFW
 * callbacks directly.
 */
package radio.hive365.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import imgui.ImDrawData;
import imgui.ImGui;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_310;
import net.minecraft.class_3419;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCursorPosCallback;
import org.lwjgl.glfw.GLFWKeyCallback;

import radio.hive365.TestStation;
import radio.hive365.api.HiveAPI;
import radio.hive365.client.screen.HiveScreen;
import radio.hive365.mc.common.Hive365;
import radio.hive365.mc.common.audio.LavaDirectPlayerTest;
import radio.hive365.mc.common.gui.texture.Texture;

/** The mod as the game starts it: HiveClient on the stand-in host, in a hidden window. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HiveClientTest {

    private static class_310 client;
    private static long window;

    @BeforeEach
    void start() throws Exception {
        // Checked before the one-time start, so on other architectures every test is skipped
        // instead of failing.
        assumeTrue(System.getProperty("os.arch").equals("amd64"), "imgui-java ships natives for x86_64 only; the ImGui parts can't load on " + System.getProperty("os.arch"));
        if (client != null) return;
        assertNotNull(TestStation.STATION);
        client = new class_310("Steve", "fabric-loader-test", false);
        window = client.method_22683().method_4490();
        client.start();
        client.joinWorld();
        // Runs a frame every 50 ms, up to 200 times (about 10 s), until both the song and DJ
        // textures exist; running out of tries is not an error here.
        for (int i = 0; i < 200 && (Hive365.textureManager().songInfo() == null || Hive365.textureManager().djInfo() == null); i++) {
            client.frame();
            Thread.sleep(50);
        }
    }

    private static void key(int key) {
        // Setting a GLFW callback returns the previous one, so setting null and then restoring it
        // reads the installed callback without changing it.
        GLFWKeyCallback callback = GLFW.glfwSetKeyCallback(window, null);
        GLFW.glfwSetKeyCallback(window, callback);
        callback.invoke(window, key, 0, GLFW.GLFW_PRESS, 0);
        // One frame lets the game and ImGui handle the key before the caller asserts.
        client.frame();
    }

    private static void moveMouse(double x, double y) {
        GLFWCursorPosCallback callback = GLFW.glfwSetCursorPosCallback(window, null);
        GLFW.glfwSetCursorPosCallback(window, callback);
        callback.invoke(window, x, y);
    }

    /** The textures the last ImGui frame drew with. */
    private static Set<Integer> drawnTextures() {
        // Collects the texture ID of every draw command across all command lists.
        ImDrawData data = ImGui.getDrawData();
        Set<Integer> textures = new HashSet<>();
        for (int list = 0; list < data.getCmdListsCount(); list++) {
            for (int cmd = 0; cmd < data.getCmdListCmdBufferSize(list); cmd++) textures.add(data.getCmdListCmdBufferTextureId(list, cmd));
        }
        return textures;
    }

    @Test
    void startCreatesEveryPart() {
        assertNotNull(Hive365.client());
        assertNotNull(Hive365.socket());
        assertNotNull(Hive365.player());
        assertNotNull(Hive365.textureManager());
        assertNotNull(Hive365.guiController().overlay());
        assertEquals("Steve", Hive365.client().hiveUser().getName());
        assertEquals("Minecraft fabric-loader-test :: 1.20.4", Hive365.client().hivePlatform().getName());
    }

    @Test
    @Order(Integer.MAX_VALUE) // leaves the world
    void joiningPlaysTheRadioAtMinecraftsVolumeAndLeavingStopsIt() throws Exception {
        LavaDirectPlayerTest.awaitPlaying(Hive365.player());
        assertEquals(100, Hive365.player().getVolume());
        assertTrue(LavaDirectPlayerTest.level() > 1000);

        // Setting one sound category to 0.5 halves the volume to 50, a second category at 0.5
        // halves it again to 25, and after musicVolume(100) restoring the second to 1.0 brings it
        // back to 100.
        client.field_1690.method_45578(class_3419.field_15253).method_41748(0.5);
        assertEquals(50, Hive365.player().getVolume());
        client.field_1690.method_45578(class_3419.field_15250).method_41748(0.5);
        assertEquals(25, Hive365.player().getVolume());
        Hive365.client().musicVolume(100);
        client.field_1690.method_45578(class_3419.field_15250).method_41748(1.0);
        assertEquals(100, Hive365.player().getVolume());

        client.leaveWorld();
        assertFalse(Hive365.player().isPlaying());
        // The sink size must stay the same over one second, so no more audio is written after
        // leaving.
        long size = LavaDirectPlayerTest.sinkSize();
        Thread.sleep(1000);
        assertEquals(size, LavaDirectPlayerTest.sinkSize());
    }

    @Test
    void hFocusesTheMenuAndEscapeClosesIt() {
        // The value read back stays 5 after a move to 100 while the menu has focus, and follows to
        // 100 once escape closes it, so cursor moves reach the game only while the menu is closed.
        moveMouse(5, 5);
        key(GLFW.GLFW_KEY_H);
        assertTrue(Hive365.guiController().focused());
        assertInstanceOf(HiveScreen.class, client.field_1755);
        assertFalse(client.field_1729.method_1613());
        moveMouse(100, 100);
        assertEquals(5, client.field_1729.method_1603());

        key(GLFW.GLFW_KEY_ESCAPE);
        assertFalse(Hive365.guiController().focused());
        assertNull(client.field_1755);
        assertTrue(client.field_1729.method_1613());
        moveMouse(100, 100);
        assertEquals(100, client.field_1729.method_1603());
    }

    @Test
    void overlayDrawsTheCurrentSongCardUnlessTheHudIsHidden() {
        client.frame();
        Texture info = Hive365.textureManager().songInfo(), vote = Hive365.textureManager().songVote();
        assertSame(HiveAPI.currentTrack().songImage(), info.getImage());
        assertSame(HiveAPI.currentTrack().songChangeImage(), vote.getImage());
        Set<Integer> drawn = drawnTextures();
        // The test accepts either the info or the vote texture being among those drawn.
        assertTrue(drawn.contains(info.getTextureId()) || drawn.contains(vote.getTextureId()));

        // With field_1842 set, a game frame produces no ImGui frame, shown by the unchanged frame
        // count; the flag is reset so later tests still draw.
        client.field_1690.field_1842 = true;
        int frames = ImGui.getFrameCount();
        client.frame();
        assertEquals(frames, ImGui.getFrameCount());
        client.field_1690.field_1842 = false;
    }
}
