// Stand-in for the game's client (MinecraftClient under its runtime name): the options, the player,
// the open screen, the joined server or world, and the task queue. What the game would show as chat,
// action bar or toast is printed instead, collected until the host takes it.
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Queue;

public class class_310 {
    private static class_310 instance;

    public GameOptions field_1690;
    public Player field_1724;
    public final TextRenderer textRenderer = new TextRenderer();
    private final Toasts toasts = new Toasts();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final StringBuilder printed = new StringBuilder();
    private class_437 screen;
    private class_642 serverInfo;
    private NetworkHandler networkHandler;
    private IntegratedServer server;
    private int width = 480;
    private int height = 270;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        this.screen = screen;
        // Only stores and initialises the new screen: unlike the game's setScreen, it neither
        // calls removed() on the old screen nor puts the title screen in place of null when not in
        // a world.
        if (screen != null) {
            screen.init(this, width, height);
        }
    }

    public class_437 getScreen() {
        return screen;
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        if (screen != null) {
            screen.method_25410(width, height);
        }
    }

    public Toasts method_1566() {
        return toasts;
    }

    public boolean method_1542() {
        return server != null;
    }

    public class_642 method_1558() {
        return serverInfo;
    }

    public NetworkHandler method_1562() {
        return networkHandler;
    }

    public IntegratedServer method_1576() {
        return server;
    }

    /**
     * Joins with a player; a null world folder means a multiplayer server.
     */
    public void join(class_642 serverInfo, class_2535 connection, Path worldDir) {
        this.serverInfo = serverInfo;
        this.networkHandler = new NetworkHandler(connection);
        this.server = worldDir == null ? null : new IntegratedServer(worldDir);
        this.field_1724 = new Player();
    }

    public void leave() {
        serverInfo = null;
        networkHandler = null;
        server = null;
        field_1724 = null;
    }

    public void execute(Runnable task) {
        // Always queues the task until runTasks, whereas the game runs it at once when execute is
        // called on its own thread.
        tasks.add(task);
    }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    public void print(String line) {
        printed.append(line).append('\n');
    }

    public String takePrinted() {
        String out = printed.toString();
        printed.setLength(0);
        return out;
    }

    public class Player {
        public void method_7353(class_2561 message, boolean overlay) {
            print((overlay ? "[action bar] " : "[chat] ") + message.getString());
        }
    }

    public class Toasts {
        void add(class_2561 title, class_2561 message) {
            print("[toast] " + title.getString() + ": " + message.getString());
        }
    }

    public static class NetworkHandler {
        private final class_2535 connection;

        NetworkHandler(class_2535 connection) {
            this.connection = connection;
        }

        public class_2535 method_48296() {
            return connection;
        }
    }

    public static class IntegratedServer {
        private final Path worldDir;

        IntegratedServer(Path worldDir) {
            this.worldDir = worldDir;
        }

        public Path method_27050(class_5218 savePath) {
            return worldDir.resolve(savePath.relativePath());
        }
    }
}
