/*
 * Checks what the boot itself produced, the three bindings it registers, that a missing profiles
 * file leads to Default being saved from the live keys and then kept in step with rebinds, and
 * that a data generation run leaves the profiles alone.
 */
package gg.landador.keybinds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import gg.landador.keybinds.profile.ProfileManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class KeybindsClientTest extends GameTest {
    @Test
    void loadRunsTheEntrypointsAndRegistersTheThreeBindings() {
        assertTrue(bootLog.contains("Keybinds is on rn :)"));
        String options = run("options");
        // The trailing newline pins the whole value, so a key such as key.keyboard.page.up would
        // not pass for key.keyboard.p.
        assertTrue(options.contains("key.keybinds.open_menu = key.keyboard.p\n"));
        assertTrue(options.contains("key.keybinds.hold_profile = key.keyboard.left.alt\n"));
        // Cycling starts unbound; tests that use it bind a key first.
        assertTrue(options.contains("key.keybinds.cycle_profile = key.keyboard.unknown\n"));
    }

    @Test
    void firstRunSavesDefaultFromTheCurrentKeysAndSyncsRebinds() throws IOException {
        Files.delete(GAME_DIR.resolve("config/keybind_profiles.json"));
        ProfileManager.loadProfiles();
        assertTrue(run("tick").contains("[toast] Keybind Profiles: Profile applied: Default"));
        Profile[] saved = new Gson().fromJson(read("config/keybind_profiles.json"), Profile[].class);
        assertEquals(1, saved.length);
        assertEquals("key.keyboard.space", saved[0].getKeybinds().get("key.jump"));

        // A rebind reaches the saved Default on the next tick, with no explicit save.
        run("bind key.jump key.keyboard.j", "tick");
        saved = new Gson().fromJson(read("config/keybind_profiles.json"), Profile[].class);
        assertEquals("key.keyboard.j", saved[0].getKeybinds().get("key.jump"));
    }

    @Test
    void dataGeneratorRunsAndAddsNothing() throws IOException {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Main.main(new String[] {"datagen"});
        } finally {
            System.setOut(out);
        }
        // Only this line may be printed, and Default stays the sole profile.
        assertEquals("Data generation finished.\n", printed.toString());
        assertEquals(1, ProfileManager.getProfiles().size());
    }
}
