/*
 * Hooks one GLFW window's callbacks, republishes each call as an event through HiveEventManager,
 * and then chains to whatever callback was registered before. install() swaps in this broker's
 * handlers and keeps the displaced ones in the prev fields; uninstall() frees the broker's
 * handlers and puts those saved ones back, so the two are meant to be called in that order. For
 * key, char, char-mods, mouse button, cursor position, scroll and drop input, a subscriber that
 * cancels the event stops it from reaching the earlier callback. Monitor, window and cursor-enter
 * events are forwarded whether canceled or not.
 */
package radio.hive365.mc.common.gui.event.glfw;

import org.lwjgl.glfw.Callbacks;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCharCallback;
import org.lwjgl.glfw.GLFWCharModsCallback;
import org.lwjgl.glfw.GLFWCursorEnterCallback;
import org.lwjgl.glfw.GLFWCursorPosCallback;
import org.lwjgl.glfw.GLFWDropCallback;
import org.lwjgl.glfw.GLFWFramebufferSizeCallback;
import org.lwjgl.glfw.GLFWKeyCallback;
import org.lwjgl.glfw.GLFWMonitorCallback;
import org.lwjgl.glfw.GLFWMouseButtonCallback;
import org.lwjgl.glfw.GLFWScrollCallback;
import org.lwjgl.glfw.GLFWWindowCloseCallback;
import org.lwjgl.glfw.GLFWWindowContentScaleCallback;
import org.lwjgl.glfw.GLFWWindowFocusCallback;
import org.lwjgl.glfw.GLFWWindowIconifyCallback;
import org.lwjgl.glfw.GLFWWindowMaximizeCallback;
import org.lwjgl.glfw.GLFWWindowPosCallback;
import org.lwjgl.glfw.GLFWWindowRefreshCallback;
import org.lwjgl.glfw.GLFWWindowSizeCallback;

import radio.hive365.api.HiveEventManager;
import radio.hive365.mc.common.gui.event.glfw.key.GLFWCharEvent;
import radio.hive365.mc.common.gui.event.glfw.key.GLFWCharModsEvent;
import radio.hive365.mc.common.gui.event.glfw.key.GLFWKeyEvent;
import radio.hive365.mc.common.gui.event.glfw.monitor.GLFWMonitorEvent;
import radio.hive365.mc.common.gui.event.glfw.mouse.GLFWCursorEnterEvent;
import radio.hive365.mc.common.gui.event.glfw.mouse.GLFWMouseButtonEvent;
import radio.hive365.mc.common.gui.event.glfw.mouse.GLFWMouseDropEvent;
import radio.hive365.mc.common.gui.event.glfw.mouse.GLFWMousePosEvent;
import radio.hive365.mc.common.gui.event.glfw.mouse.GLFWMouseScrollEvent;
import radio.hive365.mc.common.gui.event.glfw.window.GLFWWindowCloseEvent;
import radio.hive365.mc.common.gui.event.glfw.window.GLFWWindowContentScaleEvent;
import radio.hive365.mc.common.gui.event.glfw.window.GLFWWindowFocusEvent;
import radio.hive365.mc.common.gui.event.glfw.window.GLFWWindowFramebufferSizeEvent;
import radio.hive365.mc.common.gui.event.glfw.window.GLFWWindowIconifyEvent;
import radio.hive365.mc.common.gui.event.glfw.window.GLFWWindowMaximizedEvent;
import radio.hive365.mc.common.gui.event.glfw.window.GLFWWindowPosEvent;
import radio.hive365.mc.common.gui.event.glfw.window.GLFWWindowRefreshEvent;
import radio.hive365.mc.common.gui.event.glfw.window.GLFWWindowSizeEvent;

public class GLFWEventBroker {

    /**
     * GLFW window handle whose callbacks are replaced; every window handler compares its incoming
     * handle against it and ignores calls for any other window.
     */
    private final long windowId;
    /**
     * Set once install() has registered everything; while it is true a second install() throws, so
     * the saved previous callbacks are not overwritten by this broker's own handlers.
     */
    private boolean installed;

    /**
     * Callbacks displaced by install(). GLFW returns null for a slot that had none, which is why
     * every handler null-checks before chaining and why uninstall() may hand a null back, clearing
     * that slot.
     */
    private GLFWMonitorCallback prevMonitorCallback;
    private GLFWWindowPosCallback prevWindowPosCallback;
    private GLFWWindowSizeCallback prevWindowSizeCallback;
    private GLFWWindowCloseCallback prevWindowCloseCallback;
    private GLFWWindowRefreshCallback prevWindowRefreshCallback;
    private GLFWWindowFocusCallback prevWindowFocusCallback;
    private GLFWWindowIconifyCallback prevWindowIconifyCallback;
    private GLFWWindowMaximizeCallback prevWindowMaximizeCallback;
    private GLFWFramebufferSizeCallback prevWindowFramebufferSizeCallback;
    private GLFWWindowContentScaleCallback prevWindowContentScaleCallback;
    private GLFWKeyCallback prevKeyCallback;
    private GLFWCharCallback prevCharCallback;
    private GLFWCharModsCallback prevCharModsCallback;
    private GLFWMouseButtonCallback prevMouseButtonCallback;
    private GLFWCursorPosCallback prevMousePosCallback;
    private GLFWCursorEnterCallback prevMouseEnterCallback;
    private GLFWScrollCallback prevMouseScrollCallback;
    private GLFWDropCallback prevMouseDropCallback;

    public GLFWEventBroker(long windowId) {
        this.windowId = windowId;
    }

    @SuppressWarnings("CodeBlock2Expr")
    public void install() {
        // Checked before any registration, so a rejected second call leaves the current callbacks
        // and saved fields untouched.
        if (this.installed)
            throw new IllegalArgumentException();
        // The monitor callback is global, so it takes no window handle; the remaining seventeen
        // registrations are all on windowId.
        this.prevMonitorCallback = GLFW.glfwSetMonitorCallback(this::monitorCallback);
        this.prevWindowPosCallback = GLFW.glfwSetWindowPosCallback(windowId, this::windowPosCallback);
        this.prevWindowSizeCallback = GLFW.glfwSetWindowSizeCallback(windowId, this::windowSizeCallback);
        this.prevWindowCloseCallback = GLFW.glfwSetWindowCloseCallback(windowId, this::windowCloseCallback);
        this.prevWindowRefreshCallback = GLFW.glfwSetWindowRefreshCallback(windowId, this::windowRefreshCallback);
        this.prevWindowFocusCallback = GLFW.glfwSetWindowFocusCallback(windowId, this::windowFocusCallback);
        this.prevWindowIconifyCallback = GLFW.glfwSetWindowIconifyCallback(windowId, this::windowIconifyCallback);
        this.prevWindowMaximizeCallback = GLFW.glfwSetWindowMaximizeCallback(windowId, this::windowMaximizeCallback);
        this.prevWindowFramebufferSizeCallback = GLFW.glfwSetFramebufferSizeCallback(windowId, this::windowFramebufferSizeCallback);
        this.prevWindowContentScaleCallback = GLFW.glfwSetWindowContentScaleCallback(windowId, this::windowContentScaleCallback);
        this.prevKeyCallback = GLFW.glfwSetKeyCallback(windowId, this::keyCallback);
        this.prevCharCallback = GLFW.glfwSetCharCallback(windowId, this::keyCharCallback);
        this.prevCharModsCallback = GLFW.glfwSetCharModsCallback(windowId, this::keyCharModsCallback);
        this.prevMouseButtonCallback = GLFW.glfwSetMouseButtonCallback(windowId, this::mouseButtonCallback);
        this.prevMousePosCallback = GLFW.glfwSetCursorPosCallback(windowId, this::mouseCursorPosCallback);
        this.prevMouseEnterCallback = GLFW.glfwSetCursorEnterCallback(windowId, this::mouseCursorEnterCallback);
        this.prevMouseScrollCallback = GLFW.glfwSetScrollCallback(windowId, this::mouseScrollCallback);
        this.prevMouseDropCallback = GLFW.glfwSetDropCallback(windowId, this::mouseDropCallback);
        this.installed = true;
    }

    /**
     * glfwFreeCallbacks runs first: it clears and frees the callbacks currently set on the window,
     * which are this broker's handlers. Only then are the saved ones restored; restoring first
     * would make it free the saved callbacks instead.
     */
    public void uninstall() {
        Callbacks.glfwFreeCallbacks(this.windowId);
        GLFW.glfwSetWindowPosCallback(windowId, prevWindowPosCallback);
        GLFW.glfwSetWindowSizeCallback(windowId, prevWindowSizeCallback);
        GLFW.glfwSetWindowCloseCallback(windowId, prevWindowCloseCallback);
        GLFW.glfwSetWindowRefreshCallback(windowId, prevWindowRefreshCallback);
        GLFW.glfwSetWindowFocusCallback(windowId, prevWindowFocusCallback);
        GLFW.glfwSetWindowIconifyCallback(windowId, prevWindowIconifyCallback);
        GLFW.glfwSetWindowMaximizeCallback(windowId, prevWindowMaximizeCallback);
        GLFW.glfwSetFramebufferSizeCallback(windowId, prevWindowFramebufferSizeCallback);
        GLFW.glfwSetWindowContentScaleCallback(windowId, prevWindowContentScaleCallback);
        GLFW.glfwSetKeyCallback(windowId, prevKeyCallback);
        GLFW.glfwSetCharCallback(windowId, prevCharCallback);
        GLFW.glfwSetCharModsCallback(windowId, prevCharModsCallback);
        GLFW.glfwSetMouseButtonCallback(windowId, prevMouseButtonCallback);
        GLFW.glfwSetCursorPosCallback(windowId, prevMousePosCallback);
        GLFW.glfwSetCursorEnterCallback(windowId, prevMouseEnterCallback);
        GLFW.glfwSetScrollCallback(windowId, prevMouseScrollCallback);
        GLFW.glfwSetDropCallback(windowId, prevMouseDropCallback);
    }

    // GLFW passes a monitor handle here, not a window handle
    private void monitorCallback(long monitor, int action) {
        // Monitor events are not tied to a window, so there is no handle filter, and the previous
        // monitor callback is offered every event.
        GLFWMonitorEvent event = new GLFWMonitorEvent(monitor, action);
        HiveEventManager.publish(event);
        if (prevMonitorCallback != null)
            prevMonitorCallback.invoke(monitor, action);
    }

    /**
     * Window handlers share one shape: skip foreign handles, publish, then chain whether or not
     * the event was canceled. Subscribers can observe window-state changes but cannot block them.
     */
    private void windowPosCallback(long windowId, int xpos, int ypos) {
        if (windowId != this.windowId)
            return;

        GLFWWindowPosEvent event = new GLFWWindowPosEvent(windowId, xpos, ypos);
        HiveEventManager.publish(event);
        if (prevWindowPosCallback != null)
            prevWindowPosCallback.invoke(windowId, xpos, ypos);
    }

    private void windowSizeCallback(long windowId, int width, int height) {
        if (windowId != this.windowId)
            return;

        GLFWWindowSizeEvent event = new GLFWWindowSizeEvent(windowId, width, height);
        HiveEventManager.publish(event);
        if (prevWindowSizeCallback != null)
            prevWindowSizeCallback.invoke(windowId, width, height);
    }

    private void windowCloseCallback(long windowId) {
        if (windowId != this.windowId)
            return;

        GLFWWindowCloseEvent event = new GLFWWindowCloseEvent(windowId);
        // Subscribers see the close request before the previous close callback runs.
        HiveEventManager.publish(event);
        if (prevWindowCloseCallback != null)
            prevWindowCloseCallback.invoke(windowId);
    }

    private void windowRefreshCallback(long windowId) {
        if (windowId != this.windowId)
            return;

        GLFWWindowRefreshEvent event = new GLFWWindowRefreshEvent(windowId);
        HiveEventManager.publish(event);
        if (prevWindowRefreshCallback != null)
            prevWindowRefreshCallback.invoke(windowId);
    }

    /**
     * focused is true when the window gains input focus and false when it loses it.
     */
    private void windowFocusCallback(long windowId, boolean focused) {
        if (windowId != this.windowId)
            return;

        GLFWWindowFocusEvent event = new GLFWWindowFocusEvent(windowId, focused);
        HiveEventManager.publish(event);
        if (prevWindowFocusCallback != null)
            prevWindowFocusCallback.invoke(windowId, focused);
    }

    private void windowIconifyCallback(long windowId, boolean iconified) {
        if (windowId != this.windowId)
            return;

        GLFWWindowIconifyEvent event = new GLFWWindowIconifyEvent(windowId, iconified);
        HiveEventManager.publish(event);
        if (prevWindowIconifyCallback != null)
            prevWindowIconifyCallback.invoke(windowId, iconified);
    }

    private void windowMaximizeCallback(long windowId, boolean maximized) {
        if (windowId != this.windowId)
            return;

        GLFWWindowMaximizedEvent event = new GLFWWindowMaximizedEvent(windowId, maximized);
        HiveEventManager.publish(event);
        if (prevWindowMaximizeCallback != null)
            prevWindowMaximizeCallback.invoke(windowId, maximized);
    }

    /**
     * Width and height are in framebuffer pixels, which can differ from windowSizeCallback's
     * screen coordinates on scaled displays.
     */
    private void windowFramebufferSizeCallback(long windowId, int width, int height) {
        if (windowId != this.windowId)
            return;

        GLFWWindowFramebufferSizeEvent event = new GLFWWindowFramebufferSizeEvent(windowId, width, height);
        HiveEventManager.publish(event);
        if (prevWindowFramebufferSizeCallback != null)
            prevWindowFramebufferSizeCallback.invoke(windowId, width, height);
    }

    /**
     * Scale factors are floats, e.g. 1.5 on a display scaled to 150 percent.
     */
    private void windowContentScaleCallback(long windowId, float xscale, float yscale) {
        if (windowId != this.windowId)
            return;

        GLFWWindowContentScaleEvent event = new GLFWWindowContentScaleEvent(windowId, xscale, yscale);
        HiveEventManager.publish(event);
        if (prevWindowContentScaleCallback != null)
            prevWindowContentScaleCallback.invoke(windowId, xscale, yscale);
    }

    public void keyCallback(long windowId, int key, int scancode, int action, int mods) {
        if (windowId != this.windowId)
            return;

        GLFWKeyEvent event = new GLFWKeyEvent(windowId, key, scancode, action, mods);
        HiveEventManager.publish(event);

        // The canceled flag is read right after publish returns, so only cancellation made by then
        // withholds the key from the previous callback. An Escape press canceled by
        // EventfulGuiController while focused is one such case.
        if (!event.isCanceled() && prevKeyCallback != null)
            prevKeyCallback.invoke(windowId, key, scancode, action, mods);
    }

    /**
     * codepoint is a whole Unicode code point, so a character outside the Basic Multilingual Plane
     * arrives as one value rather than a surrogate pair.
     */
    private void keyCharCallback(long windowId, int codepoint) {
        if (windowId != this.windowId)
            return;

        GLFWCharEvent event = new GLFWCharEvent(windowId, codepoint);
        HiveEventManager.publish(event);

        if (!event.isCanceled() && prevCharCallback != null)
            prevCharCallback.invoke(windowId, codepoint);
    }

    /**
     * Published separately from keyCharCallback with its own canceled flag; canceling one event
     * does not stop the other from reaching its previous callback.
     */
    private void keyCharModsCallback(long windowId, int codepoint, int mods) {
        if (windowId != this.windowId)
            return;

        GLFWCharModsEvent event = new GLFWCharModsEvent(windowId, codepoint, mods);
        HiveEventManager.publish(event);

        if (!event.isCanceled() && prevCharModsCallback != null)
            prevCharModsCallback.invoke(windowId, codepoint, mods);
    }

    /**
     * action is the press or release and mods the modifier bits at that moment; a canceled event
     * leaves the previous button callback uncalled for that transition.
     */
    private void mouseButtonCallback(long windowId, int button, int action, int mods) {
        if (windowId != this.windowId)
            return;

        GLFWMouseButtonEvent event = new GLFWMouseButtonEvent(windowId, button, action, mods);
        HiveEventManager.publish(event);

        if (!event.isCanceled() && prevMouseButtonCallback != null)
            prevMouseButtonCallback.invoke(windowId, button, action, mods);
    }

    /**
     * Positions are doubles relative to the window's content area; a canceled event keeps that
     * position update from the previous callback.
     */
    private void mouseCursorPosCallback(long windowId, double xpos, double ypos) {
        if (windowId != this.windowId)
            return;

        GLFWMousePosEvent event = new GLFWMousePosEvent(windowId, xpos, ypos);
        HiveEventManager.publish(event);

        if (!event.isCanceled() && prevMousePosCallback != null)
            prevMousePosCallback.invoke(windowId, xpos, ypos);
    }

    private void mouseCursorEnterCallback(long windowId, boolean entered) {
        if (windowId != this.windowId)
            return;

        GLFWCursorEnterEvent event = new GLFWCursorEnterEvent(windowId, entered);
        HiveEventManager.publish(event);

        // Unlike the other input handlers, this one chains without checking isCanceled(), so enter
        // and leave reach the previous callback even if a subscriber cancels the event.
        if (prevMouseEnterCallback != null)
            prevMouseEnterCallback.invoke(windowId, entered);
    }

    /**
     * offsetx is horizontal and offsety vertical scroll; both pass unchanged into the event and,
     * unless it is canceled, to the previous callback.
     */
    private void mouseScrollCallback(long windowId, double offsetx, double offsety) {
        if (windowId != this.windowId)
            return;

        GLFWMouseScrollEvent event = new GLFWMouseScrollEvent(windowId, offsetx, offsety);
        HiveEventManager.publish(event);

        if (!event.isCanceled() && prevMouseScrollCallback != null)
            prevMouseScrollCallback.invoke(windowId, offsetx, offsety);
    }

    /**
     * names is the native address of an array of count UTF-8 path strings, passed on raw. GLFW
     * keeps it valid only during this callback, so subscribers must read the paths before it
     * returns.
     */
    private void mouseDropCallback(long windowId, int count, long names) {
        if (windowId != this.windowId)
            return;

        GLFWMouseDropEvent event = new GLFWMouseDropEvent(windowId, count, names);
        HiveEventManager.publish(event);

        if (!event.isCanceled() && prevMouseDropCallback != null)
            prevMouseDropCallback.invoke(windowId, count, names);
    }
}
