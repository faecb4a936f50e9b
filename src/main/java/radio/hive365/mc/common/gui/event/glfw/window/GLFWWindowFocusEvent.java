package radio.hive365.mc.common.gui.event.glfw.window;

import radio.hive365.mc.common.gui.event.glfw.GLFWEvent;

/**
 * Window focused/unfocused event for windows
 */
public class GLFWWindowFocusEvent extends GLFWEvent {
    /**
     * Whether the window is focused or not
     */
    private final boolean focused;

    /**
     *
     * @param windowId Window ID, same as with {@link GLFW#glfwSetCursorPosCallback(long, GLFWCursorPosCallbackI)}
     * @param focused Whether the window is focused
     */
    public GLFWWindowFocusEvent(long windowId, boolean focused) {
        super(windowId);
        this.focused = focused;
    }

    /**
     * @return Whether the window is focused
     */
    public boolean isFocused() {
        return focused;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
