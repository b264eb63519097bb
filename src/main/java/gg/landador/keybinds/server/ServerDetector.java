/*
 * Keeps the address and display name of the current connection in static fields for other classes
 * to read. initialize registers one JOIN listener that rebuilds both fields and one DISCONNECT
 * listener that clears them. The address comes from the client's stored entry when that entry
 * carries a port. Failing that it comes from the live socket, and failing that from the stored
 * host plus the default port. Helpers bracket IPv6 hosts so the port stays separable, and the
 * getters return null while nothing is set.
 */
package gg.landador.keybinds.server;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_2535;
import net.minecraft.class_310;
import net.minecraft.class_642;

@Environment(EnvType.CLIENT)
public final class ServerDetector {
    private static String currentServerAddress;
    private static String currentServerName;
    /**
     * Guards against a second call registering the listeners again, which would run each handler
     * twice per event.
     */
    private static boolean initialized;

    private ServerDetector() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> updateFromClient(client));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> clear());
    }

    public static String getCurrentServerAddress() {
        return currentServerAddress;
    }

    public static String getCurrentServerName() {
        return currentServerName;
    }

    public static boolean isInMultiplayer() {
        return currentServerAddress != null && !currentServerAddress.isBlank();
    }

    private static void updateFromClient(class_310 client) {
        // A null client or a true method_1542() clears both fields, so values from an earlier
        // session do not linger.
        if (client == null || client.method_1542()) {
            clear();
            return;
        }

        class_642 serverInfo = client.method_1558();
        String name = serverInfo != null ? serverInfo.field_3752 : null;
        String address = serverInfo != null ? normalizeAddress(serverInfo.field_3761) : null;
        if (address == null || address.isBlank()) {
            // With no usable stored address the socket is the only source; this may still yield
            // null, which setCurrent stores as null.
            address = addressFromConnection(client);
        } else if (!hasPort(address)) {
            // Prefer the actual connected endpoint; fall back to the default port
            String connectionAddress = addressFromConnection(client);
            if (connectionAddress != null && !connectionAddress.isBlank()) {
                address = connectionAddress;
            } else {
                // Example: a stored "mc.test" with no socket address becomes "mc.test:25565".
                address = appendDefaultPort(address);
            }
        }
        // The stored name is kept even when the address came from the socket instead.
        setCurrent(address, name);
    }

    private static String addressFromConnection(class_310 client) {
        if (client == null || client.method_1562() == null) {
            return null;
        }
        class_2535 connection = client.method_1562().method_48296();
        if (connection == null) {
            return null;
        }

        SocketAddress socketAddress = connection.method_10755();
        // getHostString gives the host without a reverse lookup, and formatAddress brackets an
        // unbracketed IPv6 literal, so "::1" with port 25565 becomes "[::1]:25565".
        if (socketAddress instanceof InetSocketAddress inet) {
            return formatAddress(inet.getHostString(), inet.getPort());
        }
        // Other SocketAddress kinds are returned as their toString text, which has no guaranteed
        // host:port shape.
        return socketAddress != null ? socketAddress.toString() : null;
    }

    private static void setCurrent(String address, String name) {
        // Blank values are stored as null so isInMultiplayer and the getters see a single unset
        // state.
        currentServerAddress = address != null && !address.isBlank() ? address : null;
        currentServerName = name != null && !name.isBlank() ? name : null;
    }

    private static void clear() {
        currentServerAddress = null;
        currentServerName = null;
    }

    private static String normalizeAddress(String address) {
        if (address == null) {
            return null;
        }

        String trimmed = address.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    private static boolean hasPort(String address) {
        if (address == null) {
            return false;
        }

        String trimmed = address.trim();
        if (trimmed.isEmpty()) {
            return false;
        }

        // Bracketed IPv6 literal, e.g. [::1]:25565
        if (trimmed.startsWith("[")) {
            // "[::1]:25565" gives idx 4 and port part "25565", so true; "[::1]" contains no "]:"
            // and returns false.
            int idx = trimmed.lastIndexOf("]:");
            if (idx <= 0) {
                return false;
            }
            String portPart = trimmed.substring(idx + 2);
            return isNumeric(portPart);
        }

        int colon = trimmed.lastIndexOf(':');
        // A colon at index 0 or at the end leaves no host or no port. An unbracketed address with
        // more than one colon, such as the IPv6 literal "::1", has no port either.
        if (colon <= 0 || colon == trimmed.length() - 1 || trimmed.indexOf(':') != colon) {
            return false;
        }
        String portPart = trimmed.substring(colon + 1);
        // Only digits are checked, not the range, so "host:99999" still counts as having a port.
        return isNumeric(portPart);
    }

    private static String appendDefaultPort(String address) {
        if (address == null || address.isBlank()) {
            return null;
        }

        return formatAddress(address.trim(), 25565);
    }

    private static String formatAddress(String host, int port) {
        if (host == null || host.isBlank()) {
            return null;
        }
        String trimmed = host.trim();
        // An already bracketed host such as "[::1]" only gets ":port" appended.
        if (trimmed.startsWith("[") && trimmed.contains("]")) {
            return trimmed + ":" + port;
        }
        // Unbracketed IPv6 host needs brackets before appending the port
        if (trimmed.contains(":")) {
            return "[" + trimmed + "]:" + port;
        }
        return trimmed + ":" + port;
    }

    private static boolean isNumeric(String value) {
        if (value == null || value.isEmpty()) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            // Character.isDigit also accepts non-ASCII Unicode digits.
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
