// Stand-in of the Paper Dialog API type of the same name (no registry here serves the Paper API).
package io.papermc.paper.registry;

public interface RegistryBuilderFactory<T, B> {
    /**
     * Only empty() here; Paper's factory also offers copyFrom.
     */
    B empty();
}
