// Stand-in for Bukkit's Player; standin.StandInPlayer implements it.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    World getWorld();

    Location getLocation();

    void updateInventory();
}
