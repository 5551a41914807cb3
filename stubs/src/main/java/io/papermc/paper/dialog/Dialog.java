// Stand-in of the Paper Dialog API type of the same name (no registry here serves the Paper API).
package io.papermc.paper.dialog;

import java.util.function.Consumer;

import io.papermc.paper.registry.RegistryBuilderFactory;
import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.DialogRegistryEntry;
import io.papermc.paper.registry.data.dialog.type.DialogType;
import net.kyori.adventure.dialog.DialogLike;

/** A built dialog: its base (title, body, inputs) and its type (the buttons). */
public interface Dialog extends DialogLike {
    DialogBase base();

    DialogType type();

    static Dialog create(Consumer<RegistryBuilderFactory<Dialog, ? extends DialogRegistryEntry.Builder>> value) {
        DialogRegistryEntry.Builder builder = new DialogRegistryEntry.Builder();
        value.accept(() -> builder);
        return builder.build();
    }
}
