/*
 * Links server addresses to keybind profile names, stores the links as a JSON object in the config
 * directory, and applies the linked profile on join. initialize loads the file once and registers
 * a JOIN listener. Every change through setLink, removeLinksForProfile or renameProfile rewrites
 * the whole file. Addresses are read from ServerDetector, so keys use its normalized host:port
 * form and lookups are exact string matches. When a server has no link, or its linked profile is
 * gone, the default profile is applied instead.
 */
package gg.landador.keybinds.server;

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
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class ServerProfileManager {
    private static final Path LINK_FILE = FabricLoader.getInstance().getConfigDir()
            .resolve("keybind_server_profiles.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Insertion order is kept, so the saved file lists links in the order they were made; keys and
     * values are non-blank, as setLink and loadLinks enforce.
     */
    private static final Map<String, String> LINKS = new LinkedHashMap<>();
    private static boolean initialized;

    private ServerProfileManager() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;

        loadLinks();

        // This listener reads the address that ServerDetector stores from its own JOIN listener.
        // Fabric calls listeners of one phase in registration order, so ServerDetector.initialize
        // has to run before this method for the new address to be seen.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> applyForCurrentServer(client));
    }

    public static void linkCurrentServerToProfile(String profileName) {
        String address = ServerDetector.getCurrentServerAddress();
        // Without a current address the call does nothing, so linking only works while connected.
        if (!isValidAddress(address) || profileName == null || profileName.isBlank()) {
            return;
        }
        setLink(address, profileName);
    }

    public static void unlinkCurrentServer() {
        String address = ServerDetector.getCurrentServerAddress();
        if (!isValidAddress(address)) {
            return;
        }
        // A null name makes setLink remove the entry.
        setLink(address, null);
    }

    public static Optional<String> getCurrentServerAddress() {
        String address = ServerDetector.getCurrentServerAddress();
        if (!isValidAddress(address)) {
            return Optional.empty();
        }
        return Optional.of(address);
    }

    public static Optional<String> getLinkedProfileName(String address) {
        if (!isValidAddress(address)) {
            return Optional.empty();
        }
        // Keys are exact strings, so "host" and "host:25565" are different links.
        return Optional.ofNullable(LINKS.get(address));
    }

    public static List<String> getLinkedServersForProfile(String profileName) {
        if (profileName == null || profileName.isBlank()) {
            return List.of();
        }

        // Sorted by address so the order does not depend on when links were added; Stream.toList
        // gives an unmodifiable list.
        return LINKS.entrySet().stream()
                .filter(entry -> profileName.equals(entry.getValue()))
                .map(Map.Entry::getKey)
                .sorted()
                .toList();
    }

    public static boolean isLinkedToCurrentServer(String profileName) {
        String address = ServerDetector.getCurrentServerAddress();
        return isLinked(address, profileName);
    }

    public static boolean isLinked(String address, String profileName) {
        if (!isValidAddress(address) || profileName == null || profileName.isBlank()) {
            return false;
        }
        String linked = LINKS.get(address);
        return profileName.equals(linked);
    }

    public static void removeLinksForProfile(String profileName) {
        if (profileName == null || profileName.isBlank()) {
            return;
        }

        // The file is rewritten only if at least one entry was removed.
        boolean changed = LINKS.entrySet().removeIf(entry -> profileName.equals(entry.getValue()));
        if (changed) {
            saveLinks();
        }
    }

    public static void renameProfile(String oldName, String newName) {
        if (oldName == null || oldName.isBlank() || newName == null || newName.isBlank()) {
            return;
        }

        boolean changed = false;
        // Changing values through entry.setValue during iteration is not a structural change, so
        // no ConcurrentModificationException occurs.
        for (Map.Entry<String, String> entry : LINKS.entrySet()) {
            if (oldName.equals(entry.getValue())) {
                entry.setValue(newName);
                changed = true;
            }
        }
        if (changed) {
            saveLinks();
        }
    }

    public static void applyForCurrentServer(class_310 client) {
        // This path skips when method_1542() is true; WorldProfileManager acts only in that case.
        if (client == null || client.method_1542()) {
            return;
        }

        // Profiles are reloaded before the lookup so the link check sees the current set.
        ProfileManager.loadProfiles();

        String address = ServerDetector.getCurrentServerAddress();
        if (!isValidAddress(address)) {
            return;
        }

        String linkedProfileName = LINKS.get(address);
        Profile profileToApply = null;
        if (linkedProfileName != null && !linkedProfileName.isBlank()) {
            profileToApply = ProfileManager.getProfile(linkedProfileName).orElse(null);
            // Drop links to profiles that no longer exist
            if (profileToApply == null) {
                // A stale link is removed and saved, then control falls through to the default
                // profile below.
                LINKS.remove(address);
                saveLinks();
            }
        }

        if (profileToApply == null) {
            // If the default profile is missing too, nothing is applied and the current keybinds
            // stay as they are.
            profileToApply = ProfileManager.getProfile(ProfileManager.DEFAULT_PROFILE_NAME).orElse(null);
        }

        if (profileToApply != null) {
            KeybindManager.applyProfile(profileToApply);
        }
    }

    private static void setLink(String address, String profileName) {
        if (!isValidAddress(address)) {
            return;
        }

        if (profileName == null || profileName.isBlank()) {
            LINKS.remove(address);
        } else {
            LINKS.put(address, profileName);
        }
        saveLinks();
    }

    private static boolean isValidAddress(String address) {
        return address != null && !address.isBlank();
    }

    private static void loadLinks() {
        LINKS.clear();

        if (!Files.exists(LINK_FILE)) {
            return;
        }

        try (FileReader reader = new FileReader(LINK_FILE.toFile())) {
            Type mapType = new TypeToken<LinkedHashMap<String, String>>() {
            }.getType();
            // Gson returns null for an empty file, which leaves the map empty.
            Map<String, String> loaded = GSON.fromJson(reader, mapType);
            if (loaded == null) {
                return;
            }
            for (Map.Entry<String, String> entry : loaded.entrySet()) {
                // Entries with a blank key or a null or blank value are dropped while loading.
                if (isValidAddress(entry.getKey()) && entry.getValue() != null && !entry.getValue().isBlank()) {
                    LINKS.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (IOException | JsonParseException e) {
            // A read or parse error leaves LINKS empty because it was cleared first, and the next
            // save then replaces the file with the in-memory map.
            e.printStackTrace();
        }
    }

    private static void saveLinks() {
        try {
            Files.createDirectories(LINK_FILE.getParent());
        } catch (IOException e) {
            e.printStackTrace();
            // If the directory cannot be made, the write is skipped and the in-memory links stay
            // as they are.
            return;
        }

        // FileWriter truncates the file, so each save writes the full map from scratch.
        try (FileWriter writer = new FileWriter(LINK_FILE.toFile())) {
            GSON.toJson(LINKS, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
