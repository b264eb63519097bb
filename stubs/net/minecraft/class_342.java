// Stand-in for the game's text field: it takes a click inside it (the screen then focuses it), the
// focused field takes typed text and Backspace, and every change calls its listener.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends Widget {
    private String text = "";
    private Consumer<String> listener = text -> { };
    private String suggestion;
    private class_2561 placeholder;
    private boolean focused;

    public class_342(TextRenderer textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1863(Consumer<String> listener) {
        this.listener = listener;
    }

    public void method_1887(String suggestion) {
        this.suggestion = suggestion;
    }

    public String method_1882() {
        return text;
    }

    public void method_1852(String text) {
        // Keeps text of any length, whereas the game's field cuts it to its maximum length, which
        // is 32 unless set.
        this.text = text;
        listener.accept(text);
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }

    public void type(String typed) {
        method_1852(text + typed);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        return contains(click.comp_4798(), click.comp_4799());
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (!focused || input.comp_4795() != 259) {
            return false;
        }
        if (!text.isEmpty()) {
            // Always removes the last code point, whereas the game's field has a cursor and erases
            // before it.
            method_1852(text.substring(0, text.offsetByCodePoints(text.length(), -1)));
        }
        return true;
    }

    @Override
    protected String describe() {
        String shown = !text.isEmpty() ? "\"" + text + "\"" : placeholder != null ? "<" + placeholder.getString() + ">" : "\"\"";
        return "field " + bounds() + " " + shown + (suggestion != null ? " ~" + suggestion : "") + (focused ? " focused" : "");
    }
}
