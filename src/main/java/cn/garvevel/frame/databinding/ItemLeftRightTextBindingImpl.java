/*
 * Concrete binding that copies the fields of a Datas.ResLeftRight onto the layout's views. The
 * constructor maps the four tagged views, clears their tags and calls invalidateAll. setVm stores
 * the model and sets a dirty bit, and both paths request a rebind. When the framework later runs
 * executeBindings, it takes and clears the dirty flags under the lock, reads title, desc, their
 * colors and imageUrl from vm, and pushes them to the views through TextViewBindingAdapter and
 * CustomBindAdapter. mDirtyFlags is the shared state, guarded by synchronizing on this.
 */
package cn.garvevel.frame.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.garvevel.frame.BR;

public class ItemLeftRightTextBindingImpl extends ItemLeftRightTextBinding {

    /**
     * The layout has no included layouts and no id-only views, so both lookup tables stay null.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ItemLeftRightTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings scans root for 4 bound views and returns them in an array indexed by their
        // binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemLeftRightTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 0 is the root layout, 1 the left text, 2 the image and 3 the right text, so the
        // casts here fix that order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // The tags that were used to locate the bound views are cleared once mapping is done.
        this.ivRight.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvLeft.setTag(null);
        this.tvRight.setTag(null);
        setRootTag(root);
        // Schedules a first full bind, so the views are filled even if setVm is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so 0x2 replaces any earlier bits. In the
                // constructor it replaces the all-ones initial value.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts as pending, including bits left by a setVm that has not been
            // bound yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the vm variable is accepted. Any other id returns false, so the caller knows
        // nothing was set.
        if (BR.vm == variableId) {
            setVm((cn.garvevel.frame.data.Datas.ResLeftRight) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable cn.garvevel.frame.data.Datas.ResLeftRight Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // ORing keeps a pending full-rebind bit while marking vm as changed with 0x1.
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding are told that vm changed before the rebind is scheduled.
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The fields inside vm are not observed, so a change inside the model object shows only
        // after another setVm or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so a setVm that arrives during binding
        // sets a fresh bit and gets another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmTitle = null;
        java.lang.String vmImageUrl = null;
        java.lang.String vmDesc = null;
        java.lang.String vmTitleColor = null;
        // vm is read once into a local, so every value comes from the same model even if setVm
        // runs during binding.
        cn.garvevel.frame.data.Datas.ResLeftRight vm = mVm;
        java.lang.String vmDescColor = null;
        java.lang.String vmImageUrlNullEmptyVmImageUrl = null;
        boolean vmImageUrlNull = false;

        // Mask 0x3 covers both vm-changed and full rebind, and either one rereads every value.
        if ((dirtyFlags & 0x3L) != 0) {



                // When vm is null every value stays null, so the text views receive null text and
                // null colors.
                if (vm != null) {
                    // read vm.title
                    vmTitle = vm.getTitle();
                    // read vm.imageUrl
                    vmImageUrl = vm.getImageUrl();
                    // read vm.desc
                    vmDesc = vm.getDesc();
                    // read vm.titleColor
                    vmTitleColor = vm.getTitleColor();
                    // read vm.descColor
                    vmDescColor = vm.getDescColor();
                }


                // read vm.imageUrl == null
                vmImageUrlNull = (vmImageUrl) == (null);
            // Bit 0x8 records that imageUrl was null and 0x4 that it was not.
            if((dirtyFlags & 0x3L) != 0) {
                if(vmImageUrlNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read vm.imageUrl == null ? "" : vm.imageUrl
                vmImageUrlNullEmptyVmImageUrl = ((vmImageUrlNull) ? ("") : (vmImageUrl));
        }
        // The views are written only when one of the two low bits was set. For example, flags of
        // 0x1 after setVm update all five views at once.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null imageUrl reaches the adapter as an empty string. For example, a null vm gives
            // "".
            cn.garvevel.frame.ext.bindadapter.CustomBindAdapter.imageUrl(this.ivRight, vmImageUrlNullEmptyVmImageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLeft, vmTitle);
            cn.garvevel.frame.ext.bindadapter.CustomBindAdapter.myTextColor(this.tvLeft, vmTitleColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRight, vmDesc);
            cn.garvevel.frame.ext.bindadapter.CustomBindAdapter.myTextColor(this.tvRight, vmDescColor);
        }
    }
    // 0x1L: vm changed, 0x2L: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
