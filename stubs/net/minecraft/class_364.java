// Stand-in for the game's input element: takes clicks, key presses and focus, ignoring them by
// default.
package net.minecraft;

public interface class_364 {
    default boolean method_25402(class_11909 click, boolean doubled) {
        return false;
    }

    default boolean method_25404(class_11908 input) {
        return false;
    }

    default void method_25365(boolean focused) {
    }
}
