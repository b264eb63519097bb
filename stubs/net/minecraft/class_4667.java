// Stand-in for the game's options screen base, with the layout its init fills (method_31387).
package net.minecraft;

public abstract class class_4667 extends class_437 {
    protected final class_8132 field_49503 = new class_8132();

    protected class_4667(class_2561 title) {
        super(title);
    }

    protected void method_31387() {
    }
}
