package radio.hive365.mc.common.gui.controllers;

import imgui.ImGui;
import imgui.ImGuiIO;
import imgui.flag.ImGuiMouseButton;
import imgui.glfw.ImGuiImplGlfw;

/**
 * GLFW platform backend of the {@link GuiController}
 */
public class ImGuiImpl extends ImGuiImplGlfw {

    /**
     * Starts a new frame
     * @param mouse false while the game holds the cursor: ImGui then gets no mouse position or buttons this frame
     */
    public void newFrame(boolean mouse) {
        newFrame();
        if (!mouse) {
            ImGuiIO io = ImGui.getIO();
            io.setMousePos(-Float.MAX_VALUE, -Float.MAX_VALUE);
            for (int button = 0; button < ImGuiMouseButton.COUNT; button++) {
                io.setMouseDown(button, false);
            }
        }
    }
}
