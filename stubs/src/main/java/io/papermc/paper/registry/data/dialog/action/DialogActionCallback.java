// Stand-in of the Paper Dialog API type of the same name (no registry here serves the Paper API).
package io.papermc.paper.registry.data.dialog.action;

import io.papermc.paper.dialog.DialogResponseView;
import net.kyori.adventure.audience.Audience;

@FunctionalInterface
public interface DialogActionCallback {
    void accept(DialogResponseView response, Audience audience);
}
