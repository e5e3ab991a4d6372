// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OfflinePlayer {

    protected final String name;
    private final UUID uuid;

    /** The UUID is the one that a server in offline mode gives the name. */
    public OfflinePlayer(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() {
        return uuid;
    }
}
