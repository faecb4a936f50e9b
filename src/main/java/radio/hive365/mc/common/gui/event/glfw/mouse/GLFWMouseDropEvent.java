package radio.hive365.mc.common.gui.event.glfw.mouse;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryUtil;

import radio.hive365.mc.common.gui.event.glfw.GLFWEvent;

/**
 * GLFW drop path event, filtered by target path
 */
public class GLFWMouseDropEvent extends GLFWEvent {

    /**
     * Number of dropped files
     */
    private final int count;

    /**
     * Pointer, char buffer
     */
    private final long paths;

    /**
     * Actual data
     */
    @SuppressWarnings("unused")
    private final String[] files;

    /**
     *
     * @param windowId Window ID, same as with {@link GLFW#glfwSetCursorPosCallback(long, GLFWCursorPosCallbackI)}
     * @param count The number of dropped files.
     * @param paths The UTF-8 encoded file and/or directory path names.
     */
    public GLFWMouseDropEvent(long windowId, int count, long paths) {
        super(windowId);
        this.count = count;
        this.paths = paths;
        // A count of zero yields an empty array, and the loop below reads no memory.
        this.files = new String[count];

        // The pointer array holds count addresses, each pointing to a NUL-terminated UTF-8 path;
        // all of them are copied into Java strings here, because GLFW keeps them valid only until
        // the drop callback returns.
        PointerBuffer buffer = MemoryUtil.memPointerBuffer(paths, count);
        for(int i = 0; i < files.length; i++)
            files[i] = MemoryUtil.memUTF8(MemoryUtil.memByteBufferNT1(buffer.get(i)));
    }

    /**
     * @return The number of dropped files.
     */
    public int getCount() {
        return count;
    }

    /**
     * @return The UTF-8 encoded file and/or directory path names.
     */
    public long getPaths() {
        return paths;
    }

    /**
     * @return All the data contained within the {@link #getPaths()} pointer converted to strings
     */
    public String[] getFiles() {
        return files;
    }

    /**
     * Handlers may cancel this event to stop the drop from being handled further.
     */
    @Override
    public boolean isCancelable() {
        return true;
    }
}
