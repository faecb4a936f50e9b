/*
 * ImGui helpers: a button that can be drawn greyed out, a paired beginPanel/endPanel that draws a
 * bordered frame with its title set into the top edge, and a loader that reads a file or classpath
 * resource into a direct ByteBuffer. Each beginPanel must be matched by an endPanel. beginPanel
 * opens four nested groups, pushes an item width and records the label rectangle on a static
 * stack. endPanel closes the groups in reverse, pops that rectangle and draws the border around
 * it. Because the stack is last-in-first-out, panels can nest.
 */
package radio.hive365.mc.common.gui.utils;

import imgui.ImColor;
import imgui.ImGui;
import imgui.ImVec2;
import imgui.ImVec4;
import imgui.flag.ImGuiCol;
import imgui.flag.ImGuiStyleVar;
import imgui.internal.ImRect;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.BufferUtils;

public class GuiUtils {

    /**
     * Label rectangles of the currently open panels, pushed by beginPanel and popped by endPanel;
     * an endPanel with no open panel fails on index -1.
     */
    static List<ImRect> s_GroupPanelLabelStack = new ArrayList<>();

    /**
     * The button sits in a child region of the same size; when disabled it is still drawn, greyed
     * out, and onClick is never run.
     */
    public static void displayButton(String name, float width, int height, boolean enabled, Runnable onClick) {
        ImGui.beginChild(name, width, height);
        if (enabled && ImGui.button(name, width, height))
            onClick.run();
        else if (!enabled) {
            ImGui.beginDisabled();
            ImGui.button(name, width, height);
            ImGui.endDisabled();
        }
        ImGui.endChild();
    }

    public static void beginPanel(String name, ImVec2 size) {
        ImGui.beginGroup();

        ImVec2 itemSpacing = ImGui.getStyle().getItemSpacing();

        // zero frame padding and item spacing
        ImGui.pushStyleVar(ImGuiStyleVar.FramePadding, 0.0f, 0.0f);
        ImGui.pushStyleVar(ImGuiStyleVar.ItemSpacing, 0.0f, 0.0f);

        float frameHeight = ImGui.getFrameHeight();
        ImGui.beginGroup();

        // A negative width means "fill the available width"; the caller's ImVec2 is modified in
        // place.
        if (size.x < 0.0f) {
            size.x = ImGui.getContentRegionAvailX();
        }
        ImGui.dummy(size.x, 0.0F);

        ImGui.dummy(frameHeight * 0.5f, 0.0f);
        ImGui.sameLine(0.0f, 0.0f);
        ImGui.beginGroup();
        ImGui.dummy(frameHeight * 0.5f, 0.0f);
        ImGui.sameLine(0.0f, 0.0f);
        ImGui.textUnformatted(name);
        ImVec2 labelMin = ImGui.getItemRectMin();
        ImVec2 labelMax = ImGui.getItemRectMax();
        ImGui.sameLine(0.0f, 0.0f);
        // Gives the label row a height of frameHeight plus the normal vertical spacing, so the
        // content starts below the title.
        ImGui.dummy(0.0f, frameHeight + itemSpacing.y);
        ImGui.beginGroup();

        // Only the two zeroed style vars are popped so the panel content uses normal spacing;
        // endPanel pushes them again for its own layout.
        ImGui.popStyleVar(2);

        float itemWidth = ImGui.calcItemWidth();
        // Narrows widgets so they fit inside the frame, clamped at zero; e.g. itemWidth 200 and
        // frameHeight 20 give 180.
        ImGui.pushItemWidth(Math.max(0.0f, itemWidth - frameHeight));

        s_GroupPanelLabelStack.add(new ImRect(labelMin, labelMax));
    }

    public static void endPanel() {

        ImGui.popItemWidth();

        ImVec2 itemSpacing = ImGui.getStyle().getItemSpacing();

        // zero frame padding and item spacing
        ImGui.pushStyleVar(ImGuiStyleVar.FramePadding, 0.0f, 0.0f);
        ImGui.pushStyleVar(ImGuiStyleVar.ItemSpacing, 0.0f, 0.0f);

        float frameHeight = ImGui.getFrameHeight();

        // Closes the content group and then the label-line group opened by beginPanel.
        ImGui.endGroup();

        ImGui.endGroup();

        ImGui.sameLine(0.0f, 0.0f);
        ImGui.dummy(frameHeight * 0.5f, 0.0f);
        // Bottom padding of half a frame height minus the spacing; e.g. frameHeight 20 and spacing
        // 4 give 6.
        ImGui.dummy(0.0F, frameHeight - frameHeight * 0.5f - itemSpacing.y);

        ImGui.endGroup();

        ImVec2 itemMin = ImGui.getItemRectMin();
        ImVec2 itemMax = ImGui.getItemRectMax();

        ImRect labelRect = s_GroupPanelLabelStack.get(s_GroupPanelLabelStack.size() - 1);
        s_GroupPanelLabelStack.remove(s_GroupPanelLabelStack.size() - 1);

        // The x value (frameHeight/8) is used both as the side inset and as the corner rounding;
        // the y inset of half a frame height puts the top edge through the middle of the label.
        ImVec2 halfFrame = new ImVec2(frameHeight * 0.25f * 0.5f, frameHeight * 0.5f);
        ImRect frameRect = new ImRect(itemMin.x + halfFrame.x, itemMin.y + halfFrame.y, itemMax.x - halfFrame.x, itemMax.y);
        labelRect.min.x -= itemSpacing.x;
        labelRect.max.x += itemSpacing.x;

        // Draws the same rectangle four times, each clipped to one region; the four regions cover
        // everything except the label box, leaving a gap in the border behind the title.
        for (int i = 0; i < 4; ++i) {
            switch (i) {
                // left half-plane
                case 0:
                    ImGui.pushClipRect(-Float.MAX_VALUE, -Float.MAX_VALUE, labelRect.min.x, Float.MAX_VALUE, true);
                    break;
                // right half-plane
                case 1:
                    ImGui.pushClipRect(labelRect.max.x, -Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, true);
                    break;
                // top
                case 2:
                    ImGui.pushClipRect(labelRect.min.x, -Float.MAX_VALUE, labelRect.max.x, labelRect.min.y, true);
                    break;
                // bottom
                case 3:
                    ImGui.pushClipRect(labelRect.min.x, labelRect.max.y, labelRect.max.x, Float.MAX_VALUE, true);
                    break;
            }

            ImVec4 color = new ImVec4();
            ImGui.getStyleColorVec4(ImGuiCol.Border, color);

            ImGui.getWindowDrawList().addRect(frameRect.min.x, frameRect.min.y, frameRect.max.x, frameRect.max.y, ImColor.rgba(color), halfFrame.x);

            ImGui.popClipRect();
        }

        ImGui.popStyleVar(2);

        ImGui.dummy(0.0f, 0.0f);

        // Closes the outermost group opened at the start of beginPanel.
        ImGui.endGroup();
    }

    /**
     * Reads the specified resource and returns the raw data as a ByteBuffer.
     *
     * @param resource   the resource to read
     * @param bufferSize the initial buffer size
     *
     * @return the resource data
     *
     * @throws IOException if an IO error occurs
     */
    public static ByteBuffer ioResourceToByteBuffer(String resource, int bufferSize) throws IOException {
        System.out.println(resource);
        ByteBuffer buffer;

        Path path = Paths.get(resource);
        // A readable filesystem path wins; the buffer gets one byte more than the file size and
        // the loop reads until end of stream.
        if (Files.isReadable(path)) {
            try (SeekableByteChannel fc = Files.newByteChannel(path)) {
                buffer = BufferUtils.createByteBuffer((int) fc.size() + 1);
                while (fc.read(buffer) != -1) ;
            }
        } else {
            // Otherwise the name is loaded as a classpath resource of unknown length.
            try (
                    InputStream source = GuiUtils.class.getResourceAsStream(resource);
                    ReadableByteChannel rbc = Channels.newChannel(source)
            ) {
                buffer = BufferUtils.createByteBuffer(bufferSize);

                while (true) {
                    int bytes = rbc.read(buffer);
                    if (bytes == -1)
                        break;

                    // A full buffer is doubled and keeps its contents; e.g. 1024 bytes become
                    // 2048.
                    if (buffer.remaining() == 0) {
                        buffer = resizeBuffer(buffer, buffer.capacity() * 2);
                    }
                }
            }
        }

        // Sets the limit to the bytes read and the position to 0, so the caller sees just the
        // data.
        buffer.flip();
        return buffer;
    }

    /**
     * Flips the old buffer and copies its contents into the new one, leaving the position after
     * them so later reads append; newCapacity must be at least the bytes already held.
     */
    private static ByteBuffer resizeBuffer(ByteBuffer buffer, int newCapacity) {
        ByteBuffer newBuffer = BufferUtils.createByteBuffer(newCapacity);
        buffer.flip();
        newBuffer.put(buffer);

        return newBuffer;
    }
}
