/*
 * Holds as a string the class name that keys KeyModule's BaseViewModel entry, beside a field of
 * that type.
 */
package cn.garvevel.frame.base;

@SuppressWarnings({
    "unchecked",
    "cast",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BaseViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static BaseViewModel keepFieldType;

  public static String lazyClassKeyName = "cn.garvevel.frame.base.BaseViewModel";
}
