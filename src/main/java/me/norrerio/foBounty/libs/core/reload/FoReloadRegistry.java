package me.norrerio.foBounty.libs.core.reload;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Named reload steps, run in the order they were registered.
 */
public final class FoReloadRegistry {

    /**
     * LinkedHashMap keeps registration order; re-registering a name replaces its task but keeps
     * its first position.
     */
    private final Map<String, FoReloadTask> steps = new LinkedHashMap<>();

    public FoReloadRegistry register(String name, FoReloadTask task) {
        steps.put(Objects.requireNonNull(name, "name"), Objects.requireNonNull(task, "task"));
        return this;
    }

    /** Stops at the first step that throws and reports it; later steps do not run. */
    public FoReloadResult reload() {
        for (Map.Entry<String, FoReloadTask> step : steps.entrySet()) {
            try {
                step.getValue().reload();
            } catch (Exception exception) {
                return new FoReloadResult(false, step.getKey(), exception);
            }
        }
        return new FoReloadResult(true, "", null);
    }
}
