/*
 * Checks linking servers to profiles from the menu: a link applies its profile on the next join,
 * clicking again removes it, and it is dropped once its profile is gone.
 */
package gg.landador.keybinds.server;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.landador.keybinds.GameTest;
import gg.landador.keybinds.profile.ProfileManager;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ServerProfileManagerTest extends GameTest {
    @Test
    void linkedProfileIsAppliedOnTheNextJoinAndDefaultElsewhere() {
        ProfileManager.addProfile("PvP");
        run("join server example.net", "key key.keyboard.p", "tick");
        // Index 1 is PvP's Link button; the row then shows the server tag in aqua.
        assertTrue(click("[Link]", 1).contains("[chat] Linked example.net:25565 to PvP"));
        assertTrue(run("render").contains("text \"[Server] PvP\" 38,122 aqua"));
        run("leave");
        assertTrue(run("join server example.net").contains("Profile applied: PvP"));
        // A server with no link gets Default.
        assertTrue(run("join server other.net").contains("Profile applied: Default"));
    }

    @Test
    void clickingLinkedAgainUnlinks() throws IOException {
        run("join server example.net", "key key.keyboard.p", "tick");
        // The button now reads Linked; clicking it removes the link, and the server file no longer
        // names the server.
        click("[Link]");
        assertTrue(click("[Linked]").contains("[chat] Removed server link: example.net:25565"));
        assertFalse(read("config/keybind_server_profiles.json").contains("example.net"));
    }

    @Test
    void aLinkToAProfileGoneFromTheFileIsDroppedOnJoin() throws IOException {
        ProfileManager.addProfile("PvP");
        run("join server example.net");
        ServerProfileManager.linkCurrentServerToProfile("PvP");
        // The profiles file is emptied without going through the manager; on the next join the
        // link to PvP is removed and Default is applied.
        Files.writeString(GAME_DIR.resolve("config/keybind_profiles.json"), "[]");
        assertTrue(run("join server example.net").contains("Profile applied: Default"));
        assertFalse(read("config/keybind_server_profiles.json").contains("example.net"));
    }
}
