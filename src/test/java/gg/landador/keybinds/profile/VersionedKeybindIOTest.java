/*
 * Checks exporting and importing profile files: round trips, the name given to an imported
 * profile, the status of failed imports, and which bindings an import reports as missing.
 */
package gg.landador.keybinds.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gg.landador.keybinds.GameTest;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

class VersionedKeybindIOTest extends GameTest {
    @Test
    void exportThenImportRoundTripsWithASuffixOnAClash() {
        VersionedKeybindIO.ExportOperationResult exported = VersionedKeybindIO.exportToFile(profile("Default"));
        VersionedKeybindIO.ImportOperationResult first = VersionedKeybindIO.importFromFile(exported.path().toFile());
        // The second import of the same file clashes with the first one's name and gets " 2"
        // appended; the version in the name comes from the export.
        VersionedKeybindIO.ImportOperationResult second = VersionedKeybindIO.importFromFile(exported.path().toFile());
        assertEquals("Default (Imported 1.21.10)", first.imported().profile().getName());
        assertEquals(profile("Default").getKeybinds(), first.imported().profile().getKeybinds());
        assertEquals(List.of(), first.imported().missingKeybinds());
        assertEquals("Default (Imported 1.21.10) 2", second.imported().profile().getName());
    }

    @Test
    void failedImportsReportWhy() throws IOException {
        assertEquals(VersionedKeybindIO.OperationStatus.FILE_NOT_FOUND,
                VersionedKeybindIO.importFromFile(GAME_DIR.resolve("none.mckeybinds").toFile()).status());
        // A parse error, an empty keybinds map and a map holding only a binding the game does not
        // know all count as INVALID_JSON.
        assertEquals(VersionedKeybindIO.OperationStatus.INVALID_JSON,
                VersionedKeybindIO.importFromFile(export("a.mckeybinds", "{\"keybinds\": [").toFile()).status());
        assertEquals(VersionedKeybindIO.OperationStatus.INVALID_JSON,
                VersionedKeybindIO.importFromFile(export("b.mckeybinds", "{\"keybinds\": {}}").toFile()).status());
        assertEquals(VersionedKeybindIO.OperationStatus.INVALID_JSON, VersionedKeybindIO.importFromFile(
                export("c.mckeybinds", "{\"keybinds\": {\"key.fly\": \"key.keyboard.f\"}}").toFile()).status());
    }

    @Test
    void bindingsTheGameCannotUseAreReportedMissing() throws IOException {
        // With no profile_name or version the name falls back to "Imported Profile" and "unknown".
        // key.jump is kept, while key.drop with an unknown key and the unknown key.fly are both
        // reported, in file order.
        VersionedKeybindIO.ImportResult result = VersionedKeybindIO.importFromFile(export("d.mckeybinds",
                "{\"keybinds\": {\"key.jump\": \"key.keyboard.k\", \"key.drop\": \"key.keyboard.nothing\", \"key.fly\": \"key.keyboard.f\"}}")
                .toFile()).imported();
        assertEquals("Imported Profile (Imported unknown)", result.profile().getName());
        assertEquals(List.of(new VersionedKeybindIO.MissingKeybind("key.drop", "key.keyboard.nothing"),
                new VersionedKeybindIO.MissingKeybind("key.fly", "key.keyboard.f")), result.missingKeybinds());
    }
}
