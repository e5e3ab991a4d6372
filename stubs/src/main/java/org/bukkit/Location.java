// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit;

public class Location {

    private final World world;
    private final String where;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.where = world + " " + x + "," + y + "," + z;
    }

    public World getWorld() {
        return world;
    }

    @Override
    public String toString() {
        return where;
    }
}
