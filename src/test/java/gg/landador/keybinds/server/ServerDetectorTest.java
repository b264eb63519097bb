/*
 * Checks the address and name ServerDetector records on joining a server, and that it forgets them
 * on leaving or on joining a world.
 */
package gg.landador.keybinds.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import gg.landador.keybinds.GameTest;

import java.net.InetSocketAddress;

import net.minecraft.class_642;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class ServerDetectorTest extends GameTest {
    @Test
    void storesTheAddressWithAPort() {
        // An address without a port gets 25565; a given port and name are kept.
        run("join server example.net");
        assertEquals("example.net:25565", ServerDetector.getCurrentServerAddress());
        run("join server example.net:25570 Example");
        assertEquals("example.net:25570", ServerDetector.getCurrentServerAddress());
        assertEquals("Example", ServerDetector.getCurrentServerName());
        run("join server [::1]:25570");
        assertEquals("[::1]:25570", ServerDetector.getCurrentServerAddress());
        // When the entry's address is blank, the connection's host and port are used; with no
        // connection, the entry's address is used with the default port.
        Main.joinServer(new class_642("Srv", " "), InetSocketAddress.createUnresolved("play.example.net", 25570));
        assertEquals("play.example.net:25570", ServerDetector.getCurrentServerAddress());
        Main.joinServer(new class_642("Srv", "example.net"), null);
        assertEquals("example.net:25565", ServerDetector.getCurrentServerAddress());
    }

    @Test
    void anUnbracketedIpv6AddressHasNoPort() {
        // A bare "::1" is taken as a host without a port, then bracketed and given 25565.
        Main.joinServer(new class_642("Srv", "::1"), null);
        assertEquals("[::1]:25565", ServerDetector.getCurrentServerAddress());
        run("join server ::1");
        assertEquals("[::1]:25565", ServerDetector.getCurrentServerAddress());
    }

    @Test
    void singleplayerAndDisconnectLeaveNoServer() {
        run("join server example.net", "join world Survival");
        assertNull(ServerDetector.getCurrentServerAddress());
        run("join server example.net", "leave");
        assertNull(ServerDetector.getCurrentServerAddress());
    }
}
