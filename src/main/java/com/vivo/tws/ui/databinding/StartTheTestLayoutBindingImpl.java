/*
 * Binds the start-test screen to its model. It keeps the inflated views in fixed slots and records
 * pending work as bits in mDirtyFlags. On each pass it turns the model's ready and finished values
 * into visibilities for the earphone images and containers. Setting or changing the model ORs a
 * bit into the flags and asks for a rebind; executeBindings then takes and clears the flags under
 * the lock and updates the views whose masks match. Margins for the wear-earphone image and video
 * are applied only on a full invalidation.
 */
package com.vivo.tws.ui.databinding;

import androidx.databinding.library.baseAdapters.BR;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vivo.tws.ui.R;
import fittest.viewmodel.FitTestViewModel;
import util.AppContextHolder;

public class StartTheTestLayoutBindingImpl extends StartTheTestLayoutBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps the ids of views that have no binding expressions to their slots (9 to 16), so that
   * mapBindings can find them by id.
   */
  private static final SparseIntArray sViewsWithIds;

  /**
   * Pending-work bits guarded by synchronized(this), laid out as in the flag mapping at the end of
   * the class. It starts with every bit set, and the constructor's invalidateAll then narrows it
   * to 0x8.
   */
  private long mDirtyFlags = -1L;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.start_test_desc, 9);
    sViewsWithIds.put(R.id.start_earphone, 10);
    sViewsWithIds.put(R.id.iv_testing_left, 11);
    sViewsWithIds.put(R.id.iv_testing_right, 12);
    sViewsWithIds.put(R.id.iv_testing_single, 13);
    sViewsWithIds.put(R.id.linear_start_status, 14);
    sViewsWithIds.put(R.id.earphone_testing_left_bg, 15);
    sViewsWithIds.put(R.id.earphone_testing_right_bg, 16);
  }

  private final LinearLayout mboundView0;

  private final RelativeLayout mboundView3;

  private final RelativeLayout mboundView4;

  private final RelativeLayout mboundView5;

  private final RelativeLayout mboundView6;

  private final RelativeLayout mboundView7;

  public StartTheTestLayoutBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Seventeen slots hold indexes 0 through 16. The id table fills 9 to 16, and mapBindings fills
    // the lower indexes from binding tags, which the private constructor then clears.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }

  private StartTheTestLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // One local field slot is reserved for the observed model. The casts pick views by slot: for
    // example the video is at 1, the image at 2 and the single-ear background at 8.
    super(bindingComponent, root, 1
        , (android.widget.ImageView) bindings[15]
        , (android.widget.ImageView) bindings[16]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.ImageView) bindings[12]
        , (android.widget.ImageView) bindings[13]
        , (android.widget.LinearLayout) bindings[14]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.TextView) bindings[9]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.VideoView) bindings[1]
        );
    this.earphoneTestingSingleEarBg.setTag(null);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView3 = (android.widget.RelativeLayout) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (android.widget.RelativeLayout) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (android.widget.RelativeLayout) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView6 = (android.widget.RelativeLayout) bindings[6];
    this.mboundView6.setTag(null);
    this.mboundView7 = (android.widget.RelativeLayout) bindings[7];
    this.mboundView7.setTag(null);
    this.wearEarphoneImage.setTag(null);
    this.wearEarphoneVideo.setTag(null);
    // Tags the root with this binding so that a later bind on the same view finds it.
    // invalidateAll then queues the first full pass.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x8 lies inside every mask in executeBindings, so a full invalidation recomputes all
        // visibilities and also reapplies the margins.
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Accepts only id 71, the same id that setStatus reports to notifyPropertyChanged. Any other
    // id returns false, so a caller can tell the variable belongs to some other binding.
    if (71 == variableId) {
      setStatus((FitTestViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setStatus(@Nullable FitTestViewModel Status) {
    // Slot 0 must match case 0 in onFieldChange. updateRegistration moves the listener off any
    // earlier model, and a null model only clears it.
    updateRegistration(0, Status);
    this.mStatus = Status;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(71);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is the only observed field. Returning true here makes the base class queue a rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeStatus((FitTestViewModel) object, fieldId);
    }
    return false;
  }
  /**
   * Field 0 means every property changed. leftIsConnect and rightIsConnect set the ready and
   * finished flags. Any other id returns false and triggers no rebind.
   */
  private boolean onChangeStatus(FitTestViewModel Status, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == BR.leftIsConnect) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == BR.rightIsConnect) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and zeroing the flags together under the lock means a change that lands during the
      // pass sets fresh bits for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int androidxDatabindingViewDataBindingUiEarphoneTestingModel = 0;
    boolean statusreadyBooleantrue = false;
    boolean androidxDatabindingViewDataBindingUiEarphoneTestingModel1 = false;
    boolean androidxDatabindingViewDataBindingUiEarphoneTestingModel2 = false;
    fittest.viewmodel.FitTestViewModel status = mStatus;
    int androidxDatabindingViewDataBindingUiEarphoneTestingModel3 = 0;
    int androidxDatabindingViewDataBindingUiEarphoneTestingModel4 = 0;

    // Mask 0xf covers flags 0 to 3, so a new model, a change to either property or a full
    // invalidation all recompute the same three visibility values.
    if ((dirtyFlags & 0xfL) != 0) {



        // With no model, ready and finished both stay false and are still passed to isConnected.
        if (status != null) {
          // read status.ready
          statusreadyBooleantrue = status.ready;
          // read status.finished
          androidxDatabindingViewDataBindingUiEarphoneTestingModel2 = status.finished;
        }
        androidxDatabindingViewDataBindingUiEarphoneTestingModel1 = app.util2.CommonUtils.isConnected(statusreadyBooleantrue, androidxDatabindingViewDataBindingUiEarphoneTestingModel2);
      if ((dirtyFlags & 0xfL) != 0) {
        if(androidxDatabindingViewDataBindingUiEarphoneTestingModel1) {
                dirtyFlags |= 0xa0L;
        }
        else {
                dirtyFlags |= 0x50L;
        }
      }


        // read app.util2.CommonUtils.isConnected(Status.ready, Status.finished) ? View.GONE : View.VISIBLE
        androidxDatabindingViewDataBindingUiEarphoneTestingModel = ((androidxDatabindingViewDataBindingUiEarphoneTestingModel1) ? (8) : (0));
        // read app.util2.CommonUtils.isConnected(Status.ready, Status.finished) ? View.VISIBLE : View.GONE
        androidxDatabindingViewDataBindingUiEarphoneTestingModel3 = ((androidxDatabindingViewDataBindingUiEarphoneTestingModel1) ? (0) : (8));
        // read app.util2.CommonUtils.isConnected(Status.ready, Status.finished) ? View.VISIBLE : View.GONE
        androidxDatabindingViewDataBindingUiEarphoneTestingModel4 = ((androidxDatabindingViewDataBindingUiEarphoneTestingModel1) ? (0) : (8));
    }
    // Worked case: when isConnected is true, the single-ear background and mboundView5 get 8
    // (View.GONE), and mboundView3, 4, 6 and 7 get 0 (View.VISIBLE). When it is false, the two
    // groups swap.
    if ((dirtyFlags & 0xfL) != 0) {

      this.earphoneTestingSingleEarBg.setVisibility(androidxDatabindingViewDataBindingUiEarphoneTestingModel);
      this.mboundView3.setVisibility(androidxDatabindingViewDataBindingUiEarphoneTestingModel3);
      this.mboundView4.setVisibility(androidxDatabindingViewDataBindingUiEarphoneTestingModel4);
      this.mboundView5.setVisibility(androidxDatabindingViewDataBindingUiEarphoneTestingModel);
      this.mboundView6.setVisibility(androidxDatabindingViewDataBindingUiEarphoneTestingModel3);
      this.mboundView7.setVisibility(androidxDatabindingViewDataBindingUiEarphoneTestingModel4);
    }
    // Only bit 0x8 reaches here, so the margins are set from dimension resources on a full
    // invalidation and never on model changes.
    if ((dirtyFlags & 0x8L) != 0) {

      // Each dimension is cast to int, which drops any fraction of a pixel. The image and the
      // video get the same horizontal and top margins.
      AppContextHolder.setMarginHorizontal((int) getRoot().getContext().getResources().getDimension(2131167678), this.wearEarphoneImage);
      AppContextHolder.setMarginTop((int) getRoot().getContext().getResources().getDimension(2131167588), this.wearEarphoneImage);
      AppContextHolder.setMarginHorizontal((int) getRoot().getContext().getResources().getDimension(2131167678), this.wearEarphoneVideo);
      AppContextHolder.setMarginTop((int) getRoot().getContext().getResources().getDimension(2131167588), this.wearEarphoneVideo);
    }
  }
  /* flag mapping
      flag 0 (0x1L): status._all
      flag 1 (0x2L): status.ready
      flag 2 (0x4L): status.finished
      flag 3 (0x8L): null
    flag mapping end*/
}
