package radio.hive365.mc.common.gui.event.glfw.window;

import radio.hive365.mc.common.gui.event.glfw.GLFWEvent;

/**
 * Event for when the window is closed (alt+f4, etc)
 */
@SuppressWarnings("unused")
public class GLFWWindowCloseEvent extends GLFWEvent {

    /**
     *
     * @param windowId Window ID, same as with {@link GLFW#glfwSetCursorPosCallback(long, GLFWCursorPosCallbackI)}
     */
    public GLFWWindowCloseEvent(long windowId) {
        super(windowId);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
