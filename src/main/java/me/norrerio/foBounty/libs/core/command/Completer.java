/*
 * Supplies tab-completion candidates from the command context.
 */
package me.norrerio.foBounty.libs.core.command;

import java.util.List;

@FunctionalInterface
public interface Completer {

    List<String> complete(CommandContext context);
}
