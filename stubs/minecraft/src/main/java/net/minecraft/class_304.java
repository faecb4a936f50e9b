// Stand-in for Minecraft's KeyBinding (class_304): counts presses of its key, as the game's keyboard reports them.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_304 {
    private static final Map<Integer, class_304> BY_KEY = new HashMap<>();
    private final int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.code = code;
        BY_KEY.put(code, this);
    }

    /** The game's keyboard calls this for each key press while no screen is open. */
    static void onKeyPressed(int code) {
        class_304 binding = BY_KEY.get(code);
        if (binding != null) binding.timesPressed++;
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** The bound key's name, as the controls screen shows it (letter keys only here). */
    public class_2561 method_16007() {
        return class_2561.method_43470(String.valueOf((char) code));
    }
}
