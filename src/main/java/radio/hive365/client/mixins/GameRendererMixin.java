/*
 * Injects into class_757's render(FJZ)V to publish overlay events through HiveEventManager, one at
 * the start of every call and one at the end only when several client-state checks pass. The
 * shadowed field_4015 gives the injected code the renderer's class_310 instance for those checks.
 */
package radio.hive365.client.mixins;

import net.minecraft.class_310;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import radio.hive365.api.HiveEventManager;
import radio.hive365.gui.event.minecraft.OverlayPreRenderEvent;
import radio.hive365.gui.event.minecraft.OverlayRenderEvent;

@Mixin(class_757.class)
public class GameRendererMixin {

    @Final
    @Shadow
    class_310 field_4015;

    /*
     * Fire events before and after the game renders the HUD/Overlay
     */
    @Inject(method = "render(FJZ)V", at = @At("HEAD"))
    public void onPreOverlayRender(float partialTicks, long nanoTime, boolean tick, CallbackInfo ci) {
        // Published unconditionally on every render call, so a pre event is not always followed by
        // a post event.
        HiveEventManager.publish(new OverlayPreRenderEvent());
    }

    @Inject(method = "render(FJZ)V", at = @At("TAIL"))
    public void onPostOverlayRender(float partialTicks, long nanoTime, boolean tick, CallbackInfo ci) {
        // The post event fires only when field_1687 is non-null, field_1743 is false,
        // method_53526().method_53536() is false and field_1755 is null; if any check fails the
        // frame gets only the pre event.
        if(field_4015.field_1687 != null && !field_4015.field_1743 && !field_4015.method_53526().method_53536() && field_4015.field_1755 == null) {
            HiveEventManager.publish(new OverlayRenderEvent());
        }
    }
}
