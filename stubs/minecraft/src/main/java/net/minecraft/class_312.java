// Stand-in for Minecraft's Mouse (class_312): follows the cursor, and holds it in the window while locked.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_312 {
    private final long window;
    private boolean cursorLocked;
    private double x;
    private double y;

    class_312(long window) {
        this.window = window;
        GLFW.glfwSetCursorPosCallback(window, (handle, x, y) -> {
            this.x = x;
            this.y = y;
        });
    }

    public boolean method_1613() {
        return cursorLocked;
    }

    void lockCursor() {
        // Unlike Minecraft, locking leaves x and y where they were rather than recentring the
        // cursor.
        cursorLocked = true;
        GLFW.glfwSetInputMode(window, GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_DISABLED);
    }

    void unlockCursor() {
        cursorLocked = false;
        GLFW.glfwSetInputMode(window, GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_NORMAL);
    }

    public double method_1603() {
        return x;
    }

    public double method_1604() {
        return y;
    }
}
