/*
 * Wraps a bStats Metrics instance for a Bukkit plugin and registers custom charts through
 * chainable methods that each return this same wrapper. Every chart gets a trimmed, non-blank id
 * and a lambda that is only run later, when chart data is collected. The lambdas pass through
 * stringValue, safeMap or safeDrilldownMap, which turn null or empty supplier results into
 * "unknown" or an empty map. The shared closed flag makes registration throw IllegalStateException
 * after close, and it lets close call shutdown only once.
 */
package me.norrerio.foBounty.libs.core.metrics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import me.norrerio.foBounty.libs.core.libs.bstats.bukkit.Metrics;
import me.norrerio.foBounty.libs.core.libs.bstats.charts.AdvancedPie;
import me.norrerio.foBounty.libs.core.libs.bstats.charts.DrilldownPie;
import me.norrerio.foBounty.libs.core.libs.bstats.charts.SimpleBarChart;
import me.norrerio.foBounty.libs.core.libs.bstats.charts.SimplePie;
import me.norrerio.foBounty.libs.core.libs.bstats.charts.SingleLineChart;

import org.bukkit.plugin.java.JavaPlugin;

public final class FoMetrics implements AutoCloseable {

    private final int pluginId;
    private final Metrics metrics;
    private boolean closed;

    /**
     * The id is checked before Metrics is built, so an id of 0 or below never creates a Metrics
     * instance; a null plugin fails with a NullPointerException named "plugin".
     */
    private FoMetrics(JavaPlugin plugin, int pluginId) {
        if (pluginId <= 0) {
            throw new IllegalArgumentException("bStats plugin id must be greater than 0.");
        }
        this.pluginId = pluginId;
        this.metrics = new Metrics(Objects.requireNonNull(plugin, "plugin"), pluginId);
    }

    public static FoMetrics create(JavaPlugin plugin, int pluginId) {
        return new FoMetrics(plugin, pluginId);
    }

    public int pluginId() {
        return pluginId;
    }

    public FoMetrics simplePie(String chartId, Supplier<String> valueSupplier) {
        ensureOpen();
        // valueSupplier is not checked here; stringValue checks it each time the chart value is
        // computed.
        metrics.addCustomChart(new SimplePie(validChartId(chartId), () -> stringValue(valueSupplier)));
        return this;
    }

    public FoMetrics togglePie(String chartId, BooleanSupplier valueSupplier) {
        return togglePie(chartId, valueSupplier, "enabled", "disabled");
    }

    public FoMetrics togglePie(
            String chartId,
            BooleanSupplier valueSupplier,
            String enabledLabel,
            String disabledLabel
    ) {
        // The supplier is checked at once because the lambda captures it, but the labels are not
        // checked: a null or blank label is reported as "unknown" by stringValue.
        Objects.requireNonNull(valueSupplier, "valueSupplier");
        return simplePie(chartId, () -> valueSupplier.getAsBoolean() ? enabledLabel : disabledLabel);
    }

    public FoMetrics singleLine(String chartId, IntSupplier valueSupplier) {
        ensureOpen();
        Objects.requireNonNull(valueSupplier, "valueSupplier");
        // The explicit check gives the NullPointerException a name; the method reference would
        // fail on a null supplier anyway.
        metrics.addCustomChart(new SingleLineChart(validChartId(chartId), valueSupplier::getAsInt));
        return this;
    }

    public FoMetrics advancedPie(String chartId, Supplier<Map<String, Integer>> valueSupplier) {
        ensureOpen();
        metrics.addCustomChart(new AdvancedPie(validChartId(chartId), () -> safeMap(valueSupplier)));
        return this;
    }

    public FoMetrics simpleBar(String chartId, Supplier<Map<String, Integer>> valueSupplier) {
        ensureOpen();
        metrics.addCustomChart(new SimpleBarChart(validChartId(chartId), () -> safeMap(valueSupplier)));
        return this;
    }

    public FoMetrics drilldownPie(String chartId, Supplier<Map<String, Map<String, Integer>>> valueSupplier) {
        ensureOpen();
        metrics.addCustomChart(new DrilldownPie(validChartId(chartId), () -> safeDrilldownMap(valueSupplier)));
        return this;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        // The flag is set before shutdown, so a second close returns at once even if the first
        // shutdown threw.
        closed = true;
        metrics.shutdown();
    }

    private void ensureOpen() {
        if (closed) {
            throw new IllegalStateException("bStats metrics are already closed.");
        }
    }

    private static String validChartId(String chartId) {
        // A null id is treated as empty, so null and "  " both throw, while " kills " is
        // registered as "kills".
        String resolved = Objects.toString(chartId, "").trim();
        if (resolved.isEmpty()) {
            throw new IllegalArgumentException("bStats chart id cannot be blank.");
        }
        return resolved;
    }

    private static String stringValue(Supplier<String> valueSupplier) throws Exception {
        Objects.requireNonNull(valueSupplier, "valueSupplier");
        String value = valueSupplier.get();
        // A null or blank value is sent as "unknown", so the pie never gets an empty slice name.
        return value == null || value.isBlank() ? "unknown" : value;
    }

    private static Map<String, Integer> safeMap(Supplier<Map<String, Integer>> valueSupplier) {
        Objects.requireNonNull(valueSupplier, "valueSupplier");
        Map<String, Integer> values = valueSupplier.get();
        // Map.copyOf takes a snapshot at collection time and throws if any key or value is null.
        return values == null || values.isEmpty() ? Collections.emptyMap() : Map.copyOf(values);
    }

    private static Map<String, Map<String, Integer>> safeDrilldownMap(
            Supplier<Map<String, Map<String, Integer>>> valueSupplier
    ) {
        Objects.requireNonNull(valueSupplier, "valueSupplier");
        Map<String, Map<String, Integer>> values = valueSupplier.get();
        if (values == null || values.isEmpty()) {
            return Collections.emptyMap();
        }

        // Inner maps that are null or empty are dropped, so {"a": {}, "b": {"x": 1}} becomes {"b":
        // {"x": 1}}. The final Map.copyOf does not keep this insertion order.
        LinkedHashMap<String, Map<String, Integer>> copy = new LinkedHashMap<>();
        values.forEach((key, value) -> {
            if (value != null && !value.isEmpty()) {
                copy.put(key, Map.copyOf(value));
            }
        });
        return Map.copyOf(copy);
    }
}
