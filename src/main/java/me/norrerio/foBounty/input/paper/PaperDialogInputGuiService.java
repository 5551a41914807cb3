/*
 * Shows Paper's native dialog with one text field and confirm and cancel buttons, for both search
 * and numeric input. It renders templates from DialogConfig, filling {name} placeholders. Button
 * clicks arrive as Adventure click callbacks. Each is checked against the player the dialog was
 * opened for, then runs the caller's callback on the main server thread. Pending state and chat
 * handling are delegated entirely to the fallback service, which also takes over if building or
 * showing a dialog throws.
 */
package me.norrerio.foBounty.input.paper;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.dialog.DialogResponseView;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.action.DialogAction;
import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.input.DialogInput;
import io.papermc.paper.registry.data.dialog.type.DialogType;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import me.norrerio.foBounty.config.DialogConfig;
import me.norrerio.foBounty.libs.core.message.FoMessageService;
import me.norrerio.foBounty.input.InputGuiService;
import me.norrerio.foBounty.input.InputPrompt;
import me.norrerio.foBounty.libs.core.text.FoText;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickCallback;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class PaperDialogInputGuiService implements InputGuiService {
    private static final String INPUT_KEY = "value";
    /**
     * Each button callback accepts a single use and a five-minute lifetime.
     */
    private static final ClickCallback.Options CALLBACK_OPTIONS = ClickCallback.Options.builder()
        .uses(1)
        .lifetime(Duration.ofMinutes(5))
        .build();

    private final JavaPlugin plugin;
    private final DialogConfig dialogConfig;
    private final FoMessageService messages;
    private final InputGuiService fallback;
    /**
     * Admins already told that a dialog failed. This service notifies each UUID at most once.
     */
    private final Set<UUID> warnedFallbackAdmins = ConcurrentHashMap.newKeySet();

    public PaperDialogInputGuiService(
        JavaPlugin plugin,
        DialogConfig dialogConfig,
        FoMessageService messages,
        InputGuiService fallback
    ) {
        this.plugin = plugin;
        this.dialogConfig = dialogConfig;
        this.messages = messages;
        this.fallback = fallback;
    }

    @Override
    public void openSearch(Player player, String currentValue, Consumer<String> onSubmit, Runnable onCancel) {
        Map<String, String> replacements = new HashMap<>();
        // A null current value maps to an empty string, so {current} renders as blank.
        replacements.put("current", currentValue == null ? "" : currentValue);
        openTextDialog(
            player,
            dialogConfig.getSearchTemplate(),
            replacements,
            onSubmit,
            onCancel,
            () -> fallback.openSearch(player, currentValue, onSubmit, onCancel)
        );
    }

    @Override
    public void openNumberInput(Player player, InputPrompt prompt, Consumer<String> onSubmit, Runnable onCancel) {
        // Copies the prompt's replacements into a fresh map. The fixed keys below overwrite any
        // same-named entries from the prompt.
        Map<String, String> replacements = new HashMap<>(prompt.replacements());
        replacements.put("setting", prompt.title());
        replacements.put("current", prompt.currentValue());
        replacements.put("min", prompt.minimumValue());
        replacements.put("max", prompt.maximumValue());
        openTextDialog(
            player,
            dialogConfig.getNumberTemplate(),
            replacements,
            onSubmit,
            onCancel,
            () -> fallback.openNumberInput(player, prompt, onSubmit, onCancel)
        );
    }

    @Override
    public boolean hasPendingInput(UUID playerUuid) {
        return fallback.hasPendingInput(playerUuid);
    }

    @Override
    public boolean handleChatInput(Player player, String input) {
        return fallback.handleChatInput(player, input);
    }

    private void openTextDialog(
        Player player,
        DialogConfig.DialogTemplate template,
        Map<String, String> replacements,
        Consumer<String> onSubmit,
        Runnable onCancel,
        Runnable fallbackAction
    ) {
        try {
            // The rendered title serves as both title and external title. Escape is disabled, so
            // the dialog closes only through a button, and CLOSE dismisses it after either click.
            Dialog dialog = Dialog.create(builder -> builder.empty()
                .base(DialogBase.builder(component(render(template.title(), replacements)))
                    .externalTitle(component(render(template.title(), replacements)))
                    .canCloseWithEscape(false)
                    .pause(false)
                    .afterAction(DialogBase.DialogAfterAction.CLOSE)
                    .body(body(template, replacements))
                    .inputs(List.of(DialogInput.text(
                            INPUT_KEY,
                            component(render(template.fieldLabel(), replacements))
                        )
                        .initial(render(template.initialValue(), replacements))
                        .maxLength(Math.max(1, template.maxLength()))
                        .width(Math.max(1, template.inputWidth()))
                        .build()))
                    .build())
                .type(DialogType.confirmation(
                    button(template.confirmButton(), template.buttonWidth(), replacements, submitAction(player, onSubmit)),
                    button(template.cancelButton(), template.buttonWidth(), replacements, cancelAction(player, onCancel))
                )));

            player.showDialog(dialog);
        } catch (RuntimeException | LinkageError exception) {
            plugin.getLogger().warning("Could not open native dialog, falling back to chat input: " + exception.getMessage());
            warnAdminOnce(player);
            fallbackAction.run();
        }
    }

    private List<DialogBody> body(DialogConfig.DialogTemplate template, Map<String, String> replacements) {
        // Body lines are joined with newlines and rendered as one message. For example, ["Search",
        // "Now: {current}"] with current abc becomes "Search\nNow: abc".
        String body = render(String.join("\n", template.body()), replacements);
        // A body that is blank after replacement produces no body element at all.
        if (body.isBlank()) {
            return List.of();
        }
        return List.of(DialogBody.plainMessage(component(body), Math.max(1, template.bodyWidth())));
    }

    private ActionButton button(
        String label,
        int width,
        Map<String, String> replacements,
        DialogAction action
    ) {
        return ActionButton.create(
            component(render(label, replacements)),
            Component.empty(),
            Math.max(1, width),
            action
        );
    }

    private DialogAction submitAction(Player player, Consumer<String> onSubmit) {
        UUID playerUuid = player.getUniqueId();
        return DialogAction.customClick((view, audience) -> {
            // Clicks from a non-player audience, or from a player other than the captured UUID,
            // are ignored.
            if (!isExpectedPlayer(audience, playerUuid)) {
                return;
            }
            // The text is read inside the click callback. Only the submit callback itself runs on
            // the main thread through runTask.
            String value = readText(view);
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                Player online = plugin.getServer().getPlayer(playerUuid);
                // Skips the callback if the player has gone offline before the task runs.
                if (online == null || !online.isOnline()) {
                    return;
                }
                // Leading and trailing spaces are trimmed, so " 25 " arrives as "25" and an empty
                // field arrives as "".
                onSubmit.accept(value.trim());
            });
        }, CALLBACK_OPTIONS);
    }

    private DialogAction cancelAction(Player player, Runnable onCancel) {
        UUID playerUuid = player.getUniqueId();
        return DialogAction.customClick((view, audience) -> {
            if (!isExpectedPlayer(audience, playerUuid)) {
                return;
            }
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                Player online = plugin.getServer().getPlayer(playerUuid);
                if (online == null || !online.isOnline()) {
                    return;
                }
                onCancel.run();
            });
        }, CALLBACK_OPTIONS);
    }

    private boolean isExpectedPlayer(Audience audience, UUID playerUuid) {
        return audience instanceof Player player && player.getUniqueId().equals(playerUuid);
    }

    private String readText(DialogResponseView response) {
        // A null response or a missing field yields an empty string, so onSubmit never receives
        // null.
        if (response == null) {
            return "";
        }
        String value = response.getText(INPUT_KEY);
        return value == null ? "" : value;
    }

    private Component component(String text) {
        // The output of FoText.color is parsed as section-sign legacy formatting into a Component.
        return LegacyComponentSerializer.legacySection().deserialize(FoText.color(text));
    }

    private String render(String message, Map<String, String> replacements) {
        // Replaces every {key} occurrence, one map entry at a time. For example, "Set {setting}
        // ({min}-{max})" with setting Reward, min 1 and max 10 gives "Set Reward (1-10)". A null
        // message renders as empty, and a null value as blank.
        String rendered = message == null ? "" : message;
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            rendered = rendered.replace("{" + entry.getKey() + "}", entry.getValue() == null ? "" : entry.getValue());
        }
        return rendered;
    }

    private void warnAdminOnce(Player player) {
        // Unlike the chat service, this check ignores the warn-on-fallback setting. add both tests
        // for and records the UUID.
        if (player.hasPermission("fobounty.admin") && warnedFallbackAdmins.add(player.getUniqueId())) {
            player.sendMessage(messages.render("native-dialogs-unavailable"));
        }
    }
}
