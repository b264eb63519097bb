// Stand-in for the game's key binding (KeyBinding): every binding made is registered by id, holds its
// bound key, pressed state and count of presses; the key lookup is rebuilt by method_1426.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class class_304 {
    private static final Map<String, class_304> BY_ID = new LinkedHashMap<>();
    private static final Map<class_3675.class_306, List<class_304>> BY_KEY = new HashMap<>();

    private final String id;
    private final class_11900 category;
    private final class_3675.class_306 defaultKey;
    private class_3675.class_306 boundKey;
    private boolean pressed;
    private int timesPressed;

    public class_304(String id, class_3675.class_307 type, int code, class_11900 category) {
        this.id = id;
        this.category = category;
        this.defaultKey = type.method_1447(code);
        this.boundKey = defaultKey;
        BY_ID.put(id, this);
    }

    public static void method_1426() {
        BY_KEY.clear();
        for (class_304 binding : BY_ID.values()) {
            BY_KEY.computeIfAbsent(binding.boundKey, key -> new ArrayList<>()).add(binding);
        }
    }

    /**
     * The game's key callback: a key going down or up reaches every binding bound to it.
     */
    public static void onKey(class_3675.class_306 key, boolean down) {
        if (key == class_3675.field_16237) {
            return;
        }
        // Sets the pressed state and counts the press in one pass, whereas the game splits these
        // between setKeyPressed and onKeyPressed.
        for (class_304 binding : BY_KEY.getOrDefault(key, List.of())) {
            binding.pressed = down;
            if (down) {
                binding.timesPressed++;
            }
        }
    }

    public static Optional<class_2561> method_1419(String id) {
        return Optional.ofNullable(BY_ID.get(id)).map(binding -> class_2561.method_43471(binding.id));
    }

    public String method_1431() {
        return id;
    }

    public String method_1428() {
        return boundKey.method_1441();
    }

    public void method_1422(class_3675.class_306 key) {
        this.boundKey = key;
    }

    public boolean method_1434() {
        return pressed;
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    public class_11900 method_1423() {
        return category;
    }

    public class_3675.class_306 method_1429() {
        return defaultKey;
    }

    public record class_11900(String comp_4879, String label) {
        public static final class_11900 MOVEMENT = new class_11900("minecraft:movement", "Movement");
        public static final class_11900 GAMEPLAY = new class_11900("minecraft:gameplay", "Gameplay");
        public static final class_11900 INVENTORY = new class_11900("minecraft:inventory", "Inventory");
        public static final class_11900 MULTIPLAYER = new class_11900("minecraft:multiplayer", "Multiplayer");
        public static final class_11900 field_62556 = new class_11900("minecraft:misc", "Miscellaneous");

        public class_2561 method_74697() {
            return class_2561.method_43470(label);
        }
    }
}
