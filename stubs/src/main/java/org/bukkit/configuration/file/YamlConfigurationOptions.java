// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit.configuration.file;

public class YamlConfigurationOptions extends FileConfigurationOptions {
    private int width = 80;

    public int width() {
        return width;
    }

    public YamlConfigurationOptions width(int value) {
        this.width = value;
        return this;
    }
}
