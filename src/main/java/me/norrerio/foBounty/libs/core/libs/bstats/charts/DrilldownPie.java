/*
 * Builds a two-level pie payload: each outer key maps to its own object of inner name-to-count
 * pairs, and all of them sit under "values". The map comes from the callable on each call. A null
 * or empty map, or one where every inner map is empty, returns null. Unlike the other charts,
 * getChartData is public here.
 */
package me.norrerio.foBounty.libs.core.libs.bstats.charts;

import java.util.Map;
import java.util.concurrent.Callable;

import me.norrerio.foBounty.libs.core.libs.bstats.json.JsonObjectBuilder;

public class DrilldownPie extends CustomChart {

  private final Callable<Map<String, Map<String, Integer>>> callable;

  public DrilldownPie(String chartId, Callable<Map<String, Map<String, Integer>>> callable) {
    super(chartId);
    this.callable = callable;
  }

  @Override
  public JsonObjectBuilder.JsonObject getChartData() throws Exception {
    JsonObjectBuilder valuesBuilder = new JsonObjectBuilder();
    Map<String, Map<String, Integer>> map = callable.call();
    if (map == null || map.isEmpty()) {
      return null;
    }
    boolean allSkipped = true;
    for (Map.Entry<String, Map<String, Integer>> entryValues : map.entrySet()) {
      JsonObjectBuilder valueBuilder = new JsonObjectBuilder();
      boolean valueSkipped = true;
      // Every inner entry is appended, zeros included, unlike the zero filter in AdvancedPie.
      for (Map.Entry<String, Integer> valueEntry : map.get(entryValues.getKey()).entrySet()) {
        valueBuilder.appendField(valueEntry.getKey(), valueEntry.getValue());
        valueSkipped = false;
      }
      // An outer key with an empty inner map is left out, so {java={}, os={linux=2}} keeps only
      // os.
      if (valueSkipped) {
        continue;
      }
      allSkipped = false;
      valuesBuilder.appendField(entryValues.getKey(), valueBuilder.build());
    }
    if (allSkipped) {
      return null;
    }
    return new JsonObjectBuilder().appendField("values", valuesBuilder.build()).build();
  }
}
