package radio.hive365.client.screen;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import radio.hive365.api.HiveEventManager;
import radio.hive365.gui.event.minecraft.OverlayRenderEvent;

/**
 * A blank Minecraft screen, open while the Hive menu has focus so that the game frees the cursor.
 * The game renderer publishes no overlay event while a screen is open, so this screen publishes it.
 */
public class HiveScreen extends class_437 {

    public HiveScreen() {
        super(class_2561.method_43470("Hive365"));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        HiveEventManager.publish(new OverlayRenderEvent());
    }
}
