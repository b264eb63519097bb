/*
 * Boots the game once for the whole run and gives subclasses helpers that drive it through console
 * commands, click what the open screen draws, and read profiles and files under the game
 * directory. Every later test class finds bootLog set and reuses the running game. resetGame runs
 * after boot and after each test, so each test starts from the same state whichever test ran
 * before it.
 */
package gg.landador.keybinds;

import gg.landador.keybinds.config.KeybindsConfig;
import gg.landador.keybinds.profile.ProfileManager;
import gg.landador.keybinds.server.ServerProfileManager;
import gg.landador.keybinds.world.WorldProfileManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the game stand-in once, as the console does, from config files that hold malformed JSON,
 * and drives it with console commands. After each test the game is back where it started: Default
 * the only and active profile, default keys, no links, no screen, no world, and the game directory
 * holding only what that state writes.
 */
public abstract class GameTest {
    protected static final Path GAME_DIR = FabricLoader.getInstance().getGameDir();
    private static final Pattern POSITION = Pattern.compile("(-?\\d+),(-?\\d+)(?: (\\d+)x(\\d+))?");
    /**
     * Holds what Main.start returned plus all System.err output during it; being non-null also
     * means the game is already booted.
     */
    protected static String bootLog;

    @BeforeAll
    static void boot() throws IOException {
        if (bootLog != null) {
            return;
        }
        clearGameDir();
        Files.createDirectories(GAME_DIR.resolve("config/keyprofiles"));
        // Each file holds only "{", which is not valid JSON, so the boot passes through the
        // loaders' handling of unreadable files.
        for (String file : List.of("keybind_profiles.json", "keybind_server_profiles.json", "keyprofiles/world_profiles.json")) {
            Files.writeString(GAME_DIR.resolve("config").resolve(file), "{");
        }
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is restored in finally, so output from a failing start is still kept and
        // later tests print normally.
        System.setErr(new PrintStream(log, true));
        try {
            bootLog = Main.start();
        } finally {
            System.setErr(err);
        }
        bootLog += log;
        resetGame();
    }

    @AfterEach
    void reset() throws IOException {
        resetGame();
    }

    private static void resetGame() throws IOException {
        // Releasing the hold key and ticking first ends any hold a test left down; Survival is
        // joined so that unlinkCurrentWorld runs while a world is current.
        run("up key.keyboard.left.alt", "tick", "join world Survival");
        WorldProfileManager.unlinkCurrentWorld();
        run("leave", "resize 480 270");
        client().method_1507(null);
        // The list is copied because removeProfile changes it during the loop; Default refuses
        // removal, so its server links are dropped separately below.
        for (Profile profile : List.copyOf(ProfileManager.getProfiles())) {
            ProfileManager.removeProfile(profile.getName());
        }
        ServerProfileManager.removeLinksForProfile(ProfileManager.DEFAULT_PROFILE_NAME);
        for (class_304 binding : client().field_1690.field_1839) {
            binding.method_1422(binding.method_1429());
        }
        // With no files left, KeybindsConfig.load writes keybinds.json with its defaults and
        // loadProfiles runs as on a first start, so Default is built from the keys just restored;
        // the tick then applies it.
        clearGameDir();
        KeybindsConfig.load();
        ProfileManager.loadProfiles();
        run("tick");
    }

    private static void clearGameDir() throws IOException {
        if (!Files.exists(GAME_DIR)) {
            return;
        }
        // Reverse order puts each path before its parent, because a parent sorts before everything
        // under it, so each directory is already empty when it is deleted.
        try (Stream<Path> paths = Files.walk(GAME_DIR)) {
            for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) {
                // config is kept because KeybindsConfig.load writes through a FileWriter, which
                // does not create missing directories.
                if (!path.equals(GAME_DIR) && !path.equals(GAME_DIR.resolve("config"))) {
                    Files.delete(path);
                }
            }
        }
    }

    protected static class_310 client() {
        return class_310.method_1551();
    }

    /**
     * Runs console commands and returns what they printed.
     */
    protected static String run(String... commands) {
        StringBuilder out = new StringBuilder();
        for (String command : commands) {
            out.append(Main.run(command));
        }
        return out.toString();
    }

    protected static String openMenu() {
        return run("join world Survival", "key key.keyboard.p", "tick");
    }

    protected static String click(String drawn) {
        return click(drawn, 0);
    }

    /**
     * Clicks the middle of the nth thing the open screen draws whose render line starts with the
     * given text, such as "[Save]", "field " or "text \"PvP\"".
     */
    protected static String click(String drawn, int nth) {
        List<String> lines = run("render").lines().filter(line -> line.startsWith(drawn)).toList();
        if (lines.size() <= nth) {
            throw new AssertionError("not drawn: " + drawn + " #" + nth + "\n" + run("render"));
        }
        Matcher position = POSITION.matcher(lines.get(nth).substring(drawn.length()));
        position.find();
        // A line with no size counts as 2x2; "[Save] 10,242 227x20" is clicked at 123,252, as
        // 227/2 is 113 in integer division.
        int width = position.group(3) == null ? 2 : Integer.parseInt(position.group(3));
        int height = position.group(4) == null ? 2 : Integer.parseInt(position.group(4));
        return run("click " + (Integer.parseInt(position.group(1)) + width / 2) + " "
                + (Integer.parseInt(position.group(2)) + height / 2));
    }

    protected static Profile profile(String name) {
        return ProfileManager.getProfile(name).orElse(null);
    }

    protected static String activeName() {
        return KeybindManager.getActiveProfile().map(Profile::getName).orElse(null);
    }

    /**
     * Writes a file into the export folder, where Import looks.
     */
    protected static Path export(String fileName, String json) throws IOException {
        Path dir = Files.createDirectories(GAME_DIR.resolve("keyprofiles/exports"));
        return Files.writeString(dir.resolve(fileName), json);
    }

    protected static String read(String file) throws IOException {
        return Files.readString(GAME_DIR.resolve(file));
    }
}
