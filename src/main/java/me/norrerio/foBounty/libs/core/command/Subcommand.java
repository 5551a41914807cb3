/*
 * Describes one subcommand: its lower-cased name, aliases, permission, player-only flag, usage
 * text, executor and completer. SubcommandBuilder gathers the settings; build normalizes them and
 * rejects a name that ends up blank. CommandRouter reads namesWithAliases to index subcommands,
 * uses the permission and flag to filter senders, and calls execute and complete.
 */
package me.norrerio.foBounty.libs.core.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class Subcommand {

    private final String name;
    private final List<String> aliases;
    private final String permission;
    private final boolean playerOnly;
    private final String usage;
    private final CommandAction executor;
    private final Completer completer;

    /**
     * Name and aliases are trimmed and lower-cased; aliases that are blank or equal the name are
     * removed, then duplicates. E.g. name " Give " with aliases ["GIVE", "g", "G", " "] gives name
     * "give" and aliases ["g"].
     */
    private Subcommand(SubcommandBuilder builder) {
        this.name = normalize(builder.name);
        this.aliases = builder.aliases.stream()
                .map(Subcommand::normalize)
                .filter(alias -> !alias.isBlank() && !alias.equals(name))
                .distinct()
                .toList();
        // A null permission becomes "", which the router treats as open to everyone.
        this.permission = Objects.toString(builder.permission, "").trim();
        this.playerOnly = builder.playerOnly;
        // The builder starts usage as "", so the name fallback here applies only after
        // setUsage(null); a blank usage is handled in getUsage.
        this.usage = Objects.toString(builder.usage, name).trim();
        this.executor = Objects.requireNonNull(builder.executor, "executor");
        // Without a completer, completion yields an empty list.
        this.completer = builder.completer == null ? context -> List.of() : builder.completer;
    }

    public static Subcommand of(String name, CommandAction executor) {
        return builder(name, executor).build();
    }

    public static SubcommandBuilder builder(String name, CommandAction executor) {
        return new SubcommandBuilder(name, executor);
    }

    public String name() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }

    /**
     * The name comes first, then the aliases, in a new unmodifiable list on each call.
     */
    public Collection<String> namesWithAliases() {
        List<String> names = new ArrayList<>();
        names.add(name);
        names.addAll(aliases);
        return List.copyOf(names);
    }

    public String getPermission() {
        return permission;
    }

    public boolean isPlayerOnly() {
        return playerOnly;
    }

    public String getUsage() {
        // A blank usage falls back to the name, so usage output is never empty.
        return usage.isBlank() ? name : usage;
    }

    public boolean execute(CommandContext context) {
        return executor.execute(context);
    }

    public List<String> complete(CommandContext context) {
        return completer.complete(context);
    }

    private static String normalize(String value) {
        return Objects.toString(value, "").trim().toLowerCase(Locale.ROOT);
    }

    public static final class SubcommandBuilder {

        private final String name;
        private final CommandAction executor;
        private final List<String> aliases = new ArrayList<>();
        private String permission = "";
        private boolean playerOnly;
        private String usage = "";
        private Completer completer;

        private SubcommandBuilder(String name, CommandAction executor) {
            // Null is rejected here, but a blank name is caught only by build after normalization,
            // so "  " fails there.
            this.name = Objects.requireNonNull(name, "name");
            this.executor = Objects.requireNonNull(executor, "executor");
        }

        public SubcommandBuilder addAliases(String... aliases) {
            // A null array is ignored; null entries inside it become "" during normalization and
            // are dropped.
            if (aliases != null) this.aliases.addAll(Arrays.asList(aliases));
            return this;
        }

        public SubcommandBuilder setPermission(String permission) {
            this.permission = permission;
            return this;
        }

        public SubcommandBuilder playerOnly() {
            this.playerOnly = true;
            return this;
        }

        public SubcommandBuilder setUsage(String usage) {
            this.usage = usage;
            return this;
        }

        public SubcommandBuilder setCompleter(Completer completer) {
            this.completer = completer;
            return this;
        }

        public Subcommand build() {
            Subcommand subcommand = new Subcommand(this);
            // The check runs on the built instance because trimming and lower-casing happen in the
            // constructor.
            if (subcommand.name().isBlank()) {
                throw new IllegalArgumentException("Subcommand name cannot be blank");
            }
            return subcommand;
        }
    }
}
