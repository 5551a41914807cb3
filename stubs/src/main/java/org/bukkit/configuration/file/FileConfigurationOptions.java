// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit.configuration.file;

import java.util.List;

public class FileConfigurationOptions {
    private boolean copyDefaults;
    private boolean parseComments = true;
    private List<String> header = List.of();

    public boolean copyDefaults() {
        return copyDefaults;
    }

    public FileConfigurationOptions copyDefaults(boolean value) {
        this.copyDefaults = value;
        return this;
    }

    public boolean parseComments() {
        return parseComments;
    }

    public FileConfigurationOptions parseComments(boolean value) {
        this.parseComments = value;
        return this;
    }

    public List<String> getHeader() {
        return header;
    }

    public FileConfigurationOptions setHeader(List<String> value) {
        this.header = value == null ? List.of() : List.copyOf(value);
        return this;
    }
}
