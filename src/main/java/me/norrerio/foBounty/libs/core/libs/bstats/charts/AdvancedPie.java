/*
 * Builds a pie payload from a map of slice names to counts, fetched from the callable on each
 * getChartData call. Zero counts are skipped. A null or empty map, or one where every count is
 * zero, returns null. Otherwise the remaining slices are nested under "values".
 */
package me.norrerio.foBounty.libs.core.libs.bstats.charts;

import java.util.Map;
import java.util.concurrent.Callable;

import me.norrerio.foBounty.libs.core.libs.bstats.json.JsonObjectBuilder;

public class AdvancedPie extends CustomChart {

  private final Callable<Map<String, Integer>> callable;

  public AdvancedPie(String chartId, Callable<Map<String, Integer>> callable) {
    super(chartId);
    this.callable = callable;
  }

  @Override
  protected JsonObjectBuilder.JsonObject getChartData() throws Exception {
    JsonObjectBuilder valuesBuilder = new JsonObjectBuilder();
    Map<String, Integer> map = callable.call();
    if (map == null || map.isEmpty()) {
      return null;
    }
    boolean allSkipped = true;
    for (Map.Entry<String, Integer> entry : map.entrySet()) {
      // Zero slices are dropped, so {x=0, y=3} emits only y=3.
      if (entry.getValue() == 0) {
        continue;
      }
      allSkipped = false;
      valuesBuilder.appendField(entry.getKey(), entry.getValue());
    }
    if (allSkipped) {
      return null;
    }
    return new JsonObjectBuilder().appendField("values", valuesBuilder.build()).build();
  }
}
