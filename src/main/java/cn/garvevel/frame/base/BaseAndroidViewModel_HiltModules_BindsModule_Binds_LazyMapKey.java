/*
 * Records as a string the class name under which BindsModule's map entry is keyed, beside a field
 * declared with that class's type.
 */
package cn.garvevel.frame.base;

@SuppressWarnings({
    "unchecked",
    "cast",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BaseAndroidViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static BaseAndroidViewModel keepFieldType;

  public static String lazyClassKeyName = "cn.garvevel.frame.base.BaseAndroidViewModel";
}
