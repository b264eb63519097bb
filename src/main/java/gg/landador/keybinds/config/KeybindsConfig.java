package gg.landador.keybinds.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The mod's settings, read from config/keybinds.json. A missing file is written with the defaults
 * so it can be found and edited.
 */
public final class KeybindsConfig {
    /**
     * Resolved when the class loads, so FabricLoader must be ready before anything touches this
     * class.
     */
    private static final Path CONFIG_FILE = FabricLoader.getInstance().getConfigDir().resolve("keybinds.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static Settings settings = new Settings();

    private KeybindsConfig() {
    }

    public static void load() {
        // Reset first, so an empty or failed read falls back to the defaults instead of keeping
        // the values from an earlier load.
        settings = new Settings();

        if (!Files.exists(CONFIG_FILE)) {
            // If this write fails, the error is only logged and the defaults stay in effect.
            try (FileWriter writer = new FileWriter(CONFIG_FILE.toFile())) {
                GSON.toJson(settings, writer);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }

        // A file that cannot be read keeps the defaults.
        try (FileReader reader = new FileReader(CONFIG_FILE.toFile())) {
            Settings loaded = GSON.fromJson(reader, Settings.class);
            // Gson returns null for an empty file, which also keeps the defaults.
            if (loaded != null) {
                settings = loaded;
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The profile applied while the hold key is down.
     */
    public static String getHoldProfileName() {
        return settings.holdProfileName;
    }

    /**
     * Field names are the JSON keys. A key missing from the file keeps the default set here.
     */
    private static class Settings {
        String holdProfileName = "Default";
    }
}
