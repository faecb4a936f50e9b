package radio.hive365.mc.common.gui.event.glfw.key;

import radio.hive365.mc.common.gui.event.glfw.GLFWEvent;

/**
 * Character input event, filtered by char codepoint
 */
public class GLFWCharEvent extends GLFWEvent {
    /**
     * The unicode code point of the character
     */
    private final int codepoint;

    /**
     * Initializes event with the given data
     * @param windowId Window ID, same as with {@link GLFW#glfwSetCursorPosCallback(long, GLFWCursorPosCallbackI)}
     * @param codepoint Unicode code point for character
     */
    public GLFWCharEvent(long windowId, int codepoint) {
        super(windowId);
        this.codepoint = codepoint;
    }

    /**
     * @return The unicode code point of the character
     */
    public int getCodepoint() {
        return codepoint;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
