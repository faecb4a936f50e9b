// Stand-in for Minecraft's SharedConstants (class_155): the game version.
package net.minecraft;

public class class_155 {
    public static class_6489 method_16673() {
        // Always 1.20.4, unlike the game, which reports its own build.
        return () -> "1.20.4";
    }
}
