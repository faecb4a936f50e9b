// Stand-in for Minecraft's Text (class_2561): a plain string.
package net.minecraft;

public interface class_2561 {
    String getString();

    static class_2561 method_43470(String string) {
        return () -> string;
    }
}
