package radio.hive365.mc.common.gui.event.glfw.mouse;

import radio.hive365.mc.common.gui.event.glfw.GLFWEvent;

/**
 * Scroll event, from a mouse wheel or a touchpad
 */
public class GLFWMouseScrollEvent extends GLFWEvent {
    /**
     * The scroll offset along the x-axis
     */
    private final double offsetx;

    /**
     * The scroll offset along the y-axis
     */
    private final double offsety;

    /**
     *
     * @param windowId Window ID, same as with {@link GLFW#glfwSetCursorPosCallback(long, GLFWCursorPosCallbackI)}
     * @param offsetx The scroll offset along the x-axis
     * @param offsety The scroll offset along the y-axis
     */
    public GLFWMouseScrollEvent(long windowId, double offsetx, double offsety) {
        super(windowId);
        this.offsetx = offsetx;
        this.offsety = offsety;
    }

    /**
     * @return The scroll offset along the x-axis
     */
    public double getOffsetX() {
        return offsetx;
    }

    /**
     * @return The scroll offset along the y-axis
     */
    public double getOffsetY() {
        return offsety;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
