/*
 * Registers three class_304 bindings and one end-of-tick listener that drives all profile
 * switching. Each tick, the listener first syncs the active profile with the current game
 * bindings. Then it runs a hold state machine: pressing HOLD_PROFILE saves the active profile and
 * applies the configured hold profile, keeps that profile applied while the key is held, and
 * restores the saved one on release. After that, CYCLE_PROFILE presses step through the
 * favorite-sorted list and OPEN_PROFILE_MENU opens MainScreen. isHolding, previousProfile and
 * holdProfile carry hold state between ticks and are changed only from this listener's calls.
 */
package gg.landador.keybinds.input;

import gg.landador.keybinds.KeybindManager;
import gg.landador.keybinds.Profile;
import gg.landador.keybinds.config.KeybindsConfig;
import gg.landador.keybinds.profile.MainScreen;
import gg.landador.keybinds.profile.ProfileManager;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * Handles keybind input events and profile switching
 */
@Environment(EnvType.CLIENT)
public class KeyInputHandler {
    public static class_304 OPEN_PROFILE_MENU;
    public static class_304 HOLD_PROFILE;
    public static class_304 CYCLE_PROFILE;

    /**
     * isHolding becomes true only when startHold actually applied a profile; previousProfile is
     * what endHold restores and may be null.
     */
    private static boolean isHolding;
    private static Profile previousProfile;
    private static Profile holdProfile;

    public static void register() {
        // Register all keybindings
        OPEN_PROFILE_MENU = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.keybinds.open_menu",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_P,
            class_304.class_11900.field_62556
        ));

        HOLD_PROFILE = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.keybinds.hold_profile",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_LEFT_ALT,
            class_304.class_11900.field_62556
        ));

        // GLFW_KEY_UNKNOWN registers cycling with no default key.
        CYCLE_PROFILE = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.keybinds.cycle_profile",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_UNKNOWN,
            class_304.class_11900.field_62556
        ));

        // Handle keybind ticks
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Sync profile keybinds
            KeybindManager.syncActiveProfileKeybinds();

            // Handle hold-to-use keybind
            boolean holdPressed = HOLD_PROFILE.method_1434();
            // Press starts the hold, release ends it, and a steady hold re-checks the profile
            // every tick.
            if (holdPressed && !isHolding) {
                startHold();
            } else if (!holdPressed && isHolding) {
                endHold();
            } else if (holdPressed && isHolding) {
                ensureHoldProfileActive();
            }

            // Handle cycle profile
            while (CYCLE_PROFILE.method_1436()) {
                cycleProfile(client);
            }

            // Handle open profile menu
            while (OPEN_PROFILE_MENU.method_1436()) {
                // Without field_1724 the press is consumed and nothing opens.
                if (client.field_1724 != null) {
                    client.method_1507(new MainScreen());
                    client.field_1724.method_7353(class_2561.method_43471("keyprofiles.status.open_menu"), true);
                }
            }
        });
    }

    /**
     * Start hold profile mode
     */
    private static void startHold() {
        String holdProfileName = KeybindsConfig.getHoldProfileName();
        // If no profile has the configured name, isHolding stays false, and startHold is tried
        // again on each tick the key stays down.
        holdProfile = ProfileManager.getProfile(holdProfileName).orElse(null);

        if (holdProfile == null) {
            return;
        }

        Profile current = KeybindManager.getActiveProfile().orElse(null);
        // When the hold profile is already active, nothing is saved and isHolding stays false, so
        // releasing the key restores nothing.
        if (current != null && holdProfileName.equals(current.getName())) {
            return;
        }

        previousProfile = current;
        isHolding = true;
        KeybindManager.applyProfile(holdProfile);
    }

    /**
     * End hold profile mode and restore previous profile
     */
    private static void endHold() {
        // State is reset before restoring; if nothing was active at press time, previousProfile is
        // null and the hold profile's bindings stay in place.
        isHolding = false;
        Profile profileToRestore = previousProfile;
        previousProfile = null;
        holdProfile = null;

        if (profileToRestore == null) {
            return;
        }

        KeybindManager.applyProfile(profileToRestore);
    }

    /**
     * Ensure hold profile remains active during hold
     */
    private static void ensureHoldProfileActive() {
        if (!isHolding || holdProfile == null) {
            return;
        }

        Profile active = KeybindManager.getActiveProfile().orElse(null);
        if (active != null && holdProfile.getName().equals(active.getName())) {
            return;
        }

        // A profile that replaced the hold one mid-hold becomes the one to restore. Example: A is
        // active and H is the hold profile; pressing saves A; cycling to B during the hold makes
        // the next tick save B and reapply H; release then restores B.
        if (active != null) {
            previousProfile = active;
        }

        KeybindManager.applyProfile(holdProfile);
    }

    /**
     * Cycle to next profile
     */
    private static void cycleProfile(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return;
        }

        List<Profile> profiles = ProfileManager.getProfilesSortedByFavorite();
        if (profiles.isEmpty()) {
            return;
        }

        Profile activeProfile = KeybindManager.getActiveProfile().orElse(null);
        // Example: sorted list [A, B, C] with C active gives i = 2 and (2 + 1) % 3 = 0, so A
        // follows. If there is no active profile or its name is not in the list, index 0 is used.
        int nextIndex = 0;

        if (activeProfile != null) {
            for (int i = 0; i < profiles.size(); i++) {
                if (profiles.get(i).getName().equals(activeProfile.getName())) {
                    nextIndex = (i + 1) % profiles.size();
                    break;
                }
            }
        }

        Profile nextProfile = profiles.get(nextIndex);
        applyProfile(client, nextProfile);
    }

    /**
     * Apply selected profile
     */
    private static void applyProfile(class_310 client, Profile profile) {
        KeybindManager.applyProfile(profile);
        // This method_7353 message comes in addition to the toast that KeybindManager.applyProfile
        // already shows.
        if (client != null && client.field_1724 != null) {
            client.field_1724.method_7353(
                class_2561.method_43469("keyprofiles.status.cycle_profile", profile.getName()),
                true
            );
        }
    }
}
