// Stand-in for Minecraft's GameOptions (class_315): sound volumes per category and the HUD-hidden flag (F1).
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_315 {
    private final Map<class_3419, class_7172<Double>> soundVolumes = new EnumMap<>(class_3419.class);
    public boolean field_1842;

    public class_315() {
        for (class_3419 category : class_3419.values()) {
            // as the game does: a volume change tells the sound manager
            soundVolumes.put(category, new class_7172<>(1.0, volume -> class_310.method_1551().soundManager.method_4865(category, volume.floatValue())));
        }
    }

    public float method_1630(class_3419 category) {
        return method_45578(category).method_41753().floatValue();
    }

    public class_7172<Double> method_45578(class_3419 category) {
        return soundVolumes.get(category);
    }
}
