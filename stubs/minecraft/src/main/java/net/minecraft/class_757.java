// Stand-in for Minecraft's GameRenderer (class_757): each frame clears to the sky and renders the open screen,
// running the mixins injected at the HEAD and TAIL of render.
package net.minecraft;

import net.fabricmc.loader.impl.ModLoader;

import org.lwjgl.opengl.GL11;

public class class_757 {
    final class_310 field_4015;

    public class_757(class_310 client) {
        this.field_4015 = client;
    }

    public void method_3192(float tickDelta, long startTime, boolean tick) {
        ModLoader.inject(this, "method_3192(FJZ)V", "HEAD", tickDelta, startTime, tick);
        GL11.glClearColor(0.47F, 0.65F, 1.0F, 1.0F);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
        if (field_4015.field_1755 != null) {
            field_4015.field_1755.method_25394(new class_332(), (int) field_4015.field_1729.method_1603(), (int) field_4015.field_1729.method_1604(), tickDelta);
        }
        ModLoader.inject(this, "method_3192(FJZ)V", "TAIL", tickDelta, startTime, tick);
    }
}
