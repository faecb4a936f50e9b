/*
 * Hooks class_1144.updateSoundVolume at its start so the radio volume is recomputed from
 * targetVolume whenever either of the two categories that targetVolume multiplies is updated.
 */
package radio.hive365.client.mixins;

import net.minecraft.class_1144;
import net.minecraft.class_3419;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import radio.hive365.mc.common.Hive365;
import radio.hive365.mc.common.audio.HiveRadioPlayer;

@Mixin(class_1144.class)
public class SoundManagerMixin {

    @Inject(method = "updateSoundVolume", at = @At("HEAD"))
    public void onUpdateSoundVolume(class_3419 category, float volume, CallbackInfo ci) {
        // Null until Hive365.initialize has run, hence the check below.
        HiveRadioPlayer player = Hive365.player();

        if((category == class_3419.field_15253 || category == class_3419.field_15250) && player != null) {
            player.setVolume((int) Hive365.client().targetVolume());
        }
    }
}
