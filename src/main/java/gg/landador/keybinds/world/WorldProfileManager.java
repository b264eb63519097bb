/*
 * Links world folders to keybind profile names, kept in a JSON file under a keyprofiles folder in
 * the config directory, and applies the linked profile on join. It mirrors ServerProfileManager
 * but acts only when client.method_1542() is true. Each link is keyed by the last path element of
 * the world's root folder. initialize loads the file once and registers a JOIN listener, and
 * setLink rewrites the whole file on every change. A world with no link gets no profile, unlike
 * the server case, which falls back to the default.
 */
package gg.landador.keybinds.world;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import gg.landador.keybinds.KeybindManager;
import gg.landador.keybinds.Profile;
import gg.landador.keybinds.profile.ProfileManager;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_5218;

@Environment(EnvType.CLIENT)
public final class WorldProfileManager {
    /**
     * The keyprofiles folder is created by saveLinks if it does not exist yet.
     */
    private static final Path LINK_FILE = FabricLoader.getInstance().getConfigDir()
            .resolve("keyprofiles")
            .resolve("world_profiles.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Keys are bare folder names, not full paths, so any two worlds whose root folders share a
     * name share one link.
     */
    private static final Map<String, String> LINKS = new LinkedHashMap<>();
    private static boolean initialized;

    private WorldProfileManager() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;

        loadLinks();

        // Unlike the server manager, this listener reads the folder from the client directly, so
        // it does not depend on listener order.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> applyForCurrentWorld(client));
    }

    public static void linkCurrentWorldToProfile(String profileName) {
        // When the folder cannot be resolved, orElse gives null and the validity check ends the
        // call.
        String worldFolderName = getCurrentWorldFolderName().orElse(null);
        if (!isValidWorldFolder(worldFolderName) || profileName == null || profileName.isBlank()) {
            return;
        }
        setLink(worldFolderName, profileName);
    }

    public static void unlinkCurrentWorld() {
        String worldFolderName = getCurrentWorldFolderName().orElse(null);
        if (!isValidWorldFolder(worldFolderName)) {
            return;
        }
        setLink(worldFolderName, null);
    }

    public static Optional<String> getCurrentWorldFolderName() {
        return resolveCurrentWorldFolderName(class_310.method_1551());
    }

    public static boolean isLinkedToCurrentWorld(String profileName) {
        String worldFolderName = getCurrentWorldFolderName().orElse(null);
        return isLinked(worldFolderName, profileName);
    }

    public static boolean isLinked(String worldFolderName, String profileName) {
        if (!isValidWorldFolder(worldFolderName) || profileName == null || profileName.isBlank()) {
            return false;
        }

        return profileName.equals(LINKS.get(worldFolderName));
    }

    public static void applyForCurrentWorld(class_310 client) {
        // Acts only when method_1542() is true, the inverse of the check in
        // ServerProfileManager.applyForCurrentServer.
        if (client == null || !client.method_1542()) {
            return;
        }

        ProfileManager.loadProfiles();
        String worldFolderName = resolveCurrentWorldFolderName(client).orElse(null);
        if (!isValidWorldFolder(worldFolderName)) {
            return;
        }

        String linkedProfileName = LINKS.get(worldFolderName);
        // Without a link the method returns and keeps the current keybinds; there is no default
        // fallback here.
        if (linkedProfileName == null || linkedProfileName.isBlank()) {
            return;
        }

        Profile profile = ProfileManager.getProfile(linkedProfileName).orElse(null);
        // Drop links to profiles that no longer exist
        if (profile == null) {
            // A link to a profile that no longer exists is deleted and saved, and nothing is
            // applied.
            LINKS.remove(worldFolderName);
            saveLinks();
            return;
        }

        KeybindManager.applyProfile(profile);
    }

    private static Optional<String> resolveCurrentWorldFolderName(class_310 client) {
        if (client == null || !client.method_1542() || client.method_1576() == null) {
            return Optional.empty();
        }

        // Each step below can come up empty, and each such case returns Optional.empty rather than
        // throwing.
        Path rootPath = client.method_1576().method_27050(class_5218.field_24188);
        if (rootPath == null) {
            return Optional.empty();
        }

        // normalize drops "." segments, so a root path like "saves/New World/." yields "New World"
        // rather than ".".
        Path fileName = rootPath.normalize().getFileName();
        // getFileName is null for a path with no name elements, such as a filesystem root.
        if (fileName == null) {
            return Optional.empty();
        }

        String value = fileName.toString();
        return value == null || value.isBlank() ? Optional.empty() : Optional.of(value);
    }

    private static void setLink(String worldFolderName, String profileName) {
        if (!isValidWorldFolder(worldFolderName)) {
            return;
        }

        if (profileName == null || profileName.isBlank()) {
            LINKS.remove(worldFolderName);
        } else {
            LINKS.put(worldFolderName, profileName);
        }
        saveLinks();
    }

    private static boolean isValidWorldFolder(String worldFolderName) {
        return worldFolderName != null && !worldFolderName.isBlank();
    }

    private static void loadLinks() {
        LINKS.clear();

        if (!Files.exists(LINK_FILE)) {
            return;
        }

        try (FileReader reader = new FileReader(LINK_FILE.toFile())) {
            Type mapType = new TypeToken<LinkedHashMap<String, String>>() {
            }.getType();
            // Gson returns null for an empty file, leaving LINKS empty.
            Map<String, String> loaded = GSON.fromJson(reader, mapType);
            if (loaded == null) {
                return;
            }
            for (Map.Entry<String, String> entry : loaded.entrySet()) {
                if (isValidWorldFolder(entry.getKey()) && entry.getValue() != null && !entry.getValue().isBlank()) {
                    LINKS.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (IOException | JsonParseException e) {
            // On a read or parse error LINKS stays empty, and the next save overwrites the file
            // with it.
            e.printStackTrace();
        }
    }

    private static void saveLinks() {
        try {
            Files.createDirectories(LINK_FILE.getParent());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Each save truncates and rewrites the whole file.
        try (FileWriter writer = new FileWriter(LINK_FILE.toFile())) {
            GSON.toJson(LINKS, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
