/*
 * Declares the one method through which a CityActivity receives its injected dependencies.
 */
package cn.garvevel.charger.app.city;

public interface CityActivity_GeneratedInjector {
  void injectCityActivity(CityActivity cityActivity);
}
