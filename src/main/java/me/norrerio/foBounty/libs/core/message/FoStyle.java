/*
 * Defines shared hex colour values and builds token maps from them for message templates.
 */
package me.norrerio.foBounty.libs.core.message;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/** Shared visual constants and default message tokens. */
public final class FoStyle {

    public static final String THEME = "#03fc88";
    public static final String MUTED = "#a7b8b0";
    public static final String WHITE = "#ffffff";
    public static final String YELLOW = "#ffd966";
    public static final String GOOD = "#3ecf8e";
    public static final String BAD = "#ff5d73";

    private FoStyle() {
    }

    /**
     * Embeds the name directly, with FoPlugin used when it is null, whereas defaultPrefixTemplate
     * leaves {plugin} to be replaced at runtime.
     */
    public static String defaultPrefix(String pluginName) {
        return THEME + safe(pluginName) + " &8\u00bb " + MUTED;
    }

    public static String defaultPrefixTemplate() {
        return THEME + "{plugin} &8\u00bb " + MUTED;
    }

    public static Map<String, String> defaultTokens(String pluginName) {
        Map<String, String> tokens = new LinkedHashMap<>();
        tokens.put("prefix", defaultPrefixTemplate());
        tokens.put("theme", THEME);
        tokens.put("muted", MUTED);
        tokens.put("white", WHITE);
        tokens.put("good", GOOD);
        tokens.put("bad", BAD);
        return tokens;
    }

    /**
     * Adds the plugin token that the prefix template refers to; defaultTokens leaves it out, so
     * token defaults written to a file keep {plugin} as text.
     */
    public static Map<String, String> runtimeTokens(String pluginName) {
        Map<String, String> tokens = new LinkedHashMap<>(defaultTokens(pluginName));
        tokens.put("plugin", safe(pluginName));
        return tokens;
    }

    private static String safe(String value) {
        return Objects.toString(value, "FoPlugin");
    }
}
