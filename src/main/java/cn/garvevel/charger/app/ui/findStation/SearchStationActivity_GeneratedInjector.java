/*
 * Declares the one method through which a SearchStationActivity receives its injected
 * dependencies.
 */
package cn.garvevel.charger.app.ui.findStation;

public interface SearchStationActivity_GeneratedInjector {
  void injectSearchStationActivity(SearchStationActivity searchStationActivity);
}
