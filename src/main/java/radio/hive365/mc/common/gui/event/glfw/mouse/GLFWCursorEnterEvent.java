package radio.hive365.mc.common.gui.event.glfw.mouse;

import radio.hive365.mc.common.gui.event.glfw.GLFWEvent;

/**
 * Cursor in window event, filtered by whether the cursor has entered the window or not
 */
public class GLFWCursorEnterEvent extends GLFWEvent {
    /**
     * {@link GLFW#GLFW_TRUE} if the cursor entered the window's content area, or {@link GLFW#GLFW_FALSE} if it left it.
     */
    private final boolean entered;

    /**
     *
     * @param windowId Window ID, same as with {@link GLFW#glfwSetCursorPosCallback(long, GLFWCursorPosCallbackI)}
     * @param entered Whether the cursor entered the window
     */
    public GLFWCursorEnterEvent(long windowId, boolean entered) {
        super(windowId);
        this.entered = entered;
    }

    /**
     * @return {@link GLFW#GLFW_TRUE} if the cursor entered the window's content area, or {@link GLFW#GLFW_FALSE} if it left it.
     */
    public boolean isEntered() {
        return entered;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
