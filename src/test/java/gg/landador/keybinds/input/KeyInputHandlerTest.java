/*
 * Drives the cycle and hold keys through the console and checks which profile each press applies.
 * The hold profile's name comes from keybinds.json, so tests that change it write the file and
 * call KeybindsConfig.load before pressing.
 */
package gg.landador.keybinds.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.landador.keybinds.GameTest;
import gg.landador.keybinds.KeybindManager;
import gg.landador.keybinds.config.KeybindsConfig;
import gg.landador.keybinds.profile.ProfileManager;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class KeyInputHandlerTest extends GameTest {
    @Test
    void cycleKeyMovesToTheNextProfileInFavouriteOrderAndWraps() {
        run("bind key.keybinds.cycle_profile key.keyboard.c");
        ProfileManager.addProfile("PvP");
        ProfileManager.addProfile("Build");
        // Favourites come first and the rest keep their order, so the cycle order is Build,
        // Default, PvP; from the active Default the presses give PvP, then wrap round to Build,
        // then Default.
        ProfileManager.setProfileFavorite(profile("Build"), true);
        run("join world Survival");
        assertTrue(run("key key.keyboard.c", "tick").contains("[action bar] Switched to profile: PvP"));
        assertTrue(run("key key.keyboard.c", "tick").contains("[action bar] Switched to profile: Build"));
        assertTrue(run("key key.keyboard.c", "tick").contains("[action bar] Switched to profile: Default"));
    }

    @Test
    void cycleStartsAtTheFirstProfileWhenNoneIsActive() {
        run("bind key.keybinds.cycle_profile key.keyboard.c");
        ProfileManager.addProfile("PvP");
        ProfileManager.setProfileFavorite(profile("PvP"), true);
        // With nothing active, the first press applies the first profile in that order, here the
        // favourite PvP.
        KeybindManager.clearActiveProfileIfMatches("Default");
        run("join world Survival", "key key.keyboard.c", "tick");
        assertEquals("PvP", activeName());
    }

    @Test
    void holdAppliesTheConfiguredProfileUntilTheKeyIsReleased() throws IOException {
        Files.writeString(GAME_DIR.resolve("config/keybinds.json"), "{\"holdProfileName\": \"Build\"}");
        KeybindsConfig.load();
        ProfileManager.addProfile("Build");
        assertTrue(run("down key.keyboard.left.alt", "tick").contains("Profile applied: Build"));
        assertFalse(run("tick").contains("Profile applied"));
        assertTrue(run("up key.keyboard.left.alt", "tick").contains("Profile applied: Default"));
    }

    @Test
    void holdDoesNothingWhenItsProfileIsMissingOrAlreadyActive() throws IOException {
        assertTrue(read("config/keybinds.json").contains("\"holdProfileName\": \"Default\""));
        // The configured hold profile is Default and it is already active, so neither the press
        // nor the release applies anything.
        assertFalse(run("down key.keyboard.left.alt", "tick", "up key.keyboard.left.alt", "tick").contains("Profile applied"));

        Files.writeString(GAME_DIR.resolve("config/keybinds.json"), "{\"holdProfileName\": \"Missing\"}");
        KeybindsConfig.load();
        assertFalse(run("down key.keyboard.left.alt", "tick", "up key.keyboard.left.alt", "tick").contains("Profile applied"));
        assertEquals("Default", activeName());
    }

    @Test
    void holdKeepsItsProfileWhenAnotherIsAppliedMeanwhile() {
        ProfileManager.addProfile("PvP");
        ProfileManager.addProfile("Build");
        KeybindManager.applyProfile(profile("PvP"));
        // The hold applies Default over PvP and keeps it even after Build is applied during the
        // hold; releasing then returns to Build, the latest applied, not to PvP.
        run("down key.keyboard.left.alt", "tick");
        KeybindManager.applyProfile(profile("Build"));
        run("tick");
        assertEquals("Default", activeName());
        run("up key.keyboard.left.alt", "tick");
        assertEquals("Build", activeName());
    }
}
