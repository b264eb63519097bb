// Stand-in for the game's three-part screen layout: widgets added to its body, each placed by a
// positioner. Nothing lays it out here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class class_8132 {
    private final List<Widget> body = new ArrayList<>();

    public <T extends Widget> T method_48997(T widget, Consumer<Positioner> positioner) {
        positioner.accept(new Positioner());
        body.add(widget);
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
