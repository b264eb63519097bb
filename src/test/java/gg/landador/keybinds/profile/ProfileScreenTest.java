/*
 * Walks the plain profile list screen, opened directly without a world, through favouring,
 * deleting, editing, creating and closing.
 */
package gg.landador.keybinds.profile;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.landador.keybinds.GameTest;

import org.junit.jupiter.api.Test;

class ProfileScreenTest extends GameTest {
    @Test
    void listFavouritesDeletesEditsCreatesAndCloses() {
        ProfileManager.addProfile("PvP");
        client().method_1507(new ProfileScreen());
        assertTrue(run("render").contains("centred \"Keybind Profiles\" 240,16 #FFFFFFFF"));
        click("[☆]", 1);
        // Favouring PvP moves it to the top row at 46, so the first Delete button now deletes PvP.
        assertTrue(run("render").contains("text \"PvP\" 42,46"));
        click("[Delete]", 0);
        assertNull(profile("PvP"));

        // Each Cancel returns to the list, so the next button can be clicked.
        click("[Edit]");
        assertInstanceOf(ProfileNameScreen.class, client().getScreen());
        click("[Cancel]");
        click("[Create Profile]");
        assertInstanceOf(ProfileNameScreen.class, client().getScreen());
        click("[Cancel]");
        click("[Close]");
        assertNull(client().getScreen());
    }
}
