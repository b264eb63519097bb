/*
 * Exercises the profile menu opened by P in a world: creating, applying, editing, duplicating,
 * deleting, favouring, searching, exporting and importing profiles, and the screen for fixing
 * bindings an import could not use. Buttons are found by label and zero-based row index, with
 * Default in the first row and added profiles below it unless favoured.
 */
package gg.landador.keybinds.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.landador.keybinds.GameTest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MainScreenTest extends GameTest {
    /**
     * A 1.20.1 export whose key.fly the game does not know, so importing it reports that binding
     * missing.
     */
    private static final String OLD_EXPORT = "{\"version\": \"1.20.1\", \"profile_name\": \"Old\","
            + " \"keybinds\": {\"key.jump\": \"key.keyboard.k\", \"key.fly\": \"key.keyboard.f\"}}";

    @Test
    void openMenuKeyOpensTheProfileScreenInAWorld() {
        // Outside a world the key does nothing: once lines beginning with "> " are stripped, the
        // output is empty.
        assertEquals("", run("key key.keyboard.p", "tick").replaceAll("> .*\n", ""));
        assertNull(client().getScreen());

        assertTrue(openMenu().contains("[action bar] Opened the profile menu"));
        assertInstanceOf(MainScreen.class, client().getScreen());
        String screen = run("render");
        // The active profile's name is drawn green.
        assertTrue(screen.contains("text \"Default\" 38,98 green"));
        assertTrue(screen.contains("[Create Profile] 10,242 227x20"));
    }

    @Test
    void createProfileAppliesItAndABlankNameKeepsTheDialog() {
        openMenu();
        click("[Create Profile]");
        // A blank name is refused and the name dialog stays open.
        click("[Save]");
        assertInstanceOf(ProfileNameScreen.class, client().getScreen());

        // Field 0 takes the name and field 1 the description.
        click("field ", 0);
        run("type PvP");
        click("field ", 1);
        run("type Close range");
        assertTrue(click("[Save]").contains("Profile applied: PvP"));
        assertInstanceOf(MainScreen.class, client().getScreen());
        assertEquals("Close range", profile("PvP").getDescription());
        // Rows are 24 apart: PvP sits at 122 under Default at 98.
        assertTrue(run("render").contains("text \"PvP\" 38,122 green"));
    }

    @Test
    void applyByButtonOrNameChangesAndWritesTheOptions() throws IOException {
        ProfileManager.addProfile("PvP", Map.of("key.jump", "key.keyboard.j"), "");
        openMenu();
        // Index 1 is PvP's apply button; applying also writes options.txt, where the binding is
        // stored under key_key.jump.
        assertTrue(click("[A]", 1).contains("[toast] Keybind Profiles: Profile applied: PvP"));
        assertTrue(run("options").contains("key.jump = key.keyboard.j"));
        assertTrue(read("options.txt").contains("key_key.jump:key.keyboard.j"));

        click("text \"Default\"");
        assertEquals("Default", activeName());
        assertTrue(run("options").contains("key.jump = key.keyboard.space"));
    }

    @Test
    void editRenamesAndDuplicateCopies() {
        ProfileManager.addProfile("PvP", "Old");
        openMenu();
        click("[E]", 1);
        click("field ", 0);
        // Backspace turns "PvP" into "Pv" and the command types " Arena", giving "Pv Arena"; the
        // description "Old" likewise becomes "Old text".
        run("key key.keyboard.backspace", "type  Arena");
        click("field ", 1);
        run("type  text");
        click("[Save]");
        assertNull(profile("PvP"));
        assertEquals("Old text", profile("Pv Arena").getDescription());

        // Duplicating Default proposes the name "Default Copy".
        click("[D]", 0);
        assertTrue(run("render").contains("\"Default Copy\""));
        assertTrue(click("[Save]").contains("Profile applied: Default Copy"));
    }

    @Test
    void deleteFavouriteAndSearch() {
        ProfileManager.addProfile("PvP");
        ProfileManager.addProfile("Build");
        openMenu();
        // Default's delete button is drawn inactive; index 2 is the third row, Build.
        assertTrue(run("render").contains("[X] 420,94 20x20 inactive"));
        click("[X]", 2);
        assertNull(profile("Build"));

        click("[☆]", 1);
        assertTrue(profile("PvP").isFavorite());
        // Once a favourite, PvP moves to the top row at 98.
        assertTrue(run("render").contains("text \"PvP\" 38,98"));

        click("field ", 1);
        click("field ", 0);
        // Field 0 is the search box and matching ignores case, so "pv" keeps PvP and hides
        // Default, while "pvz" matches nothing.
        run("type pv");
        String screen = run("render");
        assertTrue(screen.contains("text \"PvP\""));
        assertFalse(screen.contains("text \"Default\""));
        run("type z");
        assertTrue(run("render").contains("centred \"No profiles found.\""));
    }

    @Test
    void exportActiveWritesTheProfileWithTheGameVersion() throws IOException {
        openMenu();
        Path file = VersionedKeybindIO.getExportDir().resolve("Default.mckeybinds");
        assertTrue(click("[Export Active]").contains("Exported Default to " + file));
        assertTrue(Files.readString(file).contains("\"version\": \"1.21.10\""));

        gg.landador.keybinds.KeybindManager.clearActiveProfileIfMatches("Default");
        assertTrue(click("[Export Active]").contains("No active profile to export"));
    }

    @Test
    void importAddsAndAppliesAndOpensImportResultsForUnknownBindings() throws IOException {
        export("Old.mckeybinds", OLD_EXPORT);
        export("Bad.mckeybinds", "{");
        openMenu();
        click("field ", 1);
        run("type Missing");
        // A name typed without an extension is looked up with .mckeybinds added.
        assertTrue(click("[Import]").contains("File not found: Missing.mckeybinds"));
        // Escape closes the menu, so it is opened again before each attempt.
        run("key key.keyboard.escape");
        openMenu();
        click("field ", 1);
        run("type Bad");
        assertTrue(click("[Import]").contains("Not a valid keybind file: Bad.mckeybinds"));

        run("key key.keyboard.escape");
        openMenu();
        click("field ", 1);
        run("type Old.mckeybinds");
        // The imported profile is named after the file's profile_name and version, and the fix
        // screen opens listing the unknown Fly binding.
        assertTrue(click("[Import]").contains("Profile applied: Old (Imported 1.20.1)"));
        assertEquals("key.keyboard.k", profile("Old (Imported 1.20.1)").getKeybinds().get("key.jump"));
        assertTrue(run("render").contains("text \"Fly\""));

        // [F] is the button for the unknown binding; pressing G assigns it.
        click("[F]");
        run("key key.keyboard.g");
        click("[Apply Fixes]");
        assertInstanceOf(MainScreen.class, client().getScreen());
        assertEquals("key.keyboard.g", profile("Old (Imported 1.20.1)").getKeybinds().get("key.fly"));
    }

    @Test
    void importResultsSaveAKeyAssignedBeforeAResize() throws IOException {
        Path file = export("Old.mckeybinds", OLD_EXPORT);
        // Importing already adds the profile; the fix screen is opened on that result directly,
        // and the resize rebuilds it after G is pressed.
        client().method_1507(new MissingKeybindFixScreen(null, VersionedKeybindIO.importFromFile(file.toFile()).imported()));
        click("[F]");
        run("key key.keyboard.g", "resize 480 300");
        assertTrue(run("render").contains("text \"G\""));
        click("[Apply Fixes]");
        assertEquals("key.keyboard.g", profile("Old (Imported 1.20.1)").getKeybinds().get("key.fly"));
    }
}
