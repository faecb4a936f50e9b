package radio.hive365.mc.common.gui.event.glfw.mouse;

import radio.hive365.mc.common.gui.event.glfw.GLFWEvent;

/**
 * Cursor position event, relative to the top-left corner of the window's content area
 */
public class GLFWMousePosEvent extends GLFWEvent {
    /**
     * The new cursor x-coordinate
     */
    private final double xpos;

    /**
     * The new cursor y-coordinate
     */
    private final double ypos;

    /**
     *
     * @param windowId Window ID, same as with {@link GLFW#glfwSetCursorPosCallback(long, GLFWCursorPosCallbackI)}
     * @param xpos The new cursor x-coordinate
     * @param ypos The new cursor y-coordinate
     */
    public GLFWMousePosEvent(long windowId, double xpos, double ypos) {
        super(windowId);
        this.xpos = xpos;
        this.ypos = ypos;
    }

    /**
     * @return The new cursor x-coordinate
     */
    public double getXPos() {
        return xpos;
    }

    /**
     * @return The new cursor y-coordinate
     */
    public double getYPos() {
        return ypos;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
