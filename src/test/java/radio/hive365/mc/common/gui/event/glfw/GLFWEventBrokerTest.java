/*
 * Checks that GLFWEventBroker, once installed on a hidden GLFW window, sits between the window and
 * the callbacks already set on it. Key, cursor and resize input is published as a GLFWEvent
 * through HiveEventManager and then forwarded to the earlier callback unless a subscriber canceled
 * it. The test's own callbacks stand in for the game's, the test subscribes itself, and it feeds
 * input by invoking whatever callbacks the window holds at that moment. It also covers file drops,
 * input tagged with another window handle, and uninstall giving the input back to the earlier
 * callbacks.
 */
package radio.hive365.mc.common.gui.event.glfw;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hive.libs.com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.PointerBuffer;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCursorPosCallback;
import org.lwjgl.glfw.GLFWDropCallback;
import org.lwjgl.glfw.GLFWKeyCallback;
import org.lwjgl.glfw.GLFWWindowSizeCallback;
import org.lwjgl.system.MemoryUtil;

import radio.hive365.api.HiveEventManager;
import radio.hive365.mc.common.gui.event.glfw.mouse.GLFWMouseDropEvent;

class GLFWEventBrokerTest {

    /**
     * What the game's own callbacks received, in order.
     */
    private final List<String> game = new ArrayList<>();
    private final List<GLFWEvent> published = new ArrayList<>();
    /**
     * Applied to every event that reaches onEvent, so setting it cancels all later input.
     */
    private boolean cancel;

    @Subscribe
    private void onEvent(GLFWEvent event) {
        published.add(event);
        event.setCanceled(cancel);
    }

    /** Sends input the way GLFW would: through the callbacks the window has now. */
    private void input(long window, long target) {
        // GLFW setters return the callback they replace, so setting null and then restoring the
        // old one reads the current callback without changing it.
        GLFWKeyCallback key = GLFW.glfwSetKeyCallback(window, null);
        GLFW.glfwSetKeyCallback(window, key);
        // GLFW_KEY_A is 65, which is why the game records "key 65".
        key.invoke(target, GLFW.GLFW_KEY_A, 30, GLFW.GLFW_PRESS, 0);
        GLFWCursorPosCallback pos = GLFW.glfwSetCursorPosCallback(window, null);
        GLFW.glfwSetCursorPosCallback(window, pos);
        pos.invoke(target, 12, 34);
        GLFWWindowSizeCallback size = GLFW.glfwSetWindowSizeCallback(window, null);
        GLFW.glfwSetWindowSizeCallback(window, size);
        size.invoke(target, 640, 480);
    }

    @Test
    void inputIsPublishedAndReachesTheGameUnlessCanceled() {
        assertTrue(GLFW.glfwInit(), "GLFW needs a display (Xvfb)");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        // GLFW_NO_API creates the window without an OpenGL context.
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        long window = GLFW.glfwCreateWindow(320, 240, "broker", 0, 0);
        GLFW.glfwSetKeyCallback(window, (w, key, scancode, action, mods) -> game.add("key " + key));
        GLFW.glfwSetCursorPosCallback(window, (w, x, y) -> game.add("pos " + x));
        GLFW.glfwSetWindowSizeCallback(window, (w, width, height) -> game.add("size " + width));

        GLFWEventBroker broker = new GLFWEventBroker(window);
        broker.install();
        HiveEventManager.subscribe(this);
        try {
            input(window, window);
            // With nothing canceled, all three inputs reach the game and three events are
            // published.
            assertEquals(List.of("key 65", "pos 12.0", "size 640"), game);
            assertEquals(3, published.size());

            // a drop: the paths are read, and the array stays GLFW's
            PointerBuffer names = MemoryUtil.memAllocPointer(2).put(0, MemoryUtil.memUTF8("/tmp/a.mp3")).put(1, MemoryUtil.memUTF8("/tmp/b.mp3"));
            // Kept so the test can check afterwards that the broker left the array's entries
            // alone, and can free them.
            long first = names.get(0), second = names.get(1);
            GLFWDropCallback drop = GLFW.glfwSetDropCallback(window, null);
            GLFW.glfwSetDropCallback(window, drop);
            drop.invoke(window, 2, names.address());
            // The drop is the fourth published event (index 3); removing it keeps the count
            // limited to the key, cursor and resize events.
            assertArrayEquals(new String[]{"/tmp/a.mp3", "/tmp/b.mp3"}, ((GLFWMouseDropEvent) published.remove(3)).getFiles());
            assertEquals(first, names.get(0));
            MemoryUtil.nmemFree(first);
            MemoryUtil.nmemFree(second);
            MemoryUtil.memFree(names);

            cancel = true;
            input(window, window);
            // When canceled, only the resize still reaches the game, while the key and cursor
            // input is swallowed; all three are still published.
            assertEquals(List.of("key 65", "pos 12.0", "size 640", "size 640"), game);
            assertEquals(6, published.size());

            // another window's callbacks are not this broker's
            input(window, window + 1);
            // Input for window + 1 is neither published nor forwarded to the game.
            assertEquals(6, published.size());
            assertEquals(4, game.size());
        } finally {
            HiveEventManager.unsubscribe(this);
            broker.uninstall();
        }
        // uninstalled: the game's own callbacks get the input again
        input(window, window);
        // All three inputs reach the game again, at indexes 4 to 6.
        assertEquals(List.of("key 65", "pos 12.0", "size 640"), game.subList(4, 7));
        GLFW.glfwDestroyWindow(window);
    }
}
