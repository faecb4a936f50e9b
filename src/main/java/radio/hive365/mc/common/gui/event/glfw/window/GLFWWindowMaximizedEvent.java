package radio.hive365.mc.common.gui.event.glfw.window;

import radio.hive365.mc.common.gui.event.glfw.GLFWEvent;

/**
 * Whether a Window should be maximized/expanded
 */
@SuppressWarnings("unused")
public class GLFWWindowMaximizedEvent extends GLFWEvent {

    /**
     * Whether the window is maximized
     */
    private final boolean maximized;

    /**
     *
     * @param windowId Window ID, same as with {@link GLFW#glfwSetCursorPosCallback(long, GLFWCursorPosCallbackI)}
     * @param maximized Whether the window is maximized
     */
    public GLFWWindowMaximizedEvent(long windowId, boolean maximized) {
        super(windowId);
        this.maximized = maximized;
    }

    /**
     * @return Whether the window is maximized
     */
    public boolean isMaximized() {
        return maximized;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
