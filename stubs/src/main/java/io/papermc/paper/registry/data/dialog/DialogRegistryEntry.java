// Stand-in of the Paper Dialog API type of the same name (no registry here serves the Paper API).
package io.papermc.paper.registry.data.dialog;

import java.util.Objects;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.registry.data.dialog.type.DialogType;

public interface DialogRegistryEntry {
    final class Builder {
        private DialogBase base;
        private DialogType type;

        public Builder base(DialogBase value) {
            this.base = value;
            return this;
        }

        public Builder type(DialogType value) {
            this.type = value;
            return this;
        }

        public Dialog build() {
            record Built(DialogBase base, DialogType type) implements Dialog {
            }
            return new Built(Objects.requireNonNull(base, "base"), Objects.requireNonNull(type, "type"));
        }
    }
}
