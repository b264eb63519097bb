// Stand-in for the game's start and its mod loader, with the game played from a console. It runs the
// entrypoints named in each fabric.mod.json on the class path, builds the options from a dozen
// vanilla bindings plus those registered through KeyBindingHelper, then reads one command a line
// from standard input (see the README for the commands).
package net.minecraft.client.main;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.GameOptions;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_642;

import org.lwjgl.glfw.GLFW;

public final class Main {
    /**
     * Mods are found here only as fabric.mod.json resources on the class path, whereas Fabric
     * Loader also scans the mods folder, loads nested jars and checks dependencies.
     */
    private static final List<JsonObject> MODS = readMods();
    private static class_310 client;

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        // Data generation is chosen here by a first argument, while Fabric API selects it with the
        // fabric-api.datagen system property during a normal client start.
        if (args.length > 0 && args[0].equals("datagen")) {
            runEntrypoints("main");
            runEntrypoints("fabric-datagen");
            System.out.println("Data generation finished.");
            return;
        }
        System.out.print(start());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            System.out.print(run(line));
            if (line.trim().equals("quit")) {
                return;
            }
        }
    }

    /**
     * Starts the game once, with no world and no screen, and returns what it printed.
     */
    public static synchronized String start() {
        if (client != null) {
            return "";
        }
        for (JsonObject mod : MODS) {
            // Only each mod's en_us file is read, from the assets folder named after its id,
            // whereas the game loads the selected language from every resource namespace.
            String lang = "assets/" + mod.get("id").getAsString() + "/lang/en_us.json";
            try (InputStream stream = Main.class.getClassLoader().getResourceAsStream(lang)) {
                if (stream != null) {
                    Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
                    class_2561.LANGUAGE.putAll(new Gson().<Map<String, String>>fromJson(reader,
                            new TypeToken<Map<String, String>>() { }.getType()));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        runEntrypoints("main");
        client = new class_310();
        runEntrypoints("client");

        class_3675.class_307 keyboard = class_3675.class_307.field_1668;
        class_3675.class_307 mouse = class_3675.class_307.field_1672;
        List<class_304> keys = new ArrayList<>(List.of(
                vanilla("key.attack", "Attack/Destroy", mouse, 0, class_304.class_11900.GAMEPLAY),
                vanilla("key.use", "Use Item/Place Block", mouse, 1, class_304.class_11900.GAMEPLAY),
                vanilla("key.forward", "Walk Forwards", keyboard, GLFW.GLFW_KEY_W, class_304.class_11900.MOVEMENT),
                vanilla("key.left", "Strafe Left", keyboard, GLFW.GLFW_KEY_A, class_304.class_11900.MOVEMENT),
                vanilla("key.back", "Walk Backwards", keyboard, GLFW.GLFW_KEY_S, class_304.class_11900.MOVEMENT),
                vanilla("key.right", "Strafe Right", keyboard, GLFW.GLFW_KEY_D, class_304.class_11900.MOVEMENT),
                vanilla("key.jump", "Jump", keyboard, GLFW.GLFW_KEY_SPACE, class_304.class_11900.MOVEMENT),
                vanilla("key.sneak", "Sneak", keyboard, GLFW.GLFW_KEY_LEFT_SHIFT, class_304.class_11900.MOVEMENT),
                vanilla("key.sprint", "Sprint", keyboard, GLFW.GLFW_KEY_LEFT_CONTROL, class_304.class_11900.MOVEMENT),
                vanilla("key.inventory", "Open/Close Inventory", keyboard, GLFW.GLFW_KEY_E, class_304.class_11900.INVENTORY),
                vanilla("key.drop", "Drop Selected Item", keyboard, GLFW.GLFW_KEY_Q, class_304.class_11900.INVENTORY),
                vanilla("key.chat", "Open Chat", keyboard, GLFW.GLFW_KEY_T, class_304.class_11900.MULTIPLAYER)));
        keys.addAll(KeyBindingHelper.registered());
        client.field_1690 = new GameOptions(keys.toArray(new class_304[0]),
                FabricLoader.getInstance().getGameDir().resolve("options.txt"));
        class_304.method_1426();
        client.runTasks();
        return client.takePrinted();
    }

    /**
     * Runs one console command and returns what the game printed meanwhile, the command first.
     */
    public static String run(String line) {
        client.print("> " + line);
        String[] words = line.trim().split("\\s+");
        class_437 screen = client.getScreen();
        try {
            switch (words[0]) {
                case "key" -> {
                    class_3675.class_306 key = key(words[1]);
                    if (screen != null) {
                        screen.method_25404(new class_11908(key.getCode()));
                    } else {
                        class_304.onKey(key, true);
                        class_304.onKey(key, false);
                    }
                }
                case "down", "up" -> class_304.onKey(key(words[1]), words[0].equals("down"));
                case "tick" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        // A tick here only fires END_CLIENT_TICK listeners, while the game also
                        // fires START_CLIENT_TICK and runs its own tick between the two.
                        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(client));
                    }
                }
                case "join" -> {
                    if (words[1].equals("server")) {
                        String name = words.length > 3 ? line.trim().split("\\s+", 4)[3] : "Minecraft Server";
                        joinServer(new class_642(name, words[2]), connectionAddress(words[2]));
                    } else if (words[1].equals("world")) {
                        join(null, null, FabricLoader.getInstance().getGameDir().resolve("saves").resolve(words[2]));
                    } else {
                        throw new IllegalArgumentException("join server ADDRESS [NAME] | join world FOLDER");
                    }
                }
                case "leave" -> leave();
                case "click" -> {
                    // A frame is drawn with the mouse there first, as the game draws one every frame.
                    int x = Integer.parseInt(words[1]);
                    int y = Integer.parseInt(words[2]);
                    requireScreen(screen).method_25394(new class_332(drawn -> { }), x, y, 0);
                    screen.method_25402(new class_11909(x, y, words.length > 3 ? Integer.parseInt(words[3]) : 0), false);
                }
                case "type" -> Stream.concat(Stream.ofNullable(requireScreen(screen).method_25399()), screen.children().stream())
                        .filter(child -> child instanceof class_342 field && field.isFocused())
                        .findFirst()
                        .ifPresent(field -> ((class_342) field).type(line.stripLeading().substring(5)));
                case "resize" -> client.resize(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                case "render" -> requireScreen(screen).method_25394(new class_332(client::print),
                        words.length > 2 ? Integer.parseInt(words[1]) : -1, words.length > 2 ? Integer.parseInt(words[2]) : -1, 0);
                case "bind" -> {
                    class_304 binding = Arrays.stream(client.field_1690.field_1839)
                            .filter(candidate -> candidate.method_1431().equals(words[1]))
                            .findFirst()
                            .orElseThrow(() -> new IllegalArgumentException("unknown binding: " + words[1]));
                    binding.method_1422(key(words[2]));
                    class_304.method_1426();
                    client.field_1690.method_1640();
                }
                case "options" -> {
                    for (class_304 binding : client.field_1690.field_1839) {
                        client.print(binding.method_1431() + " = " + binding.method_1428());
                    }
                }
                case "quit" -> {
                }
                default -> client.print("unknown command: " + words[0]);
            }
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            client.print("? " + (e instanceof IndexOutOfBoundsException ? "missing argument" : e.getMessage()));
        }
        client.runTasks();
        return client.takePrinted();
    }

    /**
     * Connects to a multiplayer server; a null connection address stands for a connection whose
     * remote end is unknown.
     */
    public static void joinServer(class_642 serverInfo, SocketAddress connectionAddress) {
        join(serverInfo, connectionAddress, null);
    }

    private static void join(class_642 serverInfo, SocketAddress connectionAddress, Path worldDir) {
        leave();
        client.join(serverInfo, new class_2535(connectionAddress), worldDir);
        // The packet sender argument is null here, where Fabric API passes a real sender to JOIN
        // listeners.
        ClientPlayConnectionEvents.JOIN.listeners().forEach(listener -> listener.onPlayReady(client.method_1562(), null, client));
    }

    private static void leave() {
        if (client.field_1724 == null) {
            return;
        }
        ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(listener -> listener.onPlayDisconnect(client.method_1562(), client));
        client.leave();
    }

    private static class_437 requireScreen(class_437 screen) {
        if (screen == null) {
            throw new IllegalArgumentException("no screen is open");
        }
        return screen;
    }

    private static class_3675.class_306 key(String name) {
        class_3675.class_306 key = class_3675.method_15981(name);
        if (key == null) {
            throw new IllegalArgumentException("unknown key: " + name);
        }
        return key;
    }

    /**
     * "host", "host:port" and "[v6 address]:port" as the game reads a typed address; the port
     * defaults to 25565.
     */
    private static InetSocketAddress connectionAddress(String address) {
        String host = address;
        int port = 25565;
        int colon = address.lastIndexOf(':');
        if (address.startsWith("[") && address.contains("]")) {
            int end = address.indexOf(']');
            host = address.substring(1, end);
            if (address.startsWith("]:", end)) {
                port = Integer.parseInt(address.substring(end + 2));
            }
        } else if (colon > 0 && address.indexOf(':') == colon) {
            host = address.substring(0, colon);
            port = Integer.parseInt(address.substring(colon + 1));
        }
        // The address stays unresolved here, while the game resolves the host and, when no port is
        // given, also looks up the host's SRV record.
        return InetSocketAddress.createUnresolved(host, port);
    }

    private static class_304 vanilla(String id, String name, class_3675.class_307 type, int code, class_304.class_11900 category) {
        class_2561.LANGUAGE.put(id, name);
        return new class_304(id, type, code, category);
    }

    private static List<JsonObject> readMods() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }

    private static void runEntrypoints(String kind) {
        for (JsonObject mod : MODS) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(kind)) {
                continue;
            }
            for (JsonElement entrypoint : entrypoints.getAsJsonArray(kind)) {
                Object instance;
                try {
                    // Each entrypoint is read only as a class name built with its no-argument
                    // constructor, whereas Fabric also accepts objects with an adapter and value,
                    // and references to static fields or methods written with ::.
                    instance = Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create entrypoint " + entrypoint, e);
                }
                switch (kind) {
                    case "main" -> ((ModInitializer) instance).onInitialize();
                    case "client" -> ((ClientModInitializer) instance).onInitializeClient();
                    default -> ((DataGeneratorEntrypoint) instance).onInitializeDataGenerator(new FabricDataGenerator());
                }
            }
        }
    }
}
