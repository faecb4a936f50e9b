package radio.hive365.mc.common.gui.event.glfw.window;

import radio.hive365.mc.common.gui.event.glfw.GLFWEvent;

/**
 * Content scale event for windows
 */
@SuppressWarnings("unused")
public class GLFWWindowContentScaleEvent extends GLFWEvent {

    /**
     * X Scale
     */
    private final float xscale;

    /**
     * Y Scale
     */
    private final float yscale;

    /**
     *
     * @param windowId Window ID, same as with {@link GLFW#glfwSetCursorPosCallback(long, GLFWCursorPosCallbackI)}
     * @param xscale X Scale
     * @param yscale Y Scale
     */
    public GLFWWindowContentScaleEvent(long windowId, float xscale, float yscale) {
        super(windowId);
        this.xscale = xscale;
        this.yscale = yscale;
    }

    /**
     * @return X Scale
     */
    public float getScaleX() {
        return xscale;
    }

    /**
     * @return y Scale
     */
    public float getScaleY() {
        return yscale;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
