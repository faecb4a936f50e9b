/*
 * Connects event-bus GUI events to a GuiController. Overlay renders call render(). Mouse, char and
 * most key events are canceled while shouldConsumeInputs() is true, so the window's earlier GLFW
 * callback never sees them.
 */
package radio.hive365.mc.common.gui.controllers;

import hive.libs.com.google.common.eventbus.Subscribe;

import org.lwjgl.glfw.GLFW;

import radio.hive365.gui.event.minecraft.OverlayRenderEvent;
import radio.hive365.mc.common.gui.event.glfw.key.GLFWCharEvent;
import radio.hive365.mc.common.gui.event.glfw.key.GLFWKeyEvent;
import radio.hive365.mc.common.gui.event.glfw.mouse.GLFWMouseButtonEvent;
import radio.hive365.mc.common.gui.event.glfw.mouse.GLFWMousePosEvent;
import radio.hive365.mc.common.gui.event.glfw.mouse.GLFWMouseScrollEvent;

public abstract class EventfulGuiController extends GuiController {

    @Subscribe
    public void onOverlayRender(OverlayRenderEvent event) {
        this.render();
    }

    /**
     * The flag is set on every call, so when shouldConsumeInputs() returns false the event is set
     * back to not canceled.
     */
    @Subscribe
    public void onMouseScroll(GLFWMouseScrollEvent event) {
        event.setCanceled(shouldConsumeInputs());
    }

    @Subscribe
    public void onMouseMove(GLFWMousePosEvent event) {
        event.setCanceled(shouldConsumeInputs());
    }

    @Subscribe
    public void onMouseButton(GLFWMouseButtonEvent event) {
        event.setCanceled(shouldConsumeInputs());
    }

    /**
     * Only an Escape press while focused is canceled and calls lockFocus(false); Escape releases
     * and repeats, and all other keys, pass through.
     */
    @Subscribe
    public void onKeyPressed(GLFWKeyEvent event) {
        boolean isEscape = event.getKey() == GLFW.GLFW_KEY_ESCAPE;
        boolean isPress = event.getAction() == GLFW.GLFW_PRESS;
        if (isEscape && isPress && this.focused) {
            event.setCanceled(true);
            this.lockFocus(false);
        }
    }

    @Subscribe
    public void onCharTyped(GLFWCharEvent event) {
        event.setCanceled(shouldConsumeInputs());
    }


}
