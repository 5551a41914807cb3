/*
 * Shared argument parsers for exact online player names, on/off booleans and fixed choice lists,
 * plus the prefix-filtering and normalizing helpers they share. Input is trimmed and, for
 * matching, lower-cased in the root locale, so "  ON " parses as true. The player, boolean and
 * status parsers are single shared instances; choice builds a new parser over its own list on
 * every call.
 */
package me.norrerio.foBounty.libs.core.command;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class ArgumentTypes {

    private static final ArgumentParser<Player> playerParser = new ArgumentParser<>() {
        @Override
        public Optional<Player> parse(String input) {
            String name = clean(input);
            // Blank input returns empty without asking the server; getPlayerExact yields null for
            // a name not online, which ofNullable turns into empty.
            return name.isBlank() ? Optional.empty() : Optional.ofNullable(Bukkit.getPlayerExact(name));
        }

        @Override
        public List<String> complete(String input) {
            // Matching is case-insensitive, and an empty prefix returns every online name.
            String prefix = normalize(input);
            return Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .filter(name -> normalize(name).startsWith(prefix))
                    .toList();
        }
    };

    private static final ArgumentParser<Boolean> booleanParser = new ArgumentParser<>() {
        @Override
        public Optional<Boolean> parse(String input) {
            return switch (normalize(input)) {
                case "on" -> Optional.of(true);
                case "off" -> Optional.of(false);
                default -> Optional.empty();
            };
        }

        @Override
        public List<String> complete(String input) {
            return filterCompletions(List.of("on", "off"), input);
        }
    };

    /**
     * Accepts "status", "on" or "off" in any case and returns the choice as written here.
     */
    private static final ArgumentParser<String> statusParser = choice("status", "on", "off");

    private ArgumentTypes() {
    }

    public static ArgumentParser<Player> playerParser() {
        return playerParser;
    }

    public static ArgumentParser<Boolean> booleanParser() {
        return booleanParser;
    }

    public static ArgumentParser<String> statusParser() {
        return statusParser;
    }

    public static ArgumentParser<String> choice(String... choices) {
        // Choices are trimmed, and blanks and exact duplicates are dropped; a null array gives a
        // parser that matches nothing. distinct is case-sensitive, so "On" and "on" would both
        // stay, and parse returns whichever comes first.
        List<String> values = Arrays.stream(choices == null ? new String[0] : choices)
                .map(ArgumentTypes::clean)
                .filter(value -> !value.isBlank())
                .distinct()
                .toList();

        return new ArgumentParser<>() {
            @Override
            public Optional<String> parse(String input) {
                String query = normalize(input);
                return values.stream()
                        .filter(value -> normalize(value).equals(query))
                        .findFirst();
            }

            @Override
            public List<String> complete(String input) {
                return filterCompletions(values, input);
            }
        };
    }

    public static List<String> filterCompletions(Collection<String> values, String input) {
        String prefix = normalize(input);
        Collection<String> source = values == null ? List.of() : values;
        return source.stream()
                .filter(Objects::nonNull)
                .filter(value -> normalize(value).startsWith(prefix))
                .toList();
    }

    /**
     * Null becomes "", then the text is trimmed and lower-cased with Locale.ROOT so matching does
     * not change with the server's default locale.
     */
    public static String normalize(String input) {
        return clean(input).toLowerCase(Locale.ROOT);
    }

    private static String clean(String input) {
        return Objects.toString(input, "").trim();
    }
}
