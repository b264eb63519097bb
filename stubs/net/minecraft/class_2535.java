// Stand-in for the game's connection (ClientConnection): only its remote address; no network.
package net.minecraft;

import java.net.SocketAddress;

public class class_2535 {
    private final SocketAddress address;

    public class_2535(SocketAddress address) {
        this.address = address;
    }

    public SocketAddress method_10755() {
        return address;
    }
}
