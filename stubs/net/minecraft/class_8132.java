// Stand-in for the game's three-part screen layout: it takes widgets for its body, each with a
// positioner; nothing lays them out or draws them here.
package net.minecraft;

import java.util.function.Consumer;

public class class_8132 {
    public <T extends Widget> T method_48997(T widget, Consumer<Positioner> positioner) {
        positioner.accept(new Positioner());
        return widget;
    }

    public static class Positioner {
        public Positioner method_46461() {
            return this;
        }

        public Positioner method_46469(int marginTop) {
            return this;
        }
    }
}
