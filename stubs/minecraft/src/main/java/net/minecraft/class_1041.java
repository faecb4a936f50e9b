// Stand-in for Minecraft's Window (class_1041): the game's GLFW window with an OpenGL 3.2 core context.
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;

public class class_1041 {
    private final long handle;

    public class_1041(int width, int height, boolean visible) {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) throw new IllegalStateException("Unable to initialize GLFW");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, visible ? GLFW.GLFW_TRUE : GLFW.GLFW_FALSE);
        handle = GLFW.glfwCreateWindow(width, height, "Minecraft* 1.20.4", 0, 0);
        if (handle == 0) throw new IllegalStateException("Unable to create the game window");
        GLFW.glfwMakeContextCurrent(handle);
        GL.createCapabilities();
        GLFW.glfwSwapInterval(1);
    }

    public long method_4490() {
        return handle;
    }

    /** GUI scale "auto": the largest scale that still leaves 320x240 scaled pixels. */
    public double method_4495() {
        // This stub always computes the automatic scale from the framebuffer on each call, whereas
        // Minecraft returns the scale last set from the GUI scale option.
        int[] width = new int[1], height = new int[1];
        GLFW.glfwGetFramebufferSize(handle, width, height);
        int scale = 1;
        while (width[0] / (scale + 1) >= 320 && height[0] / (scale + 1) >= 240) scale++;
        return scale;
    }
}
