// Stand-in of the Paper Dialog API type of the same name (no registry here serves the Paper API).
package io.papermc.paper.registry.data.dialog.input;

import net.kyori.adventure.text.Component;

public interface DialogInput {
    String key();

    static TextDialogInput.Builder text(String key, Component label) {
        return new TextDialogInput.Builder(key, label);
    }
}
