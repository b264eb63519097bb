// Stand-in for the game's text: literal or translatable, with an optional colour. Translatable text
// resolves through the language entries the host loads from each mod's lang file.
package net.minecraft;

import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;

public class class_2561 {
    public static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String literal;
    private final String translationKey;
    private final Object[] args;
    private class_124 color;

    private class_2561(String literal, String translationKey, Object[] args, class_124 color) {
        this.literal = literal;
        this.translationKey = translationKey;
        this.args = args;
        this.color = color;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, null, new Object[0], null);
    }

    public static class_2561 method_43471(String translationKey) {
        return method_43469(translationKey);
    }

    public static class_2561 method_43469(String translationKey, Object... args) {
        return new class_2561(null, translationKey, args, null);
    }

    public String getString() {
        if (translationKey == null) {
            return literal;
        }
        String template = LANGUAGE.getOrDefault(translationKey, translationKey);
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            resolved[i] = args[i] instanceof class_2561 text ? text.getString() : String.valueOf(args[i]);
        }
        try {
            // Uses String.format, which also applies directives such as %d, whereas the game's
            // translatable text fills only %s and %n$s arguments.
            return String.format(Locale.ROOT, template, resolved);
        } catch (IllegalFormatException e) {
            return template;
        }
    }

    public class_2561 method_27661() {
        return new class_2561(literal, translationKey, args, color);
    }

    public class_2561 method_27692(class_124 color) {
        this.color = color;
        return this;
    }

    /**
     * Gives only the colour, whereas the game's getStyle returns a whole Style.
     */
    public class_124 method_10866() {
        return color;
    }

    public class_2561 method_10862(class_124 style) {
        this.color = style;
        return this;
    }
}
