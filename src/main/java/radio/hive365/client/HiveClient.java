/*
 * Adapts the game client to the IMinecraftClient contract the rest of Hive365 uses:
 * onInitializeClient registers a key binding and four event listeners, and the overriding methods
 * read volume, window and input state from the client captured at startup. The CLIENT_STARTED
 * listener stores that client and only then calls Hive365.initialize with this adapter, so the
 * Hive365 accessors the other listeners use are only non-null once startup has fired. Joining a
 * world sets the player volume and starts playback, disconnecting stops it, and the tick listener
 * calls lockFocus(true) whenever keyBind.method_1436() returns true.
 */
package radio.hive365.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_155;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

import radio.hive365.client.screen.HiveScreen;
import radio.hive365.mc.common.Hive365;
import radio.hive365.mc.common.interfaces.IMinecraftClient;

public class HiveClient extends IMinecraftClient implements ClientModInitializer {
    /**
     * Null until the CLIENT_STARTED listener runs; every override except version and keybind
     * dereferences it.
     */
    protected class_310 client;
    /**
     * Static so the tick listener and keybind() share the single binding registered in
     * onInitializeClient.
     */
    protected static class_304 keyBind;

    @Override
    public void onInitializeClient() {
        // Default key is GLFW_KEY_H; the returned binding is kept so it can be polled each tick
        // and named by keybind().
        keyBind = KeyBindingHelper.registerKeyBinding(
            new class_304(
                "key.hive365.gui",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_H,
                "key.category.hive365"
            )
        );

        ClientLifecycleEvents.CLIENT_STARTED.register((client) -> {
            // Assigned before Hive365.initialize so any adapter method reached during
            // initialization already has a client to read.
            this.client = client;
            Hive365.initialize(this);
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if(keyBind.method_1436()) {
                Hive365.guiController().lockFocus(true);
            }
        });

        ClientPlayConnectionEvents.JOIN.register((network, sender, mc) -> {
            // Volume is set before startPlayback so the stream begins at the current level; the
            // cast truncates, e.g. 0.5 music times 0.8 master times 100 gives 40.
            Hive365.player().setVolume((int) targetVolume());
            Hive365.player().startPlayback();
        });

        ClientPlayConnectionEvents.DISCONNECT.register((network, mc) -> Hive365.player().stopPlayback());
    }

    @Override
    public float musicVolume() {
        // Reads the class_3419.field_15253 category, one of the two categories SoundManagerMixin
        // watches.
        return client.field_1690.method_1630(class_3419.field_15253);
    }

    @Override
    public void musicVolume(float volume) {
        // Takes a percentage and divides by 100, e.g. 75 becomes 0.75, whereas the getter's value
        // is used as a fraction by targetVolume.
        client.field_1690.method_45578(class_3419.field_15253).method_41748((double) (volume / 100.0F));
    }

    @Override
    public float masterVolume() {
        return client.field_1690.method_1630(class_3419.field_15250);
    }

    @Override
    public float targetVolume() {
        // If both settings lie between 0 and 1 the result lies between 0 and 100, e.g. 1.0 times
        // 0.5 times 100 gives 50.
        return musicVolume() * masterVolume() * 100;
    }

    @Override
    public String username() {
        return client.method_1548().method_1676();
    }

    @Override
    public String version() {
        // Built as "Minecraft ", the value of method_1547, " :: ", then the value of method_48019.
        return "Minecraft " + class_310.method_1551().method_1547() + " :: " + class_155.method_16673().method_48019();
    }

    @Override
    public String keybind() {
        return keyBind.method_16007().getString();
    }

    @Override
    public long windowId() {
        return client.method_22683().method_4490();
    }

    @Override
    public double windowScaleFactor() {
        return client.method_22683().method_4495();
    }

    @Override
    public boolean hudHidden() {
        return client.field_1690.field_1842;
    }

    @Override
    public boolean cursorLocked() {
        return client.field_1729.method_1613();
    }

    @Override
    public void lockCursor() {
        // Both cursor methods go through method_1507: null here, and a freshly built HiveScreen in
        // unlockCursor, so each unlock creates a new screen instance.
        client.method_1507(null);
    }

    @Override
    public void unlockCursor() {
        client.method_1507(new HiveScreen());
    }
}
