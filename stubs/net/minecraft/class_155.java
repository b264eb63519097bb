// Stand-in for the game's shared constants: the game version this stand-in plays.
package net.minecraft;

public final class class_155 {
    private class_155() {
    }

    public static String method_16673() {
        return "1.21.10";
    }
}
