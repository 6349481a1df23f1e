// Stand-in for NeoForge 21.1 (not the real loader): fired when the server starts to stop.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public class ServerStoppingEvent extends Event {
}
