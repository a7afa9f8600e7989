/*
 * Maps this module's four data-binding layouts to their binding classes. getDataBinder turns a
 * framework layout id into a small local constant through INTERNAL_LAYOUT_ID_LOOKUP, then checks
 * the root view's tag before it builds the binding; any other layout gives null. getLayoutId and
 * convertBrIdToString do the reverse lookups from tag strings and BR ids, and collectDependencies
 * returns three library mappers so their layouts can be resolved as well.
 */
package cn.garvevel.charger;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.garvevel.charger.databinding.CityActivityBindingImpl;
import cn.garvevel.charger.databinding.OilPriceActivityBindingImpl;
import cn.garvevel.charger.databinding.RvCityItemBindingImpl;
import cn.garvevel.charger.databinding.RvDictionaryItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_CITYACTIVITY = 1;

  private static final int LAYOUT_OILPRICEACTIVITY = 2;

  private static final int LAYOUT_RVCITYITEM = 3;

  private static final int LAYOUT_RVDICTIONARYITEM = 4;

  /**
   * The local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
   * means the layout is not one of these four.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.city_activity, LAYOUT_CITYACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.oil_price_activity, LAYOUT_OILPRICEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_city_item, LAYOUT_RVCITYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rv_dictionary_item, LAYOUT_RVDICTIONARYITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // An unknown layout id yields 0 here and falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // An untagged root throws instead of returning null, so a view inflated without binding tags
      // fails loudly.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_CITYACTIVITY: {
          // Only the "_0" tag is accepted; a city_activity view tagged "layout/city_activity_0"
          // gives CityActivityBindingImpl, and any other tag throws.
          if ("layout/city_activity_0".equals(tag)) {
            return new CityActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for city_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_OILPRICEACTIVITY: {
          if ("layout/oil_price_activity_0".equals(tag)) {
            return new OilPriceActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for oil_price_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_RVCITYITEM: {
          if ("layout/rv_city_item_0".equals(tag)) {
            return new RvCityItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_city_item is invalid. Received: " + tag);
        }
        case  LAYOUT_RVDICTIONARYITEM: {
          if ("layout/rv_dictionary_item_0".equals(tag)) {
            return new RvDictionaryItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_dictionary_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // In this multi-root overload every path either throws on an untagged first view or returns
    // null, since none of the four layouts is built from several roots.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // A missing key gives null, which is turned into 0 here so that unboxing cannot throw.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0, 1 or 2.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A capacity of 3 matches the three library mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.garvevel.frame.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Keeping the table in a nested class means it is built on first use, not when the mapper
     * loads.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
      sKeys.put(2, "vm");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * The keys must match the tag strings tested in getDataBinder; each maps a tag back to its
     * R.layout id.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/city_activity_0", R.layout.city_activity);
      sKeys.put("layout/oil_price_activity_0", R.layout.oil_price_activity);
      sKeys.put("layout/rv_city_item_0", R.layout.rv_city_item);
      sKeys.put("layout/rv_dictionary_item_0", R.layout.rv_dictionary_item);
    }
  }
}
