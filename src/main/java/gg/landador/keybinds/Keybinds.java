package gg.landador.keybinds;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Keybinds implements ModInitializer {
    public static final String MOD_ID = "keybinds";

    // This logger is used to write text to the console and the log file.
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Runs on both client and server; the client-only setup lives in KeybindsClient.
        LOGGER.info("Keybinds is on rn :)");
    }
}
