// Stand-in of the Paper Dialog API type of the same name (no registry here serves the Paper API).
package io.papermc.paper.registry.data.dialog.input;

import net.kyori.adventure.text.Component;

public record TextDialogInput(String key, Component label, String initial, int maxLength, int width, boolean labelVisible)
        implements DialogInput {

    public static final class Builder {
        private final String key;
        private final Component label;
        private String initial = "";
        private int maxLength = 32;
        private int width = 200;
        private boolean labelVisible = true;

        Builder(String key, Component label) {
            this.key = key;
            this.label = label;
        }

        public Builder initial(String value) {
            this.initial = value;
            return this;
        }

        public Builder maxLength(int value) {
            this.maxLength = value;
            return this;
        }

        public Builder width(int value) {
            this.width = value;
            return this;
        }

        public Builder labelVisible(boolean value) {
            this.labelVisible = value;
            return this;
        }

        /** The initial text must fit the maximum length, as on a server. */
        public TextDialogInput build() {
            if (initial.length() > maxLength) {
                throw new IllegalArgumentException("initial value is longer than maxLength");
            }
            return new TextDialogInput(key, label, initial, maxLength, width, labelVisible);
        }
    }
}
