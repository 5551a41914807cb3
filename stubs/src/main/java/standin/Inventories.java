// Stand-in helper (no registry here serves the Paper API): what a player sees of an inventory.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class Inventories {
    private Inventories() {
    }

    private static String plain(String text) {
        return text.replaceAll("\u00a7[0-9a-fk-orx]", "");
    }

    /** The title, then one line per filled slot: "slot: MATERIAL xN 'name' | lore | lore". */
    public static List<String> describe(Inventory inventory) {
        List<String> lines = new ArrayList<>();
        lines.add("title: " + plain(inventory.getTitle()));
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) {
                continue;
            }
            ItemMeta meta = item.getItemMeta();
            StringBuilder line = new StringBuilder().append(slot).append(": ").append(item.getType()).append(" x").append(item.getAmount());
            if (meta != null && meta.hasDisplayName()) {
                line.append(" '").append(plain(meta.getDisplayName())).append('\'');
            }
            if (meta != null && meta.getLore() != null) {
                meta.getLore().forEach(lore -> line.append(" | ").append(plain(lore)));
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
