/*
 * Draws a centred, fixed-size window with a multiline box for a shout-out to the DJ, and submits
 * it through HiveAPI.shoutout. The window is at least 300 px wide, or a third of the display if
 * wider, and 185 px tall; on a 1920×1080 display it is 640×185 at (640, 447.5). A submit logs the
 * response and releases GUI focus.
 */
package radio.hive365.mc.common.gui.screen;

import imgui.ImGui;
import imgui.ImGuiIO;
import imgui.ImVec2;
import imgui.flag.ImGuiWindowFlags;
import imgui.type.ImString;

import radio.hive365.api.HiveAPI;
import radio.hive365.mc.common.Hive365;

public class HiveShoutoutScreen extends HiveScreen {

    /**
     * Fixed-capacity buffer edited in place by ImGui and kept for as long as the screen instance
     * lives.
     */
    private ImString shoutout = new ImString(2048);

    @Override
    public void draw() {
        ImGuiIO io = ImGui.getIO();
        int desiredWidth = (int) Math.max(io.getDisplaySizeX() / 3, 300);
        int desiredHeight = 185;
        ImGui.setNextWindowSize(desiredWidth, desiredHeight);
        ImGui.setNextWindowPos(io.getDisplaySizeX()/2 - desiredWidth/2F, io.getDisplaySizeY()/2 - desiredHeight/2F);
        ImGui.begin("Request",  ImGuiWindowFlags.NoTitleBar | ImGuiWindowFlags.NoResize | ImGuiWindowFlags.NoMove | ImGuiWindowFlags.NoScrollbar | ImGuiWindowFlags.NoCollapse);

        String promptText = "Provide your shout-out to the DJ!";
        ImVec2 textSize = ImGui.calcTextSize(promptText);
        ImGui.setCursorPosX(desiredWidth / 2F - (textSize.x/2F));
        ImGui.text(promptText);

        ImGui.pushID("shoutoutFieldField");
        ImGui.pushItemWidth(desiredWidth - ImGui.getStyle().getItemSpacingX());
        ImGui.inputTextMultiline("", shoutout);
        ImGui.popItemWidth();
        ImGui.popID();

        String message = shoutout.get();

        // The counter shows the current length against the buffer size minus one.
        ImGui.textDisabled(String.format("(%s/%s characters)", message.length(), shoutout.getBufferSize() - 1));

        // isBlank means text made only of whitespace keeps Submit disabled.
        if(!message.isBlank()) {
            if(ImGui.button("Submit", 100,25)) {
                HiveAPI.HiveResponse response = HiveAPI.shoutout(Hive365.client().hiveUser(), Hive365.client().hivePlatform(), message);

                Hive365.log.info("Shout-out response: {}", response.success());
                Hive365.guiController().lockFocus(false);
            }
        } else {
            // The disabled button keeps the layout in place while nothing can be sent.
            ImGui.beginDisabled();
            ImGui.button("Submit", 100,25);
            ImGui.endDisabled();
        }

        ImGui.end();
    }

}
