// Stand-in helper (no registry here serves the Paper API): shows what a dialog holds and presses
// one of its buttons as a client's reply would.
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.dialog.DialogResponseView;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.input.DialogInput;
import io.papermc.paper.registry.data.dialog.input.TextDialogInput;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;

public final class Dialogs {
    private Dialogs() {
    }

    public static String plain(Component component) {
        return component == null ? "" : LegacyComponentSerializer.legacySection().serialize(component).replaceAll("\u00a7[0-9a-fk-orx]", "");
    }

    /** Title, body, inputs with their initial values, and button labels. */
    public static String describe(Dialog dialog) {
        StringBuilder text = new StringBuilder("title=").append(plain(dialog.base().title()));
        for (DialogBody body : dialog.base().body()) {
            if (body instanceof DialogBody.PlainMessageDialogBody message) {
                text.append(" | body=").append(plain(message.contents()));
            }
        }
        for (DialogInput input : dialog.base().inputs()) {
            if (input instanceof TextDialogInput field) {
                text.append(" | input ").append(field.key()).append(" '").append(plain(field.label())).append("'=").append(field.initial());
            }
        }
        text.append(" | buttons=").append(dialog.type().buttons().stream().map(button -> plain(button.label())).toList());
        return text.toString();
    }

    /** The dialog last shown to the player. */
    public static Dialog latest(Player player) {
        List<?> dialogs = player.dialogs();
        return dialogs.isEmpty() ? null : (Dialog) dialogs.getLast();
    }

    /**
     * Presses the button with this label (plain text) on the player's latest dialog; text inputs
     * hold the typed text, or their initial value when it is null. False when there is no such button.
     * An icon button may be named by the text after its sprite.
     */
    public static boolean press(Player player, String label, String typed) {
        Dialog dialog = latest(player);
        if (dialog == null) {
            return false;
        }
        Map<String, Object> values = new HashMap<>();
        for (DialogInput input : dialog.base().inputs()) {
            if (input instanceof TextDialogInput field) {
                values.put(field.key(), typed == null ? field.initial() : typed);
            }
        }
        for (ActionButton button : dialog.type().buttons()) {
            String shown = plain(button.label()).trim();
            // An icon button's label starts with its sprite, e.g. "[item/diamond@items] Diamond".
            if ((shown.equalsIgnoreCase(label) || shown.toLowerCase().endsWith("] " + label.toLowerCase())) && button.action() != null) {
                button.action().callback().accept(new DialogResponseView(values), player);
                return true;
            }
        }
        return false;
    }
}
