// Stand-in for the game's text label widget.
package net.minecraft;

public class class_7842 extends Widget {
    public class_7842(int x, int y, int width, int height, class_2561 message, TextRenderer textRenderer) {
        // Unlike the game's label, this one never uses the text renderer.
        super(x, y, width, height, message);
    }

    @Override
    protected String describe() {
        return "text " + class_332.quote(message) + " " + x + "," + y + " #FFFFFFFF";
    }
}
