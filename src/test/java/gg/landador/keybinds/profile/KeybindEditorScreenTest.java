/*
 * Opens the binding editor for Default on a 480x1000 window, whose row positions the expected
 * render lines assume.
 */
package gg.landador.keybinds.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.landador.keybinds.GameTest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class KeybindEditorScreenTest extends GameTest {
    @BeforeEach
    void openEditor() {
        run("resize 480 1000");
        client().method_1507(new KeybindEditorScreen(null, profile("Default")));
    }

    @Test
    void rebindShowsConflictsAndSaveAppliesTheProfile() {
        click("[Space]");
        assertTrue(run("render").contains("[Press Key] 308,524 90x20"));
        // W is already used by another row, so both rows are drawn red.
        run("key key.keyboard.w");
        String screen = run("render");
        assertTrue(screen.contains("[W] 308,524 90x20 red"));
        assertTrue(screen.contains("[W] 308,788 90x20 red"));

        // The eighth Reset button belongs to the jump row, which goes back to a gray Space.
        click("[Reset]", 7);
        assertTrue(run("render").contains("[Space] 308,524 90x20 gray"));
        click("[Space]");
        // The resize rebuilds the screen between pressing J and saving; the save still stores J.
        run("key key.keyboard.j", "resize 480 1001");
        assertTrue(click("[Save]").contains("Profile applied: Default"));
        assertEquals("key.keyboard.j", profile("Default").getKeybinds().get("key.jump"));
        assertTrue(run("options").contains("key.jump = key.keyboard.j"));
    }

    @Test
    void listeningOnAnotherRowRestoresTheFirstRowsLabel() {
        click("[Space]");
        click("[Left Shift]");
        String screen = run("render");
        assertTrue(screen.contains("[Space] 308,524 90x20 gray"));
        assertTrue(screen.contains("[Press Key] 308,568 90x20"));
    }
}
