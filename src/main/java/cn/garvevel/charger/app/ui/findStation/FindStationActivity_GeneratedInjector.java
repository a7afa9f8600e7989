/*
 * Declares the one method through which a FindStationActivity receives its injected dependencies.
 */
package cn.garvevel.charger.app.ui.findStation;

public interface FindStationActivity_GeneratedInjector {
  void injectFindStationActivity(FindStationActivity findStationActivity);
}
