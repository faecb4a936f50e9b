// Stand-in for Minecraft's SoundCategory (class_3419): the two categories the mod reads.
package net.minecraft;

public enum class_3419 {
    field_15250,
    field_15253
}
