/*
 * Draws a fixed-size, centred prompt in which the user types a song request and submits it. The
 * window is at least 200 px wide, or a quarter of the display if wider; on a 1920×1080 display it
 * is 480×100 at (720, 490). Submit is enabled only when the field is non-empty. A click sends the
 * text through HiveAPI.request and releases focus.
 */
package radio.hive365.mc.common.gui.screen;

import imgui.ImGui;
import imgui.ImGuiIO;
import imgui.ImVec2;
import imgui.flag.ImGuiWindowFlags;
import imgui.type.ImString;

import radio.hive365.api.HiveAPI;
import radio.hive365.mc.common.Hive365;

public class HiveRequestScreen extends HiveScreen {

    /**
     * Fixed-capacity text buffer that ImGui edits in place and that persists across frames.
     */
    private ImString songRequest = new ImString(128);

    @Override
    public void draw() {
        ImGuiIO io = ImGui.getIO();
        int desiredWidth = (int) Math.max(io.getDisplaySizeX() / 4, 200);
        int desiredHeight = 100;
        ImGui.setNextWindowSize(desiredWidth, desiredHeight);
        ImGui.setNextWindowPos(io.getDisplaySizeX()/2 - desiredWidth/2F, io.getDisplaySizeY()/2 - desiredHeight/2F);
        ImGui.begin("Request",  ImGuiWindowFlags.NoTitleBar | ImGuiWindowFlags.NoResize | ImGuiWindowFlags.NoMove | ImGuiWindowFlags.NoScrollbar | ImGuiWindowFlags.NoCollapse);

        String promptText = "Provide your song request and hit submit";
        ImVec2 textSize = ImGui.calcTextSize(promptText);
        // Centres the prompt by moving the cursor back by half the text width.
        ImGui.setCursorPosX(desiredWidth / 2F - (textSize.x/2F));
        ImGui.text(promptText);

        ImGui.pushID("requestField");
        ImGui.pushItemWidth(desiredWidth - ImGui.getStyle().getItemSpacingX());
        ImGui.inputText("", songRequest);
        ImGui.popItemWidth();
        ImGui.popID();

        // One buffer slot is taken off the displayed limit.
        ImGui.textDisabled(String.format("(%s/%s characters)",songRequest.getLength(), songRequest.getBufferSize()-1));

        if(!songRequest.isEmpty()) {
            if(ImGui.button("Submit", 100,25)) {
                HiveAPI.HiveResponse response = HiveAPI.request(Hive365.client().hiveUser(), Hive365.client().hivePlatform(), songRequest.get());

                Hive365.log.info("Request response: {}", response.success());
                Hive365.guiController().lockFocus(false);
            }
        } else {
            // An empty field still draws a disabled Submit button, so the layout stays the same.
            ImGui.beginDisabled();
            ImGui.button("Submit", 100,25);
            ImGui.endDisabled();
        }

        ImGui.end();
    }

}
