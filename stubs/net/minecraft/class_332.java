// Stand-in for the game's draw context: instead of drawing, each text, widget and tooltip is
// printed as one line, in draw order. Fills are not printed, nor is text whose colour has no alpha,
// which the game draws fully transparent.
package net.minecraft;

import java.util.function.Consumer;

public class class_332 {
    private final Consumer<String> out;

    public class_332(Consumer<String> out) {
        this.out = out;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_27535(TextRenderer textRenderer, class_2561 text, int x, int y, int color) {
        text("text ", text, x, y, color);
    }

    public void method_25303(TextRenderer textRenderer, String text, int x, int y, int color) {
        method_27535(textRenderer, class_2561.method_43470(text), x, y, color);
    }

    public void method_27534(TextRenderer textRenderer, class_2561 text, int centerX, int y, int color) {
        text("centred ", text, centerX, y, color);
    }

    public void method_51438(TextRenderer textRenderer, class_2561 text, int x, int y) {
        out.accept("tooltip " + quote(text) + " " + x + "," + y);
    }

    private void text(String kind, class_2561 text, int x, int y, int color) {
        if (color >>> 24 != 0) {
            out.accept(kind + quote(text) + " " + x + "," + y + " " + color(text, color));
        }
    }

    void widget(String line) {
        out.accept(line);
    }

    static String quote(class_2561 text) {
        return "\"" + text.getString().replace("\n", "\\n") + "\"";
    }

    private static String color(class_2561 text, int color) {
        return text.method_10866() != null ? text.method_10866().toString() : String.format("#%08X", color);
    }
}
