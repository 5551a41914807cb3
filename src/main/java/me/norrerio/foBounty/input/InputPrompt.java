/*
 * Numeric prompt data: dialogs use its fields as placeholders, while chat shows only chatPrompt.
 */
package me.norrerio.foBounty.input;

import java.util.Map;

public record InputPrompt(
    String key,
    String title,
    String currentValue,
    String minimumValue,
    String maximumValue,
    String chatPrompt,
    Map<String, String> replacements
) {
}
