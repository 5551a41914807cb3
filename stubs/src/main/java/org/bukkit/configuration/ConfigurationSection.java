// Stand-in of the Bukkit API type of the same name (no registry here serves the Paper API).
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    /** With ignoreDefault, only a value set here counts. */
    boolean contains(String path, boolean ignoreDefault);

    /** A value is set here, defaults aside. */
    boolean isSet(String path);

    Object get(String path);

    Object get(String path, Object def);

    void set(String path, Object value);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path);

    int getInt(String path, int def);

    long getLong(String path, long def);

    boolean getBoolean(String path);

    boolean getBoolean(String path, boolean def);

    List<String> getStringList(String path);

    boolean isString(String path);

    boolean isList(String path);

    boolean isConfigurationSection(String path);

    ConfigurationSection getConfigurationSection(String path);

    ConfigurationSection createSection(String path);

    String getCurrentPath();

    String getName();

    void addDefault(String path, Object value);

    List<String> getComments(String path);

    void setComments(String path, List<String> comments);
}
