/*
 * Binds the test-result screen to a model. Model and property changes set bits in mDirtyFlags, and
 * executeBindings decodes those bits into masks that decide which model fields to read and which
 * views to update. From the model it derives connection-based visibilities for the ear containers,
 * custom-colour switches for the left, right and single ear views, the enabled state of the single
 * ear view, and a result text chosen from bits of retryCount. The three ear views also receive the
 * model itself.
 */
package com.vivo.tws.ui.databinding;

import androidx.databinding.library.baseAdapters.BR;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.preference.LogJoiner;

import com.vivo.tws.fittest.widget.SingleEarPhoneView;
import com.vivo.tws.ui.R;
import fittest.viewmodel.FitTestViewModel;
import logging.LogUtils;
import ui.icon.AbsIconRelativeLayout;

public class TestResultLayoutBindingImpl extends TestResultLayoutBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Ids 11 to 15 belong to views with no expressions, so they are found by id rather than by
   * binding tag.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  /**
   * Pending-work bits guarded by synchronized(this). Bits 0 to 7 arrive from outside. Bits 8 and
   * up are set only on the local copy inside executeBindings.
   */
  private long mDirtyFlags = -1L;

  static {
    sViewsWithIds.put(R.id.test_result_earphone, 11);
    sViewsWithIds.put(R.id.left_ear_result_iv, 12);
    sViewsWithIds.put(R.id.right_ear_result_iv, 13);
    sViewsWithIds.put(R.id.single_ear_result_iv, 14);
    sViewsWithIds.put(R.id.linear_status, 15);
  }

  private final LinearLayout mboundView0;

  private final RelativeLayout mboundView2;

  private final RelativeLayout mboundView3;

  private final RelativeLayout mboundView4;

  private final RelativeLayout mboundView7;

  private final RelativeLayout mboundView9;

  public TestResultLayoutBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Sixteen slots cover indexes 0 to 15, one for each view the binding keeps in a field.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private TestResultLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The single local field slot is the observed model. For example, slot 1 is the result text,
    // slot 5 the single-ear container, and slots 6, 8 and 10 the single, left and right ear views.
    super(bindingComponent, root, 1
        , (android.widget.ImageView) bindings[12]
        , (com.vivo.tws.fittest.widget.LeftEarPhoneView) bindings[8]
        , (android.widget.LinearLayout) bindings[15]
        , (android.widget.ImageView) bindings[13]
        , (com.vivo.tws.fittest.widget.RightEarPhoneView) bindings[10]
        , (android.widget.ImageView) bindings[14]
        , (com.vivo.tws.fittest.widget.SingleEarPhoneView) bindings[6]
        , (android.widget.RelativeLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.TextView) bindings[1]
        );
    this.leftEarView.setTag(null);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView2 = (android.widget.RelativeLayout) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.RelativeLayout) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (android.widget.RelativeLayout) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView7 = (android.widget.RelativeLayout) bindings[7];
    this.mboundView7.setTag(null);
    this.mboundView9 = (android.widget.RelativeLayout) bindings[9];
    this.mboundView9.setTag(null);
    this.rightEarView.setTag(null);
    this.singleEarView.setTag(null);
    this.singleEarViewLayout.setTag(null);
    this.testResultTextview.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x80 is flag 7, and it falls inside mask 0xff and every sub-mask in executeBindings. A
        // full invalidation therefore reads every model field and updates every view.
        mDirtyFlags = 0x80L;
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
    // 81 is the id that setViewModel passes to notifyPropertyChanged. Any other id is left for
    // other bindings and returns false.
    if (81 == variableId) {
      setViewModel((FitTestViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable FitTestViewModel ViewModel) {
    // Slot 0 pairs with case 0 in onFieldChange. The model must be Observable, and a null model
    // only drops the old listener.
    updateRegistration(0, ViewModel);
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(81);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only slot 0 exists. A true result makes the base class queue a rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModel((FitTestViewModel) object, fieldId);
    }
    return false;
  }
  /**
   * flag, currentStatus, leftIsConnect, rightIsConnect, leftGoodResult and rightGoodResult set
   * flags 1 through 6 in the order of the flag mapping. Unknown ids return false.
   */
  private boolean onChangeViewModel(FitTestViewModel ViewModel, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == BR.flag) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == BR.currentStatus) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == BR.leftIsConnect) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    else if (fieldId == BR.rightIsConnect) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    else if (fieldId == BR.leftGoodResult) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    else if (fieldId == BR.rightGoodResult) {
      synchronized(this) {
          mDirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and clearing the flags together under the lock means a change that lands mid-pass
      // sets new bits for a later pass instead of being dropped.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int androidxDatabindingViewDataBindingUiVisibleIsConnectedViewModelIsPlayingViewModelIsWearingViewModelGone = 0;
    boolean viewModelisPlaying = false;
    boolean viewModelready = false;
    int viewModelretryCount = 0;
    int androidxDatabindingViewDataBindingUiVisibleIsConnectedViewModelIsPlayingViewModelIsWearingViewModelVisible = 0;
    java.lang.String viewModelGetResultDesc = null;
    boolean isConnected1 = false;
    boolean viewModelisWearing = false;
    fittest.viewmodel.FitTestViewModel viewModel = mViewModel;
    boolean viewModelisWearingAnroidxDatabindingViewDataBindingUiVisibleIsConnectedViewModelIsPlayingViewModelIsWearingViewModel = false;


    // Every model read sits inside this check on flags 0 to 7. With viewModel null, the fields
    // keep their defaults of false and 0.
    if ((dirtyFlags & 0xffL) != 0) {

      // Mask 0xfd is every low flag except flag 1. ready feeds the connection check, the
      // single-ear colour choice and the enabled state, but not the text.
      if ((dirtyFlags & 0xfdL) != 0) {
        // read viewModel.ready
        viewModelready = ((viewModel) != null) ? viewModel.ready : false;
        // When the single-ear colour must be recomputed, bit 0x200 or 0x100 marks which operand of
        // ready ? isWearing : isPlaying is needed. That operand is then read below even if its own
        // mask missed.
        if ((dirtyFlags & 0xe9L) != 0) {
          if(viewModelready) {
                  dirtyFlags |= 0x200L;
          }
          else {
                  dirtyFlags |= 0x100L;
          }
        }
      }
      // Mask 0x9d (flags 0, 2, 3, 4 and 7) governs the container visibilities. A null model passes
      // false, false to isConnected.
      if ((dirtyFlags & 0x9dL) != 0) {
        // read isConnected(viewModel.ready, viewModel.finished)
        isConnected1 = app.util2.CommonUtils.isConnected(viewModelready, ((viewModel == null) ? false : viewModel.finished));
        if(isConnected1) {
                dirtyFlags |= 0x2800L;
        }
        else {
                dirtyFlags |= 0x1400L;
        }


        // read isConnected(viewModel.ready, viewModel.finished) ? View.GONE : View.VISIBLE
        androidxDatabindingViewDataBindingUiVisibleIsConnectedViewModelIsPlayingViewModelIsWearingViewModelGone = ((isConnected1) ? (8) : (0));
        // read isConnected(viewModel.ready, viewModel.finished) ? View.VISIBLE : View.GONE
        androidxDatabindingViewDataBindingUiVisibleIsConnectedViewModelIsPlayingViewModelIsWearingViewModelVisible = ((isConnected1) ? (0) : (8));
      }
      // isPlaying is read here for flags 0, 6 and 7. It is read again below when bit 0x100 asks
      // for it.
      if ((dirtyFlags & 0xc1L) != 0) {
        if (viewModel != null) {
            // read viewModel.isPlaying
            viewModelisPlaying = viewModel.isPlaying;
        }
      }
      // The result text is rebuilt for flags 0, 1 and 7. With no model, retryCount stays 0.
      if ((dirtyFlags & 0x83L) != 0) {
        if (viewModel != null) {
            // read viewModel.retryCount
            viewModelretryCount = viewModel.retryCount;
        }
        Context context = getRoot().getContext();
        LogUtils.logWithValue(viewModelretryCount, "getResultDesc, flag = ", "FitTestUtils");
        // bits 2-3 and bits 0-1 of the flag select the description
        int highBits = viewModelretryCount >> 2 & 3;
        int lowBits = viewModelretryCount & 3;
        // Worked cases: 13 (binary 1101) gives high 3 and low 1, so the formatted string with
        // 2131822397. 9 (1001) gives high 2 with bit 1 clear, so 2131822494. 5 (0101) gives high 1
        // and odd, so the formatted string. 0 gives 2131822491.
        if (highBits == 3) {
          if (lowBits == 0) {
            viewModelGetResultDesc = context.getString(2131822492);
          } else if (lowBits == 1) {
            viewModelGetResultDesc = context.getString(2131822493, context.getString(2131822397));
          } else if (lowBits == 2) {
            viewModelGetResultDesc = context.getString(2131822493, context.getString(2131822452));
          } else if (lowBits == 3) {
            viewModelGetResultDesc = context.getString(2131822490);
          } else {
            viewModelGetResultDesc = "";
          }
        } else if (highBits == 2) {
          if ((viewModelretryCount & 2) == 2) {
            viewModelGetResultDesc = context.getString(2131822493, context.getString(2131822452));
          } else {
            viewModelGetResultDesc = context.getString(2131822494);
          }
        } else if ((viewModelretryCount & 1) == 1) {
          viewModelGetResultDesc = context.getString(2131822493, context.getString(2131822397));
        } else {
          viewModelGetResultDesc = context.getString(2131822491);
        }
        LogJoiner.u("getResultDesc, result = ", viewModelGetResultDesc, "FitTestUtils");
      }
      // isWearing is read for flags 0, 5 and 7. It is read again below when bit 0x200 asks for it.
      if ((dirtyFlags & 0xa1L) != 0) {
        if (viewModel != null) {
            // read viewModel.isWearing
            viewModelisWearing = viewModel.isWearing;
        }
      }
    }
    if ((dirtyFlags & 0x100L) != 0) {
        if (viewModel != null) {
            viewModelisPlaying = viewModel.isPlaying;
        }
    }
    if ((dirtyFlags & 0x200L) != 0) {
        if (viewModel != null) {
            viewModelisWearing = viewModel.isWearing;
        }
    }
    // Worked case: ready true, isWearing false and isPlaying true gives false, so the single ear
    // view drops its custom colour.
    if ((dirtyFlags & 0xe9L) != 0) {
        // read (viewModel.ready) ? (viewModel.isWearing) : (viewModel.isPlaying)
        viewModelisWearingAnroidxDatabindingViewDataBindingUiVisibleIsConnectedViewModelIsPlayingViewModelIsWearingViewModel = ((viewModelready) ? (viewModelisWearing) : (viewModelisPlaying));
    }
    // The left ear view follows isWearing directly and repaints after the switch is set.
    if ((dirtyFlags & 0xa1L) != 0) {
        AbsIconRelativeLayout leftEarView = this.leftEarView;
        if (leftEarView != null) {
            leftEarView.useCustomColor = viewModelisWearing;
            leftEarView.updateColor();
        } else {
            int defaultColor = AbsIconRelativeLayout.DEFAULT_COLOR;
        }
    }
    // The three ear views get the model only for a new model or a full invalidation, not for
    // single property changes.
    if ((dirtyFlags & 0x81L) != 0) {

            this.leftEarView.setViewModel(viewModel);
            this.rightEarView.setViewModel(viewModel);
            this.singleEarView.setViewModel(viewModel);
    }
    // Worked case: when isConnected is true, 0 (View.VISIBLE) is passed for mboundView2, 3, 7 and
    // 9, and 8 (View.GONE) for mboundView4 and the single-ear container. When it is false, the two
    // groups swap.
    if ((dirtyFlags & 0x9dL) != 0) {

            FitTestViewModel.setViewVisibility(androidxDatabindingViewDataBindingUiVisibleIsConnectedViewModelIsPlayingViewModelIsWearingViewModelVisible, this.mboundView2);
            FitTestViewModel.setViewVisibility(androidxDatabindingViewDataBindingUiVisibleIsConnectedViewModelIsPlayingViewModelIsWearingViewModelVisible, this.mboundView3);
            FitTestViewModel.setViewVisibility(androidxDatabindingViewDataBindingUiVisibleIsConnectedViewModelIsPlayingViewModelIsWearingViewModelGone, this.mboundView4);
            FitTestViewModel.setViewVisibility(androidxDatabindingViewDataBindingUiVisibleIsConnectedViewModelIsPlayingViewModelIsWearingViewModelVisible, this.mboundView7);
            FitTestViewModel.setViewVisibility(androidxDatabindingViewDataBindingUiVisibleIsConnectedViewModelIsPlayingViewModelIsWearingViewModelVisible, this.mboundView9);
            FitTestViewModel.setViewVisibility(androidxDatabindingViewDataBindingUiVisibleIsConnectedViewModelIsPlayingViewModelIsWearingViewModelGone, this.singleEarViewLayout);
    }
    // The right ear view follows isPlaying, where the left view follows isWearing.
    if ((dirtyFlags & 0xc1L) != 0) {
        AbsIconRelativeLayout rightEarView = this.rightEarView;
        if (rightEarView != null) {
            rightEarView.useCustomColor = viewModelisPlaying;
            rightEarView.updateColor();
        } else {
            int defaultColor = AbsIconRelativeLayout.DEFAULT_COLOR;
        }
    }
    if ((dirtyFlags & 0xe9L) != 0) {
        AbsIconRelativeLayout singleEarView = this.singleEarView;
        if (singleEarView != null) {
            singleEarView.useCustomColor = viewModelisWearingAnroidxDatabindingViewDataBindingUiVisibleIsConnectedViewModelIsPlayingViewModelIsWearingViewModel;
            singleEarView.updateColor();
        } else {
            int defaultColor = AbsIconRelativeLayout.DEFAULT_COLOR;
        }
    }
    // Mask 0x89 limits this block to a new model, a ready change or a full invalidation.
    if ((dirtyFlags & 0x89L) != 0) {
        SingleEarPhoneView singleEarView = this.singleEarView;
        if (singleEarView != null) {
            // A ready test shows the light icons: they are rebuilt and tinted again.
            singleEarView.enabled = viewModelready;
            singleEarView.initIcons();
            singleEarView.updateColor();
        } else {
            int defaultState = SingleEarPhoneView.DEFAULT_INDEX;
        }
    }
    // The text shares mask 0x83 with its computation, so viewModelGetResultDesc has always been
    // set when this runs.
    if ((dirtyFlags & 0x83L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.testResultTextview, viewModelGetResultDesc);
    }
  }
  /* flag mapping
      flag 0 (0x1L): viewModel._all
      flag 1 (0x2L): viewModel.retryCount
      flag 2 (0x4L): viewModel.currentStatus
      flag 3 (0x8L): viewModel.ready
      flag 4 (0x10L): viewModel.finished
      flag 5 (0x20L): viewModel.isWearing
      flag 6 (0x40L): viewModel.isPlaying
      flag 7 (0x80L): null
      flag 8 (0x100L): viewModel.ready is false
      flag 9 (0x200L): viewModel.ready is true
      flag 10 (0x400L), flag 12 (0x1000L): isConnected(viewModel.ready, viewModel.finished) is false
      flag 11 (0x800L), flag 13 (0x2000L): isConnected(viewModel.ready, viewModel.finished) is true
    flag mapping end*/
}
