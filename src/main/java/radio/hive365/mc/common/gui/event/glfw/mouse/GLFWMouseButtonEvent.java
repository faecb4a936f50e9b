package radio.hive365.mc.common.gui.event.glfw.mouse;

import radio.hive365.mc.common.gui.event.glfw.GLFWEvent;

/**
 * Mouse button event, filtered by button, action and mods
 */
public class GLFWMouseButtonEvent extends GLFWEvent {
    /**
     * The mouse button that was pressed or released
     */
    private final int button;

    /**
     * {@link GLFW#GLFW_PRESS} or {@link GLFW#GLFW_RELEASE}
     */
    private final int action;

    /**
     * Bit field describing which modifier keys were held down
     */
    private final int mods;

    /**
     *
     * @param windowId Window ID, same as with {@link GLFW#glfwSetCursorPosCallback(long, GLFWCursorPosCallbackI)}
     * @param button The mouse button that was pressed or released
     * @param action The button action
     * @param mods Bitfield describing which modifiers were pressed
     */
    public GLFWMouseButtonEvent(long windowId, int button, int action, int mods) {
        super(windowId);
        this.button = button;
        this.action = action;
        this.mods = mods;
    }

    /**
     * @return The mouse button that was pressed or released
     */
    public int getButton() {
        return button;
    }

    /**
     * @return {@link GLFW#GLFW_PRESS} or {@link GLFW#GLFW_RELEASE}
     */
    public int getAction() {
        return action;
    }

    /**
     * @return Bitfield describing which modifiers were pressed
     */
    public int getMods() {
        return mods;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
