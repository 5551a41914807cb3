/*
 * Decides whether the editor may change a configuration path. The path is trimmed, lower-cased,
 * and has its hyphens and underscores turned into dots. It is rejected if it is blank, if any
 * dot-separated segment is protected, or if it names a title.
 */
package me.norrerio.foBounty.libs.core.items;

import java.util.List;
import java.util.Locale;

public final class PathGuard {
	private static final List<String> PROTECTED_SEGMENTS = List.of("messages", "message", "prefix", "tokens", "styles", "style", "colors", "color");

	private PathGuard() {
	}

	public static boolean isEditable(String path) {
		String normalized = normalize(path);
		if (normalized.isBlank()) {
			return false;
		}
		for (String segment : normalized.split("\\.")) {
			if (PROTECTED_SEGMENTS.contains(segment)) {
				return false;
			}
		}
		// These checks run on the normalized text, where "gui-title" reads "gui.title".
		return !normalized.endsWith(".title")
				&& !normalized.equals("title")
				&& !normalized.contains(".gui.title")
				&& !normalized.contains(".inventory.title");
	}

	public static void requireEditable(String path) {
		if (!isEditable(path)) {
			throw new IllegalArgumentException("Editor must not edit guide-protected path: " + path);
		}
	}

	private static String normalize(String path) {
		// Order matters: hyphens become underscores first, then every underscore becomes a dot, so
		// "Bounty.GUI-Title" ends as "bounty.gui.title".
		return path == null ? "" : path.trim().toLowerCase(Locale.ROOT).replace('-', '_').replace('_', '.');
	}
}
