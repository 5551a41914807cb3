// Stand-in of the Paper Dialog API type of the same name (no registry here serves the Paper API).
package io.papermc.paper.registry.data.dialog.body;

import net.kyori.adventure.text.Component;

public interface DialogBody {
    static PlainMessageDialogBody plainMessage(Component contents, int width) {
        return new PlainMessageDialogBody(contents, width);
    }

    record PlainMessageDialogBody(Component contents, int width) implements DialogBody {
    }
}
