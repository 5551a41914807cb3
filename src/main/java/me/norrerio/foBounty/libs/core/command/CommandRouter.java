/*
 * Routes one plugin command to named subcommands and gives tab completion for it. A builder
 * collects the identity, texts, optional services and custom subcommands. The constructor puts the
 * built-in version, reload and editor subcommands first, then indexes every name and alias. bind
 * attaches the router as both executor and tab completer of a declared plugin command. Each
 * invocation checks the root permission, then the subcommand's permission and player-only flag,
 * and runs it inside a try that turns runtime exceptions into a logged warning and a chat message.
 */
package me.norrerio.foBounty.libs.core.command;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.logging.Level;

import me.norrerio.foBounty.libs.core.message.FoMessageService;
import me.norrerio.foBounty.libs.core.plugin.CommandIdentity;
import me.norrerio.foBounty.libs.core.plugin.PluginTitles;
import me.norrerio.foBounty.libs.core.reload.FoReloadRegistry;
import me.norrerio.foBounty.libs.core.reload.FoReloadResult;
import me.norrerio.foBounty.libs.core.update.UpdateNoticeService;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class CommandRouter implements TabExecutor {

    private final JavaPlugin plugin;
    private final CommandIdentity identity;
    private final FoMessageService messages;
    private final String commandName;
    private final String permission;
    private final FoReloadRegistry reloadRegistry;
    private final UpdateNoticeService updateNotice;
    private final Consumer<Player> editor;
    private final CommandAction defaultHandler;
    private final MessageSet texts;
    private final List<Subcommand> subcommands;
    private final Map<String, Subcommand> subcommandsByName;

    private CommandRouter(CommandRouterBuilder builder) {
        this.plugin = builder.plugin;
        this.identity = builder.identity;
        this.messages = builder.messages;
        // builder.name starts as the identity's command name, but setName(null) or a blank name
        // lands here and falls back to it.
        this.commandName = orDefault(builder.name, identity.commandName());
        this.permission = orDefault(builder.permission, identity.permission());
        this.reloadRegistry = builder.reloadRegistry;
        this.updateNotice = builder.updateNotice;
        this.editor = builder.editor;
        this.defaultHandler = builder.defaultHandler;
        this.texts = builder.texts;
        // Must run after reloadRegistry and editor are assigned, because buildSubcommands reads
        // those fields to decide which built-ins exist.
        this.subcommands = buildSubcommands(builder);
        this.subcommandsByName = indexByName(subcommands);
    }

    public static CommandRouterBuilder builder(JavaPlugin plugin, FoMessageService messages) {
        return new CommandRouterBuilder(plugin, messages);
    }

    public boolean register() {
        return bind(commandName);
    }

    /**
     * A null or blank argument reuses the router's own name. plugin.getCommand returns null when
     * the command is not declared in the plugin description; the console then gets the
     * commandNotFound message and nothing is bound.
     */
    public boolean bind(String commandName) {
        String name = orDefault(commandName, this.commandName);
        PluginCommand command = plugin.getCommand(name);
        if (command == null) {
            messages.send(plugin.getServer().getConsoleSender(), texts.commandNotFound().key(), texts.commandNotFound().text(), Map.of("command", name));
            return false;
        }

        command.setExecutor(this);
        command.setTabCompleter(this);
        return true;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The root permission gates everything; a null or blank permission lets every sender
        // through.
        if (!hasPermission(sender, permission)) {
            messages.send(sender, texts.noPermission().key(), texts.noPermission().text());
            // Every path returns true, so Bukkit never prints the plugin description's usage line;
            // the router sends its own.
            return true;
        }

        // With no arguments the default handler runs if one is set; otherwise the sender sees a
        // usage line listing the subcommands they may use.
        if (args.length == 0) {
            if (defaultHandler != null) {
                runDefault(sender, command, label, args);
                return true;
            }
            sendUsage(sender, label, usageString(sender));
            return true;
        }

        // Lookup is trimmed and case-insensitive, and an alias resolves to the same Subcommand as
        // its primary name.
        Subcommand subcommand = subcommandsByName.get(normalize(args[0]));
        if (subcommand == null) {
            sendUsage(sender, label, usageString(sender));
            return true;
        }

        if (!hasPermission(sender, subcommand.getPermission())) {
            messages.send(sender, texts.noPermission().key(), texts.noPermission().text());
            return true;
        }

        if (subcommand.isPlayerOnly() && !(sender instanceof Player)) {
            messages.send(sender, texts.playerOnly().key(), texts.playerOnly().text());
            return true;
        }

        // The context gets the full argument array, so the subcommand name itself is still
        // args[0].
        CommandContext context = new CommandContext(plugin, identity, messages, sender, command, label, args);
        try {
            // A false result shows only this subcommand's usage, not the full list.
            if (!subcommand.execute(context)) sendUsage(sender, label, subcommand.getUsage());
        } catch (RuntimeException exception) {
            plugin.getLogger().log(Level.WARNING, "Admin command failed: " + subcommand.name(), exception);
            messages.send(sender, texts.commandError().key(), texts.commandError().text(),
                    Map.of("error", exception.getMessage() == null ? exception.getClass().getSimpleName() : exception.getMessage()));
        }
        return true;
    }

    /**
     * Same error handling as onCommand, but a false result shows the full subcommand list as
     * usage.
     */
    private void runDefault(CommandSender sender, Command command, String label, String[] args) {
        CommandContext context = new CommandContext(plugin, identity, messages, sender, command, label, args);
        try {
            if (!defaultHandler.execute(context)) sendUsage(sender, label, usageString(sender));
        } catch (RuntimeException exception) {
            plugin.getLogger().log(Level.WARNING, "Admin command default handler failed", exception);
            messages.send(sender, texts.commandError().key(), texts.commandError().text(),
                    Map.of("error", exception.getMessage() == null ? exception.getClass().getSimpleName() : exception.getMessage()));
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Senders without the root permission get no suggestions.
        if (!hasPermission(sender, permission)) return List.of();

        // For the first word, only primary names (no aliases) of subcommands the sender may run
        // are offered, e.g. "RE" gives ["reload"].
        if (args.length <= 1) {
            String input = args.length == 0 ? "" : args[0];
            return filterPrefix(allowedNames(sender), input);
        }

        // For later words the subcommand's own completer runs, after the same permission and
        // player-only checks, and its output is filtered by the last word, e.g. args ["give",
        // "St"] keeps entries starting with "st".
        Subcommand subcommand = subcommandsByName.get(normalize(args[0]));
        if (subcommand == null || !hasPermission(sender, subcommand.getPermission())) return List.of();
        if (subcommand.isPlayerOnly() && !(sender instanceof Player)) return List.of();

        return filterPrefix(subcommand.complete(new CommandContext(plugin, identity, messages, sender, command, label, args)), args[args.length - 1]);
    }

    /**
     * Unmodifiable list in build order: built-ins first, then custom subcommands in the order they
     * were added.
     */
    public List<Subcommand> getSubcommands() {
        return subcommands;
    }

    /**
     * Version is included unless disabled, reload only when a registry is set, and editor only
     * when an editor consumer is set. Built-ins go first, so they win any name clash in
     * indexByName.
     */
    private List<Subcommand> buildSubcommands(CommandRouterBuilder builder) {
        List<Subcommand> values = new ArrayList<>();
        if (builder.versionEnabled) values.add(versionSubcommand());
        if (reloadRegistry != null) values.add(reloadSubcommand());
        if (editor != null) values.add(editorSubcommand());
        values.addAll(builder.subcommands);
        return List.copyOf(values);
    }

    /**
     * putIfAbsent keeps the first subcommand to claim a name or alias. A later subcommand reusing
     * a taken name still appears in the list but is not reached through that name.
     */
    private Map<String, Subcommand> indexByName(List<Subcommand> values) {
        Map<String, Subcommand> result = new LinkedHashMap<>();
        for (Subcommand subcommand : values) {
            for (String name : subcommand.namesWithAliases()) {
                result.putIfAbsent(name, subcommand);
            }
        }
        return Map.copyOf(result);
    }

    /**
     * With an update notice service, version output is left to it; otherwise a template is filled
     * with the plugin title and the version from the plugin description.
     */
    private Subcommand versionSubcommand() {
        return Subcommand.builder("version", context -> {
            if (updateNotice != null) {
                updateNotice.checkAndSendVersion(context.sender());
                return true;
            }

            messages.sendTemplate(
                    context.sender(),
                    texts.versionInfo().text(),
                    Map.of("plugin", PluginTitles.titleOf(plugin), "current_version", plugin.getDescription().getVersion())
            );
            return true;
        }).setUsage("version").build();
    }

    private Subcommand reloadSubcommand() {
        return Subcommand.builder("reload", context -> {
            // Runs the registry's reload steps. On failure the failing step and its error are
            // logged and sent to the sender. Both branches return true, so usage is never shown
            // after a reload.
            FoReloadResult result = reloadRegistry.reload();
            if (result.successful()) {
                messages.send(context.sender(), texts.reloadSuccess().key(), texts.reloadSuccess().text());
                return true;
            }

            plugin.getLogger().log(Level.WARNING, "Reload failed at " + result.failedStep(), result.error());
            messages.send(
                    context.sender(),
                    texts.reloadFailed().key(),
                    texts.reloadFailed().text(),
                    Map.of("step", result.failedStep(), "error", result.errorMessage())
            );
            return true;
        }).setUsage("reload").build();
    }

    private Subcommand editorSubcommand() {
        return Subcommand.builder("editor", context -> {
            // playerOnly makes onCommand reject console senders before this runs, so the context
            // here always belongs to a Player.
            Player player = context.player();
            editor.accept(player);
            messages.send(player, texts.editorOpened().key(), texts.editorOpened().text());
            return true;
        }).setUsage("editor").playerOnly().build();
    }

    private void sendUsage(CommandSender sender, String label, String usage) {
        messages.send(sender, texts.usage().key(), texts.usage().text(), Map.of("label", label, "usage", usage));
    }

    private String usageString(CommandSender sender) {
        List<String> names = allowedNames(sender);
        return names.isEmpty() ? "<none>" : "<" + String.join("|", names) + ">";
    }

    /**
     * Applies the same permission and player-only filters as onCommand, keeping only primary names
     * in build order.
     */
    private List<String> allowedNames(CommandSender sender) {
        return subcommands.stream()
                .filter(subcommand -> hasPermission(sender, subcommand.getPermission()))
                .filter(subcommand -> !subcommand.isPlayerOnly() || sender instanceof Player)
                .map(Subcommand::name)
                .toList();
    }

    /**
     * Null or blank means the action is open to every sender.
     */
    private static boolean hasPermission(CommandSender sender, String permission) {
        return permission == null || permission.isBlank() || sender.hasPermission(permission);
    }

    /**
     * Drops null entries and matches the prefix case-insensitively, but returns the values with
     * their original case.
     */
    private static List<String> filterPrefix(List<String> values, String input) {
        String prefix = normalize(input);
        return values.stream().filter(Objects::nonNull).filter(value -> normalize(value).startsWith(prefix)).toList();
    }

    private static String normalize(String value) {
        return Objects.toString(value, "").trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Returns the trimmed value, or the fallback when the value is null or blank.
     */
    private static String orDefault(String value, String fallback) {
        String resolved = Objects.toString(value, "").trim();
        return resolved.isBlank() ? fallback : resolved;
    }

    /**
     * Starts from CommandIdentity.of(plugin), the version subcommand on, and the default message
     * texts; plugin and messages are required.
     */
    public static final class CommandRouterBuilder {

        private final JavaPlugin plugin;
        private final FoMessageService messages;
        private CommandIdentity identity;
        private String name;
        private String permission;
        private FoReloadRegistry reloadRegistry;
        private UpdateNoticeService updateNotice;
        private Consumer<Player> editor;
        private CommandAction defaultHandler;
        private MessageSet texts = MessageSet.defaults();
        private boolean versionEnabled = true;
        private final List<Subcommand> subcommands = new ArrayList<>();

        private CommandRouterBuilder(JavaPlugin plugin, FoMessageService messages) {
            this.plugin = Objects.requireNonNull(plugin, "plugin");
            this.messages = Objects.requireNonNull(messages, "messages");
            this.identity = CommandIdentity.of(plugin);
            this.name = identity.commandName();
            this.permission = identity.permission();
        }

        /**
         * Also resets name and permission from the new identity, so call it before setName or
         * setPermission, or their values are overwritten.
         */
        public CommandRouterBuilder setIdentity(CommandIdentity identity) {
            this.identity = Objects.requireNonNull(identity, "identity");
            this.name = identity.commandName();
            this.permission = identity.permission();
            return this;
        }

        public CommandRouterBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public CommandRouterBuilder setPermission(String permission) {
            this.permission = permission;
            return this;
        }

        public CommandRouterBuilder setReloadRegistry(FoReloadRegistry reloadRegistry) {
            this.reloadRegistry = reloadRegistry;
            return this;
        }

        public CommandRouterBuilder setUpdateNotice(UpdateNoticeService updateNotice) {
            this.updateNotice = updateNotice;
            return this;
        }

        public CommandRouterBuilder setEditor(Consumer<Player> editor) {
            this.editor = editor;
            return this;
        }

        public CommandRouterBuilder setDefaultHandler(CommandAction defaultHandler) {
            this.defaultHandler = defaultHandler;
            return this;
        }

        public CommandRouterBuilder setTexts(MessageSet texts) {
            // Passing null restores the default texts instead of storing null.
            this.texts = Objects.requireNonNullElseGet(texts, MessageSet::defaults);
            return this;
        }

        public CommandRouterBuilder setVersionEnabled(boolean versionEnabled) {
            this.versionEnabled = versionEnabled;
            return this;
        }

        public CommandRouterBuilder addSubcommand(Subcommand subcommand) {
            this.subcommands.add(Objects.requireNonNull(subcommand, "subcommand"));
            return this;
        }

        public CommandRouterBuilder addSubcommand(String name, CommandAction executor) {
            return addSubcommand(Subcommand.of(name, executor));
        }

        /**
         * Aliases are normalized by Subcommand, and any that are blank or equal the name are
         * dropped.
         */
        public CommandRouterBuilder addSubcommand(String name, CommandAction executor, String... aliases) {
            return addSubcommand(Subcommand.builder(name, executor).addAliases(aliases).build());
        }

        /**
         * Each call builds a new router from the builder's current state; the subcommand list is
         * copied, so later addSubcommand calls do not change routers already built.
         */
        public CommandRouter build() {
            return new CommandRouter(this);
        }

        /**
         * The boolean from register is not passed on; an undeclared command shows up only as the
         * console message sent by bind.
         */
        public CommandRouter buildAndRegister() {
            CommandRouter router = build();
            router.register();
            return router;
        }
    }
}
