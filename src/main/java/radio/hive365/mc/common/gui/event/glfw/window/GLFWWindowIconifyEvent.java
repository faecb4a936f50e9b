package radio.hive365.mc.common.gui.event.glfw.window;

import radio.hive365.mc.common.gui.event.glfw.GLFWEvent;

/**
 * Whether a Window should be iconified/ui minimized
 */
public class GLFWWindowIconifyEvent extends GLFWEvent {

    /**
     * Whether the window is iconified
     */
    private final boolean iconified;

    /**
     *
     * @param windowId Window ID, same as with {@link GLFW#glfwSetCursorPosCallback(long, GLFWCursorPosCallbackI)}
     * @param iconified Whether the window is iconified
     */
    public GLFWWindowIconifyEvent(long windowId, boolean iconified) {
        super(windowId);
        this.iconified = iconified;
    }

    /**
     * @return Whether the window is iconified
     */
    public boolean isIconified() {
        return iconified;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
