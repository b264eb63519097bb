// Stand-in for the game's system toast: the toast is printed by the client's toast manager.
package net.minecraft;

public final class class_370 {
    private class_370() {
    }

    public static void method_27024(class_310.Toasts toasts, class_9037 type, class_2561 title, class_2561 message) {
        toasts.add(title, message);
    }

    public enum class_9037 {
        field_47588
    }
}
