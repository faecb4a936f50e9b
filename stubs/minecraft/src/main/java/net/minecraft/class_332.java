// Stand-in for Minecraft's DrawContext (class_332), handed to Screen.render; draws nothing.
package net.minecraft;

public class class_332 {
}
