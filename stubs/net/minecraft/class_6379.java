// Stand-in for the game's narratable element type; narration is not played here.
package net.minecraft;

public interface class_6379 {
}
