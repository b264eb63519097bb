// Stand-in for Fabric API's ClientPlayConnectionEvents: the host runs JOIN when a server or world is
// joined and DISCONNECT when it is left.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>();
    public static final Event<Disconnect> DISCONNECT = new Event<>();

    private ClientPlayConnectionEvents() {
    }

    public interface Join {
        void onPlayReady(class_310.NetworkHandler handler, Object sender, class_310 client);
    }

    public interface Disconnect {
        void onPlayDisconnect(class_310.NetworkHandler handler, class_310 client);
    }
}
