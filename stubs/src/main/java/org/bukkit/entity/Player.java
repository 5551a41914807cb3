// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit.entity;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.dialog.DialogLike;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** An online player that records what it is sent and what it has open. */
public class Player implements OfflinePlayer, CommandSender, Audience, InventoryHolder {
    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final Set<String> permissions;
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final List<DialogLike> dialogs = new CopyOnWriteArrayList<>();
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final Location location;
    private volatile boolean online = true;
    private Inventory openInventory;

    public Player(Server server, String name, UUID uniqueId, Set<String> permissions, Location location) {
        this.server = server;
        this.name = name;
        this.uniqueId = uniqueId;
        this.permissions = Set.copyOf(permissions);
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    /** Stand-in only: the server marks a player that left. */
    public void setOnline(boolean value) {
        this.online = value;
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        server.print(name + " <- " + message);
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(LegacyComponentSerializer.legacySection().serialize(message));
    }

    /** Stand-in only: every chat message this player was sent. */
    public List<String> messages() {
        return messages;
    }

    @Override
    public void showDialog(DialogLike dialog) {
        dialogs.add(dialog);
        server.print(name + " <- [dialog] " + (dialog instanceof io.papermc.paper.dialog.Dialog built ? standin.Dialogs.describe(built) : dialog));
    }

    /** Stand-in only: the dialogs shown to this player, latest last. */
    public List<DialogLike> dialogs() {
        return dialogs;
    }

    public Location getLocation() {
        return location.clone();
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The stand-in's players hold nothing on the cursor. */
    public ItemStack getItemOnCursor() {
        return new ItemStack(org.bukkit.Material.AIR, 0);
    }

    public void openInventory(Inventory inventory) {
        this.openInventory = inventory;
        server.print(name + " <- [opened] " + inventory.getTitle());
    }

    public void closeInventory() {
        this.openInventory = null;
    }

    /** Stand-in only: the top inventory this player has open, or null. */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void sendMessage(BaseComponent... components) {
            Player.this.sendMessage(BaseComponent.toLegacyText(components));
        }
    }
}
