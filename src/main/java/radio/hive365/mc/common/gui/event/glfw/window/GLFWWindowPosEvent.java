package radio.hive365.mc.common.gui.event.glfw.window;

import radio.hive365.mc.common.gui.event.glfw.GLFWEvent;

/**
 * Position event for windows
 */
@SuppressWarnings("unused")
public class GLFWWindowPosEvent extends GLFWEvent {

    /**
     * X position, in screen coordinates, of the upper-left corner of the content area of the window.
     * As long as no second window exists that belongs to the same application,
     * this position is relative to the virtual desktop container rectangle.
     * If you have several monitors configured, it is relative to primary monitor.
     */
    private final long xpos;

    /**
     * Y position, in screen coordinates, of the upper-left corner of the content area of the window.
     */
    private final long ypos;

    /**
     *
     * @param windowId Window ID, same as with {@link GLFW#glfwSetCursorPosCallback(long, GLFWCursorPosCallbackI)}
     * @param xpos The X position, in screen coordinates, of the upper-left corner of the content area of the window.
     * @param ypos The Y position, in screen coordinates, of the upper-left corner of the content area of the window.
     */
    public GLFWWindowPosEvent(long windowId, int xpos, int ypos) {
        super(windowId);
        this.xpos = xpos;
        this.ypos = ypos;
    }

    /**
     * @return The X position, in screen coordinates, of the upper-left corner of the content area of the window.
     * As long as no second window exists that belongs to the same application,
     * this position is relative to the virtual desktop container rectangle.
     * If you have several monitors configured, it is relative to primary monitor.
     */
    public long getXPos() {
        return xpos;
    }

    /**
     * @return The Y position, in screen coordinates, of the upper-left corner of the content area of the window.
     */
    public long getYPos() {
        return ypos;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
