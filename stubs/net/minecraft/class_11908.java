// Stand-in for the game's key input event: the GLFW key code (256 is Escape).
package net.minecraft;

public record class_11908(int comp_4795) {
}
