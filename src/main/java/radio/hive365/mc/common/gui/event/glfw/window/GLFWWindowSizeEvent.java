package radio.hive365.mc.common.gui.event.glfw.window;

import radio.hive365.mc.common.gui.event.glfw.GLFWEvent;

/**
 * Size event for windows, in screen coordinates
 */
@SuppressWarnings("unused")
public class GLFWWindowSizeEvent extends GLFWEvent {

    /**
     * The new width, in screen coordinates
     */
    private final int width;

    /**
     * The new height, in screen coordinates
     */
    private final int height;

    /**
     *
     * @param windowId Window ID, same as with {@link GLFW#glfwSetCursorPosCallback(long, GLFWCursorPosCallbackI)}
     * @param width The new width, in screen coordinates
     * @param height The new height, in screen coordinates
     */
    public GLFWWindowSizeEvent(long windowId, int width, int height) {
        super(windowId);
        this.width = width;
        this.height = height;
    }

    /**
     * @return The new width, in screen coordinates
     */
    public int getWidth() {
        return width;
    }

    /**
     * @return The new height, in screen coordinates
     */
    public int getHeight() {
        return height;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
