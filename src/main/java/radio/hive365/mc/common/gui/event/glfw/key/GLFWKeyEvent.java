package radio.hive365.mc.common.gui.event.glfw.key;

import radio.hive365.mc.common.gui.event.glfw.GLFWEvent;

/**
 * Key input event, filtered by key, scancode, action and mods
 */
public class GLFWKeyEvent extends GLFWEvent {
    /**
     * The keyboard key that was pressed or released
     */
    private final int key;

    /**
     * The system-specific scancode of the key
     */
    private final int scancode;

    /**
     * {@link GLFW#GLFW_PRESS}, {@link GLFW#GLFW_RELEASE} or {@link GLFW#GLFW_REPEAT}
     */
    private final int action;

    /**
     * Bit field describing which modifier keys were held down
     */
    private final int mods;

    /**
     * Initializes event with the given data
     * @param windowId Window ID, same as with {@link GLFW#glfwSetCursorPosCallback(long, GLFWCursorPosCallbackI)}
     * @param key The keyboard key that was pressed or released
     * @param scancode The system-specific scancode of the key
     * @param action The key action
     * @param mods Bitfield describing which modifiers were pressed
     */
    public GLFWKeyEvent(long windowId, int key, int scancode, int action, int mods) {
        super(windowId);
        this.key = key;
        this.scancode = scancode;
        this.action = action;
        this.mods = mods;
    }

    /**
     * @return The keyboard key that was pressed or released
     */
    public int getKey() {
        return key;
    }

    /**
     * @return The system-specific scancode of the key
     */
    public int getScancode() {
        return scancode;
    }

    /**
     * @return {@link GLFW#GLFW_PRESS}, {@link GLFW#GLFW_RELEASE} or {@link GLFW#GLFW_REPEAT}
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
