package radio.hive365.mc.common.gui.event.glfw.window;

import radio.hive365.mc.common.gui.event.glfw.GLFWEvent;

/**
 * Framebuffer size event for windows, in pixels
 */
@SuppressWarnings("unused")
public class GLFWWindowFramebufferSizeEvent extends GLFWEvent {

    /**
     * The new width, in pixels
     */
    private final int width;

    /**
     * The new height, in pixels
     */
    private final int height;

    /**
     *
     * @param windowId Window ID, same as with {@link GLFW#glfwSetCursorPosCallback(long, GLFWCursorPosCallbackI)}
     * @param width The new width, in pixels
     * @param height The new height, in pixels
     */
    public GLFWWindowFramebufferSizeEvent(long windowId, int width, int height) {
        super(windowId);
        this.width = width;
        this.height = height;
    }

    /**
     * @return The new width, in pixels
     */
    public int getWidth() {
        return width;
    }

    /**
     * @return The new height, in pixels
     */
    public int getHeight() {
        return height;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
