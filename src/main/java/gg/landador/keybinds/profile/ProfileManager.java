/*
 * Keeps the keybind profiles in a static in-memory list and mirrors it to keybind_profiles.json in
 * the Fabric config directory as pretty-printed Gson. The list stays empty until loadProfiles
 * fills it, drops entries without a usable name and makes sure a profile named Default exists.
 * Methods that change profiles check their arguments, change the in-memory profile, pass removals
 * on to KeybindManager and ServerProfileManager and renames on to ServerProfileManager, and then
 * write the whole list back. Profiles are found by exact name, and Default cannot be renamed or
 * removed.
 */
package gg.landador.keybinds.profile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import gg.landador.keybinds.KeybindManager;
import gg.landador.keybinds.Profile;
import gg.landador.keybinds.server.ServerProfileManager;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;

public final class ProfileManager {

    public static final String DEFAULT_PROFILE_NAME = "Default";

    /**
     * Order matters: Default is inserted at index 0, and getProfile returns the first match.
     */
    private static final List<Profile> PROFILES = new ArrayList<>();
    private static final Path PROFILE_FILE = FabricLoader.getInstance().getConfigDir().resolve("keybind_profiles.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Set only by I/O errors while reading, and checked by saveProfiles.
     */
    private static boolean readFailed;

    private ProfileManager() {
    }

    /**
     * Replaces the in-memory list with the file's contents. A missing or malformed file leaves
     * only the Default profile, which is added afterwards. After a read error nothing is saved
     * until a later load succeeds, so the stored profiles are not overwritten.
     */
    public static void loadProfiles() {
        PROFILES.clear();
        readFailed = false;

        if (Files.exists(PROFILE_FILE)) {
            try (FileReader reader = new FileReader(PROFILE_FILE.toFile())) {
                Type listType = new TypeToken<ArrayList<Profile>>() {}.getType();
                // Gson gives null for an empty file, which leaves the list empty.
                List<Profile> loadedProfiles = GSON.fromJson(reader, listType);
                if (loadedProfiles != null) {
                    PROFILES.addAll(loadedProfiles);
                }
            } catch (IOException | JsonIOException e) {
                readFailed = true;
                e.printStackTrace();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        // Later lookups call getName().equals on every entry, which needs a non-null name.
        PROFILES.removeIf(profile -> profile == null || profile.getName() == null || profile.getName().isBlank());
        ensureDefaultProfile();
    }

    public static void saveProfiles() {
        if (readFailed) {
            return;
        }
        try (FileWriter writer = new FileWriter(PROFILE_FILE.toFile())) {
            // Writes the entire list, replacing the file's contents.
            GSON.toJson(PROFILES, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static List<Profile> getProfiles() {
        // Read-only view backed by the live list, so later changes show through it.
        return Collections.unmodifiableList(PROFILES);
    }

    public static List<Profile> getProfilesSortedByFavorite() {
        List<Profile> profiles = new ArrayList<>(PROFILES);
        // Favourites come first; List.sort is stable, so the stored order is kept within each
        // group.
        profiles.sort(Comparator.comparing(Profile::isFavorite).reversed());
        return profiles;
    }

    public static Optional<Profile> addProfile(String name) {
        return addProfile(name, "");
    }

    public static Optional<Profile> addProfile(String name, String description) {
        if (name == null || name.isBlank()) {
            return Optional.empty();
        }
        if (getProfile(name).isPresent()) {
            return Optional.empty();
        }
        // Takes the current keybinds from KeybindManager.
        Profile newProfile = new Profile(name, KeybindManager.getAllKeybinds(), description, false);
        PROFILES.add(newProfile);
        saveProfiles();
        return Optional.of(newProfile);
    }

    public static Optional<Profile> addProfile(String name, Map<String, String> keybinds, String description) {
        if (name == null || name.isBlank()) {
            return Optional.empty();
        }
        // Unlike the two-argument overload, an empty keybind map is rejected.
        if (keybinds == null || keybinds.isEmpty()) {
            return Optional.empty();
        }
        if (getProfile(name).isPresent()) {
            return Optional.empty();
        }
        Profile newProfile = new Profile(name, keybinds, description, false);
        PROFILES.add(newProfile);
        saveProfiles();
        return Optional.of(newProfile);
    }

    public static Optional<Profile> duplicateProfile(String sourceName, String newName, String description) {
        if (sourceName == null || sourceName.isBlank()) {
            return Optional.empty();
        }
        if (newName == null || newName.isBlank()) {
            return Optional.empty();
        }
        // Fails if the new name is taken or the source is missing; in every failure case nothing
        // changes.
        if (getProfile(newName).isPresent()) {
            return Optional.empty();
        }
        Optional<Profile> source = getProfile(sourceName);
        if (source.isEmpty()) {
            return Optional.empty();
        }
        // Copies the source's keybinds into a new map; a null description keeps the source's, and
        // the favourite flag is carried over.
        Map<String, String> copyKeybinds = new LinkedHashMap<>(source.get().getKeybinds());
        String copyDescription = description == null ? source.get().getDescription() : description;
        Profile copy = new Profile(newName, copyKeybinds, copyDescription, source.get().isFavorite());
        PROFILES.add(copy);
        saveProfiles();
        return Optional.of(copy);
    }

    public static void removeProfile(String name) {
        if (name == null || name.isBlank()) {
            return;
        }
        if (isDefaultProfile(name)) {
            return;
        }
        // Removes every profile with that name, then clears it as the active profile and drops its
        // server links.
        PROFILES.removeIf(profile -> profile.getName().equals(name));
        KeybindManager.clearActiveProfileIfMatches(name);
        ServerProfileManager.removeLinksForProfile(name);
        saveProfiles();
    }

    public static void updateProfileName(String oldName, String newName) {
        if (oldName == null || oldName.isBlank()) {
            return;
        }
        if (newName == null || newName.isBlank()) {
            return;
        }
        if (isDefaultProfile(oldName)) {
            return;
        }
        // Renaming to the same name or to a taken name does nothing.
        if (oldName.equals(newName)) {
            return;
        }
        if (getProfile(newName).isPresent()) {
            return;
        }
        getProfile(oldName).ifPresent(profile -> {
            profile.setName(newName);
            // Server links follow the profile to its new name before the list is saved.
            ServerProfileManager.renameProfile(oldName, newName);
            saveProfiles();
        });
    }

    public static void updateProfileKeybinds(String name, Map<String, String> keybinds) {
        if (name == null || name.isBlank()) {
            return;
        }
        // An empty map is ignored, so this path never clears a profile's keybinds.
        if (keybinds == null || keybinds.isEmpty()) {
            return;
        }
        getProfile(name).ifPresent(profile -> {
            profile.setKeybinds(keybinds);
            saveProfiles();
        });
    }

    public static void updateProfileDescription(String name, String description) {
        if (name == null || name.isBlank()) {
            return;
        }
        getProfile(name).ifPresent(profile -> {
            profile.setDescription(description);
            saveProfiles();
        });
    }

    public static void captureCurrentKeybinds(String name) {
        if (name == null || name.isBlank()) {
            return;
        }
        Map<String, String> current = KeybindManager.getAllKeybinds();
        // Nothing is captured when KeybindManager reports no keybinds.
        if (current.isEmpty()) {
            return;
        }
        updateProfileKeybinds(name, current);
    }

    public static void setProfileFavorite(Profile profile, boolean favorite) {
        if (profile == null) {
            return;
        }
        // Changes the given object directly; the save writes it only if it is in the list.
        profile.setFavorite(favorite);
        saveProfiles();
    }

    public static Optional<Profile> getProfile(String name) {
        if (name == null || name.isBlank()) {
            return Optional.empty();
        }
        return PROFILES.stream()
                .filter(profile -> profile.getName().equals(name))
                .findFirst();
    }

    public static boolean isDefaultProfile(String name) {
        // Exact, case-sensitive match.
        return DEFAULT_PROFILE_NAME.equals(name);
    }

    private static void ensureDefaultProfile() {
        if (getProfile(DEFAULT_PROFILE_NAME).isPresent()) {
            return;
        }
        Profile defaultProfile = new Profile(DEFAULT_PROFILE_NAME, KeybindManager.getAllKeybinds());
        // Default is placed first and saved; when it is the only profile it is also applied at
        // once.
        PROFILES.add(0, defaultProfile);
        saveProfiles();
        if (PROFILES.size() == 1) {
            KeybindManager.applyProfile(defaultProfile);
        }
    }
}
