/*
 * Drives the mod through GameTest's helpers to check binding a keybind profile to a world. The
 * first test binds PvP to Survival through the [World] button and checks that only rejoining
 * Survival applies it. The second checks that unbinding, or deleting the bound profile, stops any
 * switch and leaves Default active.
 */
package gg.landador.keybinds.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.landador.keybinds.GameTest;
import gg.landador.keybinds.profile.ProfileManager;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class WorldProfileManagerTest extends GameTest {
    @Test
    void boundProfileIsAppliedOnJoiningThatWorld() {
        ProfileManager.addProfile("PvP");
        openMenu();
        assertTrue(click("[World]", 1).contains("[toast] Keybind Profiles: Bound PvP to world Survival"));
        // After binding, the [World] button's label names the bound profile in gold.
        assertTrue(run("render").contains("text \"[World] PvP\" 38,122 gold"));
        run("leave");
        // Creative has no binding, so joining it must print no profile message.
        assertFalse(run("join world Creative").contains("Profile applied"));
        assertTrue(run("join world Survival").contains("Profile applied: PvP"));
    }

    @Test
    void unbindDroppedLinkAndNoLinkLeaveTheActiveProfile() throws IOException {
        ProfileManager.addProfile("PvP");
        openMenu();
        click("[World]");
        assertTrue(click("[Bound]").contains("Unbound world Survival"));
        assertFalse(run("join world Survival").contains("Profile applied"));

        WorldProfileManager.linkCurrentWorldToProfile("PvP");
        // Deleting the linked profile must also drop the link: joining applies nothing,
        // world_profiles.json no longer names Survival, and Default stays active.
        ProfileManager.removeProfile("PvP");
        assertFalse(run("join world Survival").contains("Profile applied"));
        assertFalse(read("config/keyprofiles/world_profiles.json").contains("Survival"));
        assertEquals("Default", activeName());
    }
}
