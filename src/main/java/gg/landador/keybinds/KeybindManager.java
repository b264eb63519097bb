/*
 * Holds the single active profile in a static field and moves keybinding maps between profiles and
 * the game options. getAllKeybinds reads each class_304 in field_1839 into an insertion-ordered
 * map from method_1431 to method_1428. applyProfile resolves the stored profile by name, writes
 * its map back onto the matching class_304 entries, saves through method_1640 and shows a toast.
 * syncActiveProfileKeybinds works in the other direction: it copies the current game map into the
 * active profile and ProfileManager whenever the two differ.
 */
package gg.landador.keybinds;

import gg.landador.keybinds.profile.ProfileManager;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

/**
 * Manages keybind profiles and applies them to game options
 */
@Environment(EnvType.CLIENT)
public final class KeybindManager {
    /**
     * Shared by every method here; null means no profile is active, and each reader checks for
     * that first.
     */
    private static Profile activeProfile;

    private KeybindManager() {}

    /**
     * Get all current keybindings from the game
     */
    public static Map<String, String> getAllKeybinds() {
        class_310 client = class_310.method_1551();
        // The empty result matters: syncActiveProfileKeybinds treats an empty map as nothing to
        // sync, so it does not overwrite a profile with no bindings.
        if (client == null || client.field_1690 == null) {
            return Collections.emptyMap();
        }

        class_304.method_1426();
        Map<String, String> result = new LinkedHashMap<>();
        for (class_304 kb : client.field_1690.field_1839) {
            result.put(kb.method_1431(), kb.method_1428());
        }
        return result;
    }

    /**
     * Apply a keybind profile to the game settings
     */
    public static void applyProfile(Profile profile) {
        if (profile == null || profile.getKeybinds() == null) {
            return;
        }

        // Prefers the instance ProfileManager stores under the same name, so later setKeybinds
        // calls change that stored object; the argument is used only when no stored profile has
        // the name.
        activeProfile = ProfileManager.getProfile(profile.getName()).orElse(profile);
        applyKeybinds(activeProfile.getKeybinds());
        ProfileNotificationManager.showProfileToast(activeProfile.getName());
    }

    /**
     * Check if a profile is currently active
     */
    public static boolean isActiveProfile(Profile profile) {
        // Compares by name rather than identity because activeProfile may be the stored copy and
        // not the object passed in.
        return activeProfile != null && profile != null && Objects.equals(activeProfile.getName(), profile.getName());
    }

    /**
     * Get the currently active profile
     */
    public static Optional<Profile> getActiveProfile() {
        return Optional.ofNullable(activeProfile);
    }

    public static void clearActiveProfileIfMatches(String name) {
        // Clears only on an exact name match; any other name, or no active profile, leaves it
        // unchanged.
        if (activeProfile != null && Objects.equals(activeProfile.getName(), name)) {
            activeProfile = null;
        }
    }

    /**
     * Sync active profile keybinds with current game settings
     */
    public static void syncActiveProfileKeybinds() {
        if (activeProfile == null) {
            return;
        }

        class_304.method_1426();
        Map<String, String> current = getAllKeybinds();
        if (current.isEmpty()) {
            return;
        }

        Map<String, String> stored = activeProfile.getKeybinds();
        // Map.equals ignores entry order, and writes happen only on a difference, so the per-tick
        // call from KeyInputHandler usually does nothing.
        if (!current.equals(stored)) {
            activeProfile.setKeybinds(current);
            ProfileManager.updateProfileKeybinds(activeProfile.getName(), current);
        }
    }

    /**
     * Apply a map of keybinds to the game settings
     */
    private static void applyKeybinds(Map<String, String> keybinds) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1690 == null) {
            return;
        }

        for (class_304 kb : client.field_1690.field_1839) {
            String translationKey = keybinds.get(kb.method_1431());
            // Entries absent from the map keep their current key, and map names with no matching
            // class_304 are ignored.
            if (translationKey != null) {
                class_3675.class_306 inputKey = class_3675.method_15981(translationKey);
                kb.method_1422(inputKey);
            }
        }

        class_304.method_1426();
        // Saved once after the whole loop rather than once per changed key.
        client.field_1690.method_1640();
    }
}
