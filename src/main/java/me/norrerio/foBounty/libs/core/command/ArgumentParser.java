/*
 * Turns one raw argument string into a typed value and suggests completions.
 */
package me.norrerio.foBounty.libs.core.command;

import java.util.List;
import java.util.Optional;

public interface ArgumentParser<T> {

    Optional<T> parse(String input);

    List<String> complete(String input);
}
