// Stand-in for Minecraft's MinecraftClient (class_310): the game's state (options, session, window, mouse, world,
// screen) and its own input handling, plus the host's part: start the mods, join and leave a world, run frames.
package net.minecraft;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.impl.ModLoader;

import org.lwjgl.glfw.GLFW;

public class class_310 {
    private static class_310 instance;

    public final class_315 field_1690 = new class_315();
    public final class_312 field_1729;
    public class_638 field_1687;
    public boolean field_1743;
    public class_437 field_1755;

    final class_1144 soundManager = new class_1144();
    private final class_757 gameRenderer = new class_757(this);
    private final class_340 debugHud = new class_340();
    private final class_320 session;
    private final String launcherVersion;
    private final class_1041 window;

    public class_310(String username, String launcherVersion, boolean visible) {
        instance = this;
        this.session = new class_320(username);
        this.launcherVersion = launcherVersion;
        this.window = new class_1041(1280, 720, visible);
        this.field_1729 = new class_312(window.method_4490());
        GLFW.glfwSetKeyCallback(window.method_4490(), (handle, key, scancode, action, mods) -> {
            if (action != GLFW.GLFW_PRESS) return;
            if (field_1755 != null) field_1755.method_25404(key, scancode, mods);
            else class_304.onKeyPressed(key);
        });
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_320 method_1548() {
        return session;
    }

    public String method_1547() {
        return launcherVersion;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_340 method_53526() {
        return debugHud;
    }

    public void method_1507(class_437 screen) {
        // A null screen locks the cursor even with no world joined, whereas Minecraft opens its
        // title screen in that case, and screens here get no init or removed calls.
        field_1755 = screen;
        if (screen == null) field_1729.lockCursor();
        else field_1729.unlockCursor();
    }

    /** Fabric's part: create and initialise the mods' client entrypoints, then tell them the client has started. */
    public void start() throws Exception {
        for (ClientModInitializer entrypoint : ModLoader.load()) {
            entrypoint.onInitializeClient();
        }
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(this);
    }

    public void joinWorld() {
        field_1687 = new class_638();
        method_1507(null);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_634(), new net.fabricmc.fabric.api.networking.v1.PacketSender() {}, this);
    }

    public void leaveWorld() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_634(), this);
        field_1687 = null;
    }

    public boolean running() {
        return !GLFW.glfwWindowShouldClose(window.method_4490());
    }

    public void frame() {
        GLFW.glfwPollEvents();
        // END_CLIENT_TICK fires once per rendered frame here, while Minecraft ticks at a fixed
        // twenty per second apart from the frame rate.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        gameRenderer.method_3192(1.0F, System.nanoTime(), true);
        GLFW.glfwSwapBuffers(window.method_4490());
    }
}
