/*
 * Client entry point that runs setup once, in a fixed order. Config and saved profiles load before
 * KeyInputHandler registers its tick listener, which reads both, and before the server and world
 * managers are initialized.
 */
package gg.landador.keybinds;

import gg.landador.keybinds.config.KeybindsConfig;
import gg.landador.keybinds.input.KeyInputHandler;
import gg.landador.keybinds.profile.ProfileManager;
import gg.landador.keybinds.server.ServerDetector;
import gg.landador.keybinds.server.ServerProfileManager;
import gg.landador.keybinds.world.WorldProfileManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class KeybindsClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		KeybindsConfig.load();
		ProfileManager.loadProfiles();
		KeyInputHandler.register();
		ServerDetector.initialize();
		ServerProfileManager.initialize();
		WorldProfileManager.initialize();
	}
}
