/*
 * Sets up an ImGui context, fonts and backends on the client window, then each frame draws an
 * overlay plus, while focused, a screen. Focus drives the cursor: gaining it unlocks the client
 * cursor, losing it drops the screen and relocks it.
 */
package radio.hive365.mc.common.gui.controllers;

import imgui.ImFontConfig;
import imgui.ImFontGlyphRangesBuilder;
import imgui.ImGui;
import imgui.ImGuiIO;
import imgui.ImGuiStyle;
import imgui.flag.ImGuiCol;
import imgui.flag.ImGuiConfigFlags;
import imgui.gl3.ImGuiImplGl3;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.lwjgl.glfw.GLFW;

import radio.hive365.mc.common.Hive365;
import radio.hive365.mc.common.gui.event.glfw.GLFWEventBroker;
import radio.hive365.mc.common.gui.screen.HiveScreen;
import radio.hive365.mc.common.gui.utils.GuiUtils;
import radio.hive365.mc.common.interfaces.IMinecraftClient;

public abstract class GuiController {

    /**
     * Both backends are static, so every controller shares them, and each constructor initializes
     * them for the client window.
     */
    protected static final ImGuiImpl imGuiImpl = new ImGuiImpl();
    protected final static ImGuiImplGl3 imGuiGl3 = new ImGuiImplGl3();
    protected final IMinecraftClient client;
    /**
     * Gates screen drawing and input consumption, and lockFocus keeps it in step with the cursor.
     */
    protected boolean focused = false;
    protected HiveScreen overlay;
    protected HiveScreen screen;

    public GuiController() {
        client = Hive365.client();
        ImGui.createContext();
        ImGuiIO io = ImGui.getIO();
        // A null ini filename stops ImGui from saving window layout to disk.
        io.setIniFilename(null);
        try {
            io.getFonts().addFontDefault();
            ImFontGlyphRangesBuilder rangesBuilder = new ImFontGlyphRangesBuilder();
            //TODO: Fix glyphs not loading
            rangesBuilder.addRanges(io.getFonts().getGlyphRangesDefault());
            rangesBuilder.addRanges(io.getFonts().getGlyphRangesCyrillic());
            rangesBuilder.addRanges(io.getFonts().getGlyphRangesJapanese());
            ImFontConfig fontConfig = new ImFontConfig();
            // Merge mode adds Roboto's glyphs into the default font loaded above instead of
            // creating a separate font.
            fontConfig.setMergeMode(true);
            ByteBuffer roboto = GuiUtils.ioResourceToByteBuffer("/assets/fonts/RobotoCondensed-Regular.ttf", 1024);
            byte[] robotoBuffer = new byte[roboto.remaining()];
            roboto.get(robotoBuffer);
            //Remember to change size when changing font
            io.getFonts().addFontFromMemoryTTF(robotoBuffer, 18, fontConfig);
            fontConfig.setMergeMode(true);
            io.getFonts().build();
            // The native config is freed once the atlas is built.
            fontConfig.destroy();
        } catch (IOException e) {
            Hive365.log.error("Failed to add fonts to atlas, falling back to default", e);
            io.getFonts().addFontDefault();
        }

        if (io.hasConfigFlags(ImGuiConfigFlags.ViewportsEnable)) {
            ImGuiStyle style = ImGui.getStyle();
            style.setWindowRounding(0.0f);
            // With viewports on, square corners and an opaque background let ImGui windows look
            // like platform windows.
            style.setColor(ImGuiCol.WindowBg, ImGui.getColorU32(ImGuiCol.WindowBg, 1));
        }
        new GLFWEventBroker(client.windowId()).install();
        imGuiImpl.init(client.windowId(), true);
        // A null version lets the GL3 backend choose its default GLSL version.
        imGuiGl3.init(null);
    }

    /**
     * Losing focus also clears the screen, so it must be set again after refocusing.
     */
    public void lockFocus(boolean focused) {
        this.focused = focused;
        if (focused) {
            client.unlockCursor();
        } else {
            this.screen = null;
            client.lockCursor();
        }
    }

    public void render() {
        // With the HUD hidden nothing is drawn unless the GUI has focus.
        if (client.hudHidden() && !focused)
            return;

        imGuiImpl.newFrame(focused || !client.cursorLocked());
        ImGui.newFrame();
        if (overlay != null) {
            overlay.draw();
        }

        if (focused && screen != null) {
            screen.draw();
        }

        ImGui.render();
        imGuiGl3.renderDrawData(ImGui.getDrawData());

        if (ImGui.getIO().hasConfigFlags(ImGuiConfigFlags.ViewportsEnable)) {
            // Rendering platform windows can switch the current GL context, so it is saved here
            // and restored afterwards.
            long backupWindowPtr = GLFW.glfwGetCurrentContext();
            ImGui.updatePlatformWindows();
            ImGui.renderPlatformWindowsDefault();
            GLFW.glfwMakeContextCurrent(backupWindowPtr);
        }
    }

    protected boolean shouldConsumeInputs() {
        // Focus alone is not enough: focused with the cursor locked returns false.
        return this.focused && !client.cursorLocked();
    }

    public IMinecraftClient client() {
        return this.client;
    }

    public boolean focused() {
        return focused;
    }

    public HiveScreen overlay() {
        return overlay;
    }

    public GuiController overlay(HiveScreen overlay) {
        this.overlay = overlay;
        return this;
    }

    public HiveScreen screen() {
        return screen;
    }
}
