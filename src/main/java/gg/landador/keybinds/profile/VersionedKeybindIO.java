/*
 * Exports a profile's keybind map to a pretty-printed JSON file and imports such files back as new
 * profiles, reporting each outcome as an OperationStatus inside a result record. Export writes
 * version, profile_name and keybinds to <game dir>/keyprofiles/exports/<sanitised
 * name>.mckeybinds. Import reads the same three fields, keeps only entries whose id matches a
 * current key binding and whose key string resolves, and adds them as a profile under a unique
 * "(Imported version)" name through ProfileManager. The ImportResult lists which entries were
 * applied and which were dropped.
 */
package gg.landador.keybinds.profile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import gg.landador.keybinds.Profile;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_155;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

public final class VersionedKeybindIO {
    /**
     * The field names of ExportPayload become the JSON keys, so they must stay in step with
     * ImportPayload for files to round-trip.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path EXPORT_DIR = FabricLoader.getInstance().getGameDir()
            .resolve("keyprofiles")
            .resolve("exports");

    private VersionedKeybindIO() {
    }

    public static Path getExportDir() {
        return EXPORT_DIR;
    }

    public static ExportOperationResult exportToFile(Profile profile) {
        // A null profile, or one with null or empty keybinds, writes nothing and returns
        // UNKNOWN_ERROR with a null path and name.
        if (profile == null || profile.getKeybinds() == null || profile.getKeybinds().isEmpty()) {
            return new ExportOperationResult(OperationStatus.UNKNOWN_ERROR, null, null);
        }

        // Different names can map to the same file, for example "PvP!" and "PvP?" both become
        // PvP_.mckeybinds. The default newBufferedWriter options create or truncate, so a later
        // export replaces an earlier one.
        String safeName = sanitizeFileName(profile.getName());
        Path target = EXPORT_DIR.resolve(safeName + ".mckeybinds");

        try {
            Files.createDirectories(EXPORT_DIR);
        } catch (AccessDeniedException | SecurityException e) {
            return new ExportOperationResult(OperationStatus.PERMISSION_ERROR, target, profile.getName());
        } catch (IOException e) {
            return new ExportOperationResult(OperationStatus.UNKNOWN_ERROR, target, profile.getName());
        }

        ExportPayload payload = new ExportPayload();
        payload.version = class_155.method_16673().toString();
        payload.profile_name = profile.getName();
        // Copying into a LinkedHashMap keeps the source map's iteration order in the written JSON.
        payload.keybinds = new LinkedHashMap<>(profile.getKeybinds());

        try (Writer writer = Files.newBufferedWriter(target)) {
            GSON.toJson(payload, writer);
            return new ExportOperationResult(OperationStatus.SUCCESS, target, profile.getName());
        } catch (AccessDeniedException | SecurityException e) {
            return new ExportOperationResult(OperationStatus.PERMISSION_ERROR, target, profile.getName());
        } catch (IOException e) {
            return new ExportOperationResult(OperationStatus.UNKNOWN_ERROR, target, profile.getName());
        }
    }

    public static ImportOperationResult importFromFile(File file) {
        if (file == null) {
            return new ImportOperationResult(OperationStatus.FILE_NOT_FOUND, null, null);
        }

        Path path = file.toPath();
        // A missing path or a directory both count as FILE_NOT_FOUND.
        if (!Files.exists(path) || !Files.isRegularFile(path)) {
            return new ImportOperationResult(OperationStatus.FILE_NOT_FOUND, path, null);
        }

        ImportPayload payload;
        try (Reader reader = Files.newBufferedReader(path)) {
            // Gson returns null for an empty file; the check below turns that into INVALID_JSON.
            payload = GSON.fromJson(reader, ImportPayload.class);
        } catch (JsonSyntaxException e) {
            return new ImportOperationResult(OperationStatus.INVALID_JSON, path, null);
        } catch (AccessDeniedException | SecurityException e) {
            return new ImportOperationResult(OperationStatus.PERMISSION_ERROR, path, null);
        } catch (IOException e) {
            return new ImportOperationResult(OperationStatus.UNKNOWN_ERROR, path, null);
        }

        // Valid JSON with no keybinds is also reported as INVALID_JSON.
        if (payload == null || payload.keybinds == null || payload.keybinds.isEmpty()) {
            return new ImportOperationResult(OperationStatus.INVALID_JSON, path, null);
        }

        // If every entry is dropped, no profile is created and the import reports INVALID_JSON.
        FilterResult filterResult = filterToCurrentVersion(payload.keybinds);
        if (filterResult.applied.isEmpty()) {
            return new ImportOperationResult(OperationStatus.INVALID_JSON, path, null);
        }

        String desiredName = buildImportedName(payload.profile_name, payload.version);
        String uniqueName = ensureUniqueName(desiredName);
        String description = "Imported from " + payload.version;
        Optional<Profile> added = ProfileManager.addProfile(uniqueName, filterResult.applied, description);

        if (added.isEmpty()) {
            return new ImportOperationResult(OperationStatus.UNKNOWN_ERROR, path, null);
        }

        return new ImportOperationResult(OperationStatus.SUCCESS, path,
                new ImportResult(added.get(), filterResult.applied, filterResult.missing));
    }

    /**
     * Indexes the current bindings by their method_1431 id. An incoming entry is kept only if its
     * id is known, its value is not blank and class_3675.method_15981 resolves it; every other
     * entry becomes a MissingKeybind holding its original value. With no client or no options
     * object, everything is dropped.
     */
    private static FilterResult filterToCurrentVersion(Map<String, String> incoming) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1690 == null) {
            return new FilterResult(Map.of(), List.of());
        }

        class_304.method_1426();
        Map<String, class_304> available = new LinkedHashMap<>();
        // If two bindings share an id, the later one wins the map slot.
        for (class_304 key : client.field_1690.field_1839) {
            available.put(key.method_1431(), key);
        }

        Map<String, String> filtered = new LinkedHashMap<>();
        List<MissingKeybind> missing = new ArrayList<>();

        // Both outputs keep the incoming order, because filtered is a LinkedHashMap and missing is
        // a list.
        incoming.forEach((id, translationKey) -> {
            if (!available.containsKey(id)) {
                missing.add(new MissingKeybind(id, translationKey));
                return;
            }

            if (translationKey == null || translationKey.isBlank()) {
                missing.add(new MissingKeybind(id, translationKey));
                return;
            }

            class_3675.class_306 keyInput = class_3675.method_15981(translationKey);
            if (keyInput == null) {
                missing.add(new MissingKeybind(id, translationKey));
                return;
            }

            filtered.put(id, translationKey);
        });

        return new FilterResult(filtered, missing);
    }

    private static String buildImportedName(String baseName, String sourceVersion) {
        // Blank or null parts get fallbacks: name "PvP" with a null version gives "PvP (Imported
        // unknown)".
        String namePart = baseName != null && !baseName.isBlank() ? baseName : "Imported Profile";
        String versionPart = sourceVersion != null && !sourceVersion.isBlank() ? sourceVersion : "unknown";
        return namePart + " (Imported " + versionPart + ")";
    }

    /**
     * Appends " 2", " 3" and so on to the original name, never compounding suffixes; if "X" and "X
     * 2" exist, the result is "X 3".
     */
    private static String ensureUniqueName(String desired) {
        String name = desired;
        int counter = 2;
        while (ProfileManager.getProfile(name).isPresent()) {
            name = desired + " " + counter;
            counter++;
        }
        return name;
    }

    /**
     * Any character other than a letter, digit, dot, underscore or hyphen becomes "_", so "My
     * Profile!" becomes "My_Profile_". A null or blank name gets a random UUID, so each such
     * export goes to a new file.
     */
    private static String sanitizeFileName(String value) {
        if (value == null || value.isBlank()) {
            return UUID.randomUUID().toString();
        }
        return value.replaceAll("[^a-zA-Z0-9._-]", "_");
    }

    private static class ExportPayload {
        String version;
        String profile_name;
        Map<String, String> keybinds;
    }

    private static class ImportPayload {
        String version;
        String profile_name;
        Map<String, String> keybinds;
    }

    private record FilterResult(Map<String, String> applied, List<MissingKeybind> missing) {
    }

    /**
     * path and profileName are null when the profile was rejected before a target file was chosen.
     */
    public record ExportOperationResult(OperationStatus status, Path path, String profileName) {
        public boolean isSuccess() {
            return status == OperationStatus.SUCCESS;
        }
    }

    public record ImportOperationResult(OperationStatus status, Path path, ImportResult imported) {
        public boolean isSuccess() {
            // Success also requires an ImportResult, so a SUCCESS status with null data still
            // counts as failure.
            return status == OperationStatus.SUCCESS && imported != null;
        }
    }

    public enum OperationStatus {
        SUCCESS,
        FILE_NOT_FOUND,
        INVALID_JSON,
        PERMISSION_ERROR,
        UNKNOWN_ERROR
    }

    public record ImportResult(Profile profile, Map<String, String> appliedKeybinds, List<MissingKeybind> missingKeybinds) {
    }

    /**
     * originalKey is the value as read from the file and may be null or blank.
     */
    public record MissingKeybind(String id, String originalKey) {
    }
}
