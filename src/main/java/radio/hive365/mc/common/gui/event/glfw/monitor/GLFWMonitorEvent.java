package radio.hive365.mc.common.gui.event.glfw.monitor;

import radio.hive365.mc.common.gui.event.glfw.GLFWEvent;

/**
 * Monitor change event
 */
public class GLFWMonitorEvent extends GLFWEvent {
    /**
     * The monitor that was connected or disconnected
     */
    private final long monitor;

    /**
     * {@link GLFW#GLFW_CONNECTED} or {@link GLFW#GLFW_DISCONNECTED}
     */
    private final int action;

    /**
     *
     * @param monitor The monitor that was connected or disconnected
     * @param event {@link GLFW#GLFW_CONNECTED} or {@link GLFW#GLFW_DISCONNECTED}
     */
    public GLFWMonitorEvent(long monitor, int event) {
        super(-1);
        this.monitor = monitor;
        this.action = event;
    }

    /**
     * The monitor that was connected or disconnected
     */
    public long getMonitor() {
        return monitor;
    }


    /**
     * @return {@link GLFW#GLFW_CONNECTED} or {@link GLFW#GLFW_DISCONNECTED}
     */
    public int getAction() {
        return action;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
