/*
 * Checks the rules ProfileManager keeps: Default can't be removed or renamed, names stay unique,
 * empty key maps are refused, renames and deletes carry through to server links and the active
 * profile, and favourites lead the sorted list.
 */
package gg.landador.keybinds.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.landador.keybinds.GameTest;
import gg.landador.keybinds.KeybindManager;
import gg.landador.keybinds.Profile;
import gg.landador.keybinds.server.ServerProfileManager;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ProfileManagerTest extends GameTest {
    @Test
    void defaultIsNeverRemovedOrRenamed() {
        ProfileManager.removeProfile("Default");
        ProfileManager.updateProfileName("Default", "Main");
        assertNotNull(profile("Default"));
        assertNull(profile("Main"));
    }

    @Test
    void namesStayUniqueAndEmptyKeyMapsAreRefused() {
        ProfileManager.addProfile("PvP", "first");
        ProfileManager.addProfile("Build");
        // A clashing add or duplicate returns empty, and renaming Build onto PvP is ignored, so
        // PvP keeps "first" and Build still exists.
        assertTrue(ProfileManager.addProfile("PvP", "second").isEmpty());
        assertTrue(ProfileManager.duplicateProfile("Build", "PvP", null).isEmpty());
        ProfileManager.updateProfileName("Build", "PvP");
        assertEquals("first", profile("PvP").getDescription());
        assertNotNull(profile("Build"));

        assertTrue(ProfileManager.addProfile("Empty", Map.of(), "").isEmpty());
        // An empty map is refused on add and leaves the keys unchanged on update.
        ProfileManager.updateProfileKeybinds("PvP", Map.of());
        assertTrue(profile("PvP").getKeybinds().containsKey("key.jump"));
    }

    @Test
    void renameMovesServerLinksAndDeleteDropsThemAndTheActiveProfile() {
        ProfileManager.addProfile("PvP");
        // A server joined without a port is stored with 25565.
        run("join server example.net");
        ServerProfileManager.linkCurrentServerToProfile("PvP");
        ProfileManager.updateProfileName("PvP", "Arena");
        assertEquals(List.of("example.net:25565"), ServerProfileManager.getLinkedServersForProfile("Arena"));

        KeybindManager.applyProfile(profile("Arena"));
        // Deleting the active profile leaves none active and drops its server links.
        ProfileManager.removeProfile("Arena");
        assertTrue(KeybindManager.getActiveProfile().isEmpty());
        assertTrue(ServerProfileManager.getLinkedProfileName("example.net:25565").isEmpty());
    }

    @Test
    void favouritesComeFirstInTheirOrderAndEverythingSurvivesAReload() {
        ProfileManager.addProfile("A");
        ProfileManager.addProfile("B", "bee");
        ProfileManager.addProfile("C");
        ProfileManager.setProfileFavorite(profile("C"), true);
        // C is favoured before A, yet A sorts first; Default, added before B, leads the rest. The
        // reload reads all this back from the file, descriptions included.
        ProfileManager.setProfileFavorite(profile("A"), true);
        ProfileManager.loadProfiles();
        assertEquals(List.of("A", "C", "Default", "B"),
                ProfileManager.getProfilesSortedByFavorite().stream().map(Profile::getName).toList());
        assertEquals("bee", profile("B").getDescription());
    }
}
