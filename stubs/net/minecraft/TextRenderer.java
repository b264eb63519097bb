// Stand-in for the game's text renderer: every character is 6 pixels wide and a line is 9 tall.
package net.minecraft;

public class TextRenderer {
    /**
     * The game measures each glyph, so widths vary.
     */
    private static final int CHAR_WIDTH = 6;

    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }

    public class_2561 method_1714(class_2561 text, int width) {
        StringBuilder fitted = new StringBuilder();
        text.getString().codePoints().limit(width / CHAR_WIDTH).forEach(fitted::appendCodePoint);
        return class_2561.method_43470(fitted.toString());
    }
}
