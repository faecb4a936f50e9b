package radio.hive365.mc.common.gui.event.glfw.key;

import radio.hive365.mc.common.gui.event.glfw.GLFWEvent;

/**
 * Character input w/ modifiers event, filtered by char codepoint pressed + mods
 */
public class GLFWCharModsEvent extends GLFWEvent {
    /**
     * The unicode code point of the character
     */
    private final int codepoint;

    /**
     * Bit field describing which modifier keys were held down
     */
    private final int mods;

    /**
     * Initializes event with the given data
     * @param windowId Window ID, same as with {@link GLFW#glfwSetCursorPosCallback(long, GLFWCursorPosCallbackI)}
     * @param codepoint Unicode code point for character
     * @param mods Bitfield describing which modifiers were pressed
     */
    public GLFWCharModsEvent(long windowId, int codepoint, int mods) {
        super(windowId);
        this.codepoint = codepoint;
        this.mods = mods;
    }

    /**
     * @return The unicode code point of the character
     */
    public int getCodepoint() {
        return codepoint;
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
