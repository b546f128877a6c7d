/*
 * Holds typed references to the views of one layout as public final fields, set once in the
 * constructor, and offers static bind and inflate factories for that layout. The short factories
 * fetch DataBindingUtil's default component and delegate to the deprecated overloads that take a
 * component. Those overloads pass one fixed layout id to ViewDataBinding.bind or inflateInternal
 * and cast the result to this type. A subclass such as FragmentZendeDexBindingImpl fills the
 * fields by pulling each view out of its mapped bindings array and passing it to the constructor
 * here.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.flexbox.FlexboxLayout;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.vivo.commonbase.round.RoundLinearLayout;
import com.vivo.commonbase.wrapper.WrapperVCheckBox;
import com.vivo.tws.zendedex.view.ZendeDexTabView;
import com.vivo.tws.theme.widget.RoundRectImageView;

/**
 * Abstract, so every instance is a subclass. Callers work with this type and reach views only
 * through the fields below, which keep the references handed to the constructor.
 */
public abstract class FragmentZendeDexBinding extends ViewDataBinding {
    public final ZendeDexTabView btnClose;
    public final ZendeDexTabView btnFixed;
    public final ZendeDexTabView btnHeadTracking;
    public final RelativeLayout closeMode;
    public final View containerCardBg;
    public final VDivider dividerHeadTracking;
    public final FlexboxLayout fbLayout;
    public final RelativeLayout fixedMode;
    public final RelativeLayout headTrackingMode;
    public final LinearLayout llContainer;
    public final LinearLayout llContainerCard;
    public final RoundLinearLayout llZendeDexPanel;
    public final LinearLayout llSpatialMode;
    /**
     * Names sharing a suffix (ConcertHall, RecordingStudio, Std, Theater, VocalConcert) recur in
     * the rb, rl and wb groups. FragmentZendeDexBindingImpl sizes the rl views and sets margins on
     * the wb views for all five suffixes in parallel, so adding or removing one means touching
     * each group.
     */
    public final RoundRectImageView rbConcertHall;
    public final RoundRectImageView rbRecordingStudio;
    public final RoundRectImageView rbStd;
    public final RoundRectImageView rbTheater;
    public final RoundRectImageView rbVocalConcert;
    public final RelativeLayout rlConcertHall;
    public final RelativeLayout rlRecordingStudio;
    public final RelativeLayout rlStd;
    public final RelativeLayout rlTheater;
    public final RelativeLayout rlVocalConcert;
    public final TextView spatialTitle;
    public final VFastScrollView svContainer;
    public final LottieAnimationView swiperVideo;
    public final TextView tvConcert;
    public final TextView tvDescription;
    public final TextView tvRecording;
    public final TextView tvStd;
    public final TextView tvTheater;
    public final TextView tvVocalConcert;
    public final View vPlaceholder;
    public final WrapperVCheckBox wbConcertHall;
    public final WrapperVCheckBox wbRecordingStudio;
    public final WrapperVCheckBox wbStd;
    public final WrapperVCheckBox wbTheater;
    public final WrapperVCheckBox wbVocalConcert;

    /**
     * Arguments are copied into fields purely by position. Several neighbours share a type:
     * btnClose, btnFixed and btnHeadTracking are all ZendeDexTabView, and the five rl views are
     * all RelativeLayout. A caller that swaps two of them still compiles but binds the wrong view
     * to a field.
     */
    public FragmentZendeDexBinding(Object bindingComponent, View view, int localFieldCount, ZendeDexTabView btnClose, ZendeDexTabView btnFixed, ZendeDexTabView btnHeadTracking, RelativeLayout closeMode, View containerCardBg, VDivider dividerHeadTracking, FlexboxLayout fbLayout, RelativeLayout fixedMode, RelativeLayout headTrackingMode, LinearLayout llContainer, LinearLayout llContainerCard, RoundLinearLayout llZendeDexPanel, LinearLayout llSpatialMode, RoundRectImageView rbConcertHall, RoundRectImageView rbRecordingStudio, RoundRectImageView rbStd, RoundRectImageView rbTheater, RoundRectImageView rbVocalConcert, RelativeLayout rlConcertHall, RelativeLayout rlRecordingStudio, RelativeLayout rlStd, RelativeLayout rlTheater, RelativeLayout rlVocalConcert, TextView spatialTitle, VFastScrollView svContainer, LottieAnimationView swiperVideo, TextView tvConcert, TextView tvDescription, TextView tvRecording, TextView tvStd, TextView tvTheater, TextView tvVocalConcert, View vPlaceholder, WrapperVCheckBox wbConcertHall, WrapperVCheckBox wbRecordingStudio, WrapperVCheckBox wbStd, WrapperVCheckBox wbTheater, WrapperVCheckBox wbVocalConcert) {
        // The component, root view and localFieldCount go straight to ViewDataBinding.
        // FragmentZendeDexBindingImpl passes a count of 0, so it tracks no observable fields.
        super(bindingComponent, view, localFieldCount);
        this.btnClose = btnClose;
        this.btnFixed = btnFixed;
        this.btnHeadTracking = btnHeadTracking;
        this.closeMode = closeMode;
        this.containerCardBg = containerCardBg;
        this.dividerHeadTracking = dividerHeadTracking;
        this.fbLayout = fbLayout;
        this.fixedMode = fixedMode;
        this.headTrackingMode = headTrackingMode;
        this.llContainer = llContainer;
        this.llContainerCard = llContainerCard;
        this.llZendeDexPanel = llZendeDexPanel;
        this.llSpatialMode = llSpatialMode;
        this.rbConcertHall = rbConcertHall;
        this.rbRecordingStudio = rbRecordingStudio;
        this.rbStd = rbStd;
        this.rbTheater = rbTheater;
        this.rbVocalConcert = rbVocalConcert;
        this.rlConcertHall = rlConcertHall;
        this.rlRecordingStudio = rlRecordingStudio;
        this.rlStd = rlStd;
        this.rlTheater = rlTheater;
        this.rlVocalConcert = rlVocalConcert;
        this.spatialTitle = spatialTitle;
        this.svContainer = svContainer;
        this.swiperVideo = swiperVideo;
        this.tvConcert = tvConcert;
        this.tvDescription = tvDescription;
        this.tvRecording = tvRecording;
        this.tvStd = tvStd;
        this.tvTheater = tvTheater;
        this.tvVocalConcert = tvVocalConcert;
        this.vPlaceholder = vPlaceholder;
        this.wbConcertHall = wbConcertHall;
        this.wbRecordingStudio = wbRecordingStudio;
        this.wbStd = wbStd;
        this.wbTheater = wbTheater;
        this.wbVocalConcert = wbVocalConcert;
    }

    /**
     * Binds a view that has already been inflated, using the default component. The view is passed
     * on with this class's layout id, so it should come from that layout.
     */
    public static FragmentZendeDexBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentZendeDexBinding bind(View view, Object bindingComponent) {
        // The cast relies on ViewDataBinding.bind returning a binding for this layout id. The same
        // id appears in all three deprecated factories, so changing it in only one would make bind
        // and inflate disagree.
        return (FragmentZendeDexBinding) ViewDataBinding.bind(bindingComponent, view, 2131558553);
    }

    /**
     * Inflates with no parent. The delegate passes null and false, so the root view gets no layout
     * params from a parent and is not attached anywhere.
     */
    public static FragmentZendeDexBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With a parent given and attachToParent false, LayoutInflater still uses the parent to build
     * the root's layout params but leaves attaching the view to the caller. With true, the root is
     * added to viewGroup during inflation.
     */
    public static FragmentZendeDexBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        return inflate(layoutInflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentZendeDexBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent, Object bindingComponent) {
        // Every inflate path ends here or in the overload below, so inflation always uses this
        // single layout id and the same cast to FragmentZendeDexBinding.
        return (FragmentZendeDexBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558553, viewGroup, attachToParent, bindingComponent);
    }

    @Deprecated
    public static FragmentZendeDexBinding inflate(LayoutInflater layoutInflater, Object bindingComponent) {
        // Same as the four-argument form with the parent fixed to null and attachToParent fixed to
        // false.
        return (FragmentZendeDexBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558553, null, false, bindingComponent);
    }
}
