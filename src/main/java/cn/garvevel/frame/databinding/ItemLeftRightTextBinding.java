/*
 * Binding class for the item_left_right_text layout. It exposes the layout's image view and two
 * text views as final fields and holds a Datas.ResLeftRight as the bound variable vm. The inflate
 * overloads inflate that layout through ViewDataBinding.inflateInternal, and bind attaches to a
 * view that is already inflated. Overloads without a component argument pass DataBindingUtil's
 * default component. setVm is abstract, so the concrete subclass decides how a new vm triggers a
 * rebind.
 */
package cn.garvevel.frame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.garvevel.frame.R;
import cn.garvevel.frame.data.Datas;

public abstract class ItemLeftRightTextBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final TextView tvRight;

  /**
   * Read by getVm. Only subclasses write it, through setVm, and it stays null until the first
   * setVm.
   */
  @Bindable
  protected Datas.ResLeftRight mVm;

  /**
   * _localFieldCount is the number of observable fields this binding tracks. The views arrive
   * already looked up from the inflated root.
   */
  protected ItemLeftRightTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivRight, TextView tvLeft, TextView tvRight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivRight = ivRight;
    this.tvLeft = tvLeft;
    this.tvRight = tvRight;
  }

  public abstract void setVm(@Nullable Datas.ResLeftRight vm);

  @Nullable
  public Datas.ResLeftRight getVm() {
    return mVm;
  }

  @NonNull
  public static ItemLeftRightTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot works as in LayoutInflater: when it is true the inflated view is added to root,
    // and root may be null only when it is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemLeftRightTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemLeftRightTextBinding>inflateInternal(inflater, R.layout.item_left_right_text, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLeftRightTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemLeftRightTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the view is not attached and gets no layout params from a
    // container.
    return ViewDataBinding.<ItemLeftRightTextBinding>inflateInternal(inflater, R.layout.item_left_right_text, null, false, component);
  }

  @NonNull
  public static ItemLeftRightTextBinding bind(@NonNull View view) {
    // Binds an existing view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemLeftRightTextBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells bind which layout the view is expected to come from. The result is cast
    // to this type, so the view must have been inflated from item_left_right_text.
    return (ItemLeftRightTextBinding)bind(component, view, R.layout.item_left_right_text);
  }
}
