// Stand-in for the game's input keys (InputUtil): keys by type and GLFW code, named by translation
// keys such as "key.keyboard.p" and "key.mouse.left".
package net.minecraft;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class class_3675 {
    private static final Map<String, class_306> BY_NAME = new HashMap<>();
    private static final Map<Integer, String> KEYBOARD_NAMES = new HashMap<>();
    private static final String[] MOUSE_NAMES = {"left", "right", "middle"};

    static {
        String named = "32 space,39 apostrophe,44 comma,45 minus,46 period,47 slash,59 semicolon,61 equal,"
                + "91 left.bracket,92 backslash,93 right.bracket,96 grave.accent,161 world.1,162 world.2,"
                + "256 escape,257 enter,258 tab,259 backspace,260 insert,261 delete,262 right,263 left,"
                + "264 down,265 up,266 page.up,267 page.down,268 home,269 end,280 caps.lock,281 scroll.lock,"
                + "282 num.lock,283 print.screen,284 pause,330 keypad.decimal,331 keypad.divide,"
                + "332 keypad.multiply,333 keypad.subtract,334 keypad.add,335 keypad.enter,336 keypad.equal,"
                + "340 left.shift,341 left.control,342 left.alt,343 left.win,344 right.shift,"
                + "345 right.control,346 right.alt,347 right.win,348 menu";
        for (String pair : named.split(",")) {
            String[] parts = pair.split(" ");
            KEYBOARD_NAMES.put(Integer.parseInt(parts[0]), parts[1]);
        }
        for (int i = 0; i < 26; i++) {
            KEYBOARD_NAMES.put(65 + i, String.valueOf((char) ('a' + i)));
        }
        for (int i = 0; i < 10; i++) {
            KEYBOARD_NAMES.put(48 + i, String.valueOf(i));
            KEYBOARD_NAMES.put(320 + i, "keypad." + i);
        }
        for (int i = 0; i < 25; i++) {
            KEYBOARD_NAMES.put(290 + i, "f" + (i + 1));
        }
        KEYBOARD_NAMES.keySet().forEach(class_307.field_1668::method_1447);
        for (int i = 0; i < 8; i++) {
            class_307.field_1672.method_1447(i);
        }
    }

    public static final class_306 field_16237 = class_307.field_1668.method_1447(-1);

    private class_3675() {
    }

    /**
     * The key with this translation key, or null when there is none.
     */
    public static class_306 method_15981(String translationKey) {
        // Gives null for a name not already made, whereas the game's lookup builds a key from a
        // name ending in a code and throws for a name it cannot place.
        return BY_NAME.get(translationKey);
    }

    /**
     * The game also has a scancode key type and uses it here when the key code is -1, whereas this
     * gives the unknown key.
     */
    public static class_306 method_15985(class_11908 input) {
        return class_307.field_1668.method_1447(input.comp_4795());
    }

    public enum class_307 {
        field_1668,
        field_1672;

        private final Map<Integer, class_306> keys = new HashMap<>();

        /**
         * A keyboard code with no name is the unknown key.
         */
        public class_306 method_1447(int code) {
            class_306 key = keys.get(code);
            if (key == null) {
                String name = this == field_1672
                        ? "key.mouse." + (code >= 0 && code < MOUSE_NAMES.length ? MOUSE_NAMES[code] : String.valueOf(code + 1))
                        : "key.keyboard." + KEYBOARD_NAMES.getOrDefault(code, "unknown");
                key = BY_NAME.computeIfAbsent(name, n -> new class_306(code, n));
                keys.put(code, key);
            }
            return key;
        }
    }

    public static final class class_306 {
        private final int code;
        private final String translationKey;

        private class_306(int code, String translationKey) {
            this.code = code;
            this.translationKey = translationKey;
        }

        public int getCode() {
            return code;
        }

        public String method_1441() {
            return translationKey;
        }

        /**
         * "key.keyboard.left.alt" shows as "Left Alt", "key.mouse.left" as "Mouse Left".
         */
        public class_2561 method_27445() {
            if (this == field_16237) {
                return class_2561.method_43470("Not Bound");
            }
            String[] words = translationKey.replace("key.keyboard.", "").replace("key.", "").split("\\.");
            StringBuilder label = new StringBuilder();
            for (String word : words) {
                label.append(label.length() == 0 ? "" : " ")
                        .append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
            }
            return class_2561.method_43470(label.toString());
        }
    }
}
