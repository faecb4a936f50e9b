package radio.hive365.mc.common.gui.event.glfw.window;

import radio.hive365.mc.common.gui.event.glfw.GLFWEvent;

/**
 * Window content refresh event
 */
@SuppressWarnings("unused")
public class GLFWWindowRefreshEvent extends GLFWEvent {

    /**
     *
     * @param windowId Window ID, same as with {@link GLFW#glfwSetCursorPosCallback(long, GLFWCursorPosCallbackI)}
     */
    public GLFWWindowRefreshEvent(long windowId) {
        super(windowId);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
