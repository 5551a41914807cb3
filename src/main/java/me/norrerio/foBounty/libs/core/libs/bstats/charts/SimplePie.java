/*
 * Builds a single-value payload {"value": ...} from the string the callable returns on each call.
 * A null or empty string returns null instead.
 */
package me.norrerio.foBounty.libs.core.libs.bstats.charts;

import java.util.concurrent.Callable;

import me.norrerio.foBounty.libs.core.libs.bstats.json.JsonObjectBuilder;

public class SimplePie extends CustomChart {

  private final Callable<String> callable;

  public SimplePie(String chartId, Callable<String> callable) {
    super(chartId);
    this.callable = callable;
  }

  @Override
  protected JsonObjectBuilder.JsonObject getChartData() throws Exception {
    String value = callable.call();
    if (value == null || value.isEmpty()) {
      return null;
    }
    return new JsonObjectBuilder().appendField("value", value).build();
  }
}
