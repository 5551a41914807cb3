// Stand-in of the Paper Dialog API type of the same name (no registry here serves the Paper API).
package io.papermc.paper.dialog;

import java.util.Map;

/** What the client sent back: the value of each input by key. */
public final class DialogResponseView {
    private final Map<String, Object> values;

    public DialogResponseView(Map<String, Object> values) {
        this.values = Map.copyOf(values);
    }

    /**
     * Only getText here; Paper's view also reads booleans and floats.
     */
    public String getText(String key) {
        return values.get(key) instanceof String text ? text : null;
    }
}
