/*
 * Builds a line-chart payload from a map of line names to int values, fetched from the callable on
 * each call. Zero values are skipped. A null or empty map, or one holding only zeros, returns
 * null. Otherwise the kept lines are nested under "values".
 */
package me.norrerio.foBounty.libs.core.libs.bstats.charts;

import java.util.Map;
import java.util.concurrent.Callable;

import me.norrerio.foBounty.libs.core.libs.bstats.json.JsonObjectBuilder;

public class MultiLineChart extends CustomChart {

  private final Callable<Map<String, Integer>> callable;

  public MultiLineChart(String chartId, Callable<Map<String, Integer>> callable) {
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
      // A line whose value is 0 is omitted, so {a=0, b=5} sends only b.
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
