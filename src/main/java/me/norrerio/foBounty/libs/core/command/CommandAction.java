/*
 * Callback run for a command; returning false makes CommandRouter send usage.
 */
package me.norrerio.foBounty.libs.core.command;

@FunctionalInterface
public interface CommandAction {

    boolean execute(CommandContext context);
}
