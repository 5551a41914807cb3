/*
 * Builds the JSON payload for a chart where each category maps to an array of ints, calling the
 * callable again on every getChartData call. Categories with empty arrays are dropped. When the
 * map is null or empty, or every array is empty, the method returns null instead of a payload.
 * Kept entries are nested under a "values" key.
 */
package me.norrerio.foBounty.libs.core.libs.bstats.charts;

import java.util.Map;
import java.util.concurrent.Callable;

import me.norrerio.foBounty.libs.core.libs.bstats.json.JsonObjectBuilder;

public class AdvancedBarChart extends CustomChart {

  private final Callable<Map<String, int[]>> callable;

  public AdvancedBarChart(String chartId, Callable<Map<String, int[]>> callable) {
    super(chartId);
    this.callable = callable;
  }

  @Override
  protected JsonObjectBuilder.JsonObject getChartData() throws Exception {
    JsonObjectBuilder valuesBuilder = new JsonObjectBuilder();
    Map<String, int[]> map = callable.call();
    if (map == null || map.isEmpty()) {
      return null;
    }
    // Stays true until one entry is kept, so {a=[], b=[]} returns null rather than an empty values
    // object.
    boolean allSkipped = true;
    for (Map.Entry<String, int[]> entry : map.entrySet()) {
      if (entry.getValue().length == 0) {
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
