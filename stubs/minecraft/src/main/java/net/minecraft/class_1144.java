// Stand-in for Minecraft's SoundManager (class_1144): plays nothing; updateSoundVolume runs the mixins injected into it.
package net.minecraft;

import net.fabricmc.loader.impl.ModLoader;

public class class_1144 {
    public void method_4865(class_3419 category, float volume) {
        ModLoader.inject(this, "method_4865(Lnet/minecraft/class_3419;F)V", "HEAD", category, volume);
    }
}
