/*
 * Maps layout resource IDs to the generated binding classes of this package so a binding can be
 * built for an inflated view. A static table turns each R.layout ID into a local number from 1 to
 * 51; getDataBinder switches on that number, checks that the root view's tag names the same layout
 * with the suffix _0, and constructs the matching BindingImpl, or throws when the tag is missing
 * or different. Unknown layouts yield null, and the View[] overload returns null whenever it does
 * not throw. getLayoutId and convertBrIdToString answer reverse lookups through tables held in
 * CollapseState and CollapsibleView, and collectDependencies names three further mappers from
 * other modules.
 */
package com.vivo.tws.ui;

import lookup.CollapsibleView;
import lookup.CollapseState;

import android.util.SparseIntArray;
import android.view.View;

import androidx.activity.StringConcatHelpers;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vivo.tws.ui.databinding.ActivityCatchLogBindingImpl;
import com.vivo.tws.ui.databinding.ActivityCommonSettingsBindingImpl;
import com.vivo.tws.ui.databinding.ActivityCustomThemeDetailsBindingImpl;
import com.vivo.tws.ui.databinding.ActivityCustomizedSoundEffectBindingImpl;
import com.vivo.tws.ui.databinding.ActivityDeepXBindingImpl;
import com.vivo.tws.ui.databinding.ActivityQuabeTraBindingImpl;
import com.vivo.tws.ui.databinding.ActivityEarScannerBindingImpl;
import com.vivo.tws.ui.databinding.ActivityEarScannerPrepareBindingImpl;
import com.vivo.tws.ui.databinding.ActivityEarphoneFitTestBindingImpl;
import com.vivo.tws.ui.databinding.ActivityRalleLixBindingImpl;
import com.vivo.tws.ui.databinding.ActivityFindearphoneLayoutBindingImpl;
import com.vivo.tws.ui.databinding.ActivityHelpBindingImpl;
import com.vivo.tws.ui.databinding.ActivityRenviLiaBindingImpl;
import com.vivo.tws.ui.databinding.ActivityRenviLiaCustomBindingImpl;
import com.vivo.tws.ui.databinding.ActivityRenviLiaDetailBindingImpl;
import com.vivo.tws.ui.databinding.ActivityLogFeedbackRecordBindingImpl;
import com.vivo.tws.ui.databinding.ActivityLogProgressBindingImpl;
import com.vivo.tws.ui.databinding.ActivityMoreEarphoneSettingsBindingImpl;
import com.vivo.tws.ui.databinding.ActivityOptionListBindingImpl;
import com.vivo.tws.ui.databinding.ActivityProfileSettingsBindingImpl;
import com.vivo.tws.ui.databinding.ActivityScanBindingImpl;
import com.vivo.tws.ui.databinding.ActivityZendeDexBindingImpl;
import com.vivo.tws.ui.databinding.ActivityTestBindingImpl;
import com.vivo.tws.ui.databinding.ActivityThemeDetailsBindingImpl;
import com.vivo.tws.ui.databinding.ActivityThemeListBindingImpl;
import com.vivo.tws.ui.databinding.ActivityTouchOperationRom13BindingImpl;
import com.vivo.tws.ui.databinding.ActivityGarraRoBindingImpl;
import com.vivo.tws.ui.databinding.ActivityTwsApplicationUpgradeRom13BindingImpl;
import com.vivo.tws.ui.databinding.ActivityUpgradeBindingImpl;
import com.vivo.tws.ui.databinding.ActivityUpgradeSettingsBindingImpl;
import com.vivo.tws.ui.databinding.ActivityUploadLogBindingImpl;
import com.vivo.tws.ui.databinding.ActivityWearDetectionBindingImpl;
import com.vivo.tws.ui.databinding.BluetoothDeviceItemBindingImpl;
import com.vivo.tws.ui.databinding.CreateThemeItemBindingImpl;
import com.vivo.tws.ui.databinding.CustomThemeItemBindingImpl;
import com.vivo.tws.ui.databinding.CustomTitleItemBindingImpl;
import com.vivo.tws.ui.databinding.QuabeTraItemBindingImpl;
import com.vivo.tws.ui.databinding.FragmentCustomThemeListBindingImpl;
import com.vivo.tws.ui.databinding.FragmentNetThemeListBindingImpl;
import com.vivo.tws.ui.databinding.FragmentZendeDexBindingImpl;
import com.vivo.tws.ui.databinding.IntroduceFitTestLayoutBindingImpl;
import com.vivo.tws.ui.databinding.ItemScanDeviceBindingImpl;
import com.vivo.tws.ui.databinding.LeftEarPhoneLayoutBindingImpl;
import com.vivo.tws.ui.databinding.PaddingFootViewBindingImpl;
import com.vivo.tws.ui.databinding.RightEarPhoneLayoutBindingImpl;
import com.vivo.tws.ui.databinding.SingleEarPhoneLayoutBindingImpl;
import com.vivo.tws.ui.databinding.StartTheTestLayoutBindingImpl;
import com.vivo.tws.ui.databinding.TestResultLayoutBindingImpl;
import com.vivo.tws.ui.databinding.TestingLayoutBindingImpl;
import com.vivo.tws.ui.databinding.ThemeListItemBindingImpl;
import com.vivo.tws.ui.databinding.ViewNoiseListItemBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The class keeps no instance state, so any number of instances behave the same. Its static table
 * is filled once, when the class is initialised, and is only read afterwards. All four overridden
 * methods are final, so a subclass can't change how tags are checked or how IDs are translated.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local layout numbers start at 1, not 0, because SparseIntArray.get returns 0 for a missing
     * key. Zero therefore means "not a layout of this module". Any new constant must be a positive
     * value not already used, or getDataBinder would skip it or send it to the wrong case.
     */
    static final int LAYOUT_ACTIVITYCATCHLOG = 1;

    static final int LAYOUT_ACTIVITYCOMMONSETTINGS = 2;

    static final int LAYOUT_ACTIVITYCUSTOMTHEMEDETAILS = 3;

    static final int LAYOUT_ACTIVITYCUSTOMIZEDSOUNDEFFECT = 4;

    static final int LAYOUT_ACTIVITYDEEPX = 5;

    /**
     * The layout activity_dual_connection is bound by ActivityQuabeTraBindingImpl, whose name does
     * not follow the layout name. Keep that pairing in mind when renaming either the layout or the
     * class.
     */
    static final int LAYOUT_ACTIVITYDUALCONNECTION = 6;

    static final int LAYOUT_ACTIVITYEARSCANNER = 7;

    static final int LAYOUT_ACTIVITYEARSCANNERPREPARE = 8;

    static final int LAYOUT_ACTIVITYEARPHONEFITTEST = 9;

    /**
     * The layout activity_fast_learning is bound by ActivityRalleLixBindingImpl, so searching by
     * layout name alone will not find its binding class.
     */
    static final int LAYOUT_ACTIVITYFASTLEARNING = 10;

    static final int LAYOUT_ACTIVITYFINDEARPHONELAYOUT = 11;

    static final int LAYOUT_ACTIVITYHELP = 12;

    /**
     * The three activity_human_ear* layouts, numbers 13 to 15, are bound by the ActivityRenviLia*
     * classes: plain, Custom and Detail, in that order.
     */
    static final int LAYOUT_ACTIVITYHUMANEAR = 13;

    static final int LAYOUT_ACTIVITYHUMANEARCUSTOM = 14;

    static final int LAYOUT_ACTIVITYHUMANEARDETAIL = 15;

    static final int LAYOUT_ACTIVITYLOGFEEDBACKRECORD = 16;

    static final int LAYOUT_ACTIVITYLOGPROGRESS = 17;

    static final int LAYOUT_ACTIVITYMOREEARPHONESETTINGS = 18;

    static final int LAYOUT_ACTIVITYOPTIONLIST = 19;

    static final int LAYOUT_ACTIVITYPROFILESETTINGS = 20;

    static final int LAYOUT_ACTIVITYSCAN = 21;

    /**
     * The layout activity_spatial_audio is bound by ActivityZendeDexBindingImpl.
     * fragment_spatial_audio, number 40, pairs with FragmentZendeDexBindingImpl in the same way.
     */
    static final int LAYOUT_ACTIVITYSPATIALAUDIO = 22;

    static final int LAYOUT_ACTIVITYTEST = 23;

    static final int LAYOUT_ACTIVITYTHEMEDETAILS = 24;

    static final int LAYOUT_ACTIVITYTHEMELIST = 25;

    static final int LAYOUT_ACTIVITYTOUCHOPERATIONROM13 = 26;

    /**
     * The layout activity_transparent_effect is bound by ActivityGarraRoBindingImpl, another pair
     * whose names do not match.
     */
    static final int LAYOUT_ACTIVITYTRANSPARENTEFFECT = 27;

    static final int LAYOUT_ACTIVITYTWSAPPLICATIONUPGRADEROM13 = 28;

    static final int LAYOUT_ACTIVITYUPGRADE = 29;

    static final int LAYOUT_ACTIVITYUPGRADESETTINGS = 30;

    static final int LAYOUT_ACTIVITYUPLOADLOG = 31;

    static final int LAYOUT_ACTIVITYWEARDETECTION = 32;

    static final int LAYOUT_BLUETOOTHDEVICEITEM = 33;

    static final int LAYOUT_CREATETHEMEITEM = 34;

    static final int LAYOUT_CUSTOMTHEMEITEM = 35;

    static final int LAYOUT_CUSTOMTITLEITEM = 36;

    /**
     * The layout dual_connection_item is bound by QuabeTraItemBindingImpl, matching the
     * activity-level pairing at number 6.
     */
    static final int LAYOUT_DUALCONNECTIONITEM = 37;

    static final int LAYOUT_FRAGMENTCUSTOMTHEMELIST = 38;

    static final int LAYOUT_FRAGMENTNETTHEMELIST = 39;

    static final int LAYOUT_FRAGMENTSPATIALAUDIO = 40;

    static final int LAYOUT_INTRODUCEFITTESTLAYOUT = 41;

    static final int LAYOUT_ITEMSCANDEVICE = 42;

    static final int LAYOUT_LEFTEARPHONELAYOUT = 43;

    static final int LAYOUT_PADDINGFOOTVIEW = 44;

    static final int LAYOUT_RIGHTEARPHONELAYOUT = 45;

    static final int LAYOUT_SINGLEEARPHONELAYOUT = 46;

    static final int LAYOUT_STARTTHETESTLAYOUT = 47;

    static final int LAYOUT_TESTRESULTLAYOUT = 48;

    static final int LAYOUT_TESTINGLAYOUT = 49;

    static final int LAYOUT_THEMELISTITEM = 50;

    /**
     * 51 is the highest local number. It equals both the initial capacity of the lookup table and
     * the number of put calls below, so the table should not need to grow. A new layout would take
     * 52 and add one put.
     */
    static final int LAYOUT_VIEWNOISELISTITEM = 51;

    /**
     * Keys are R.layout resource IDs and values are the local numbers 1 to 51. Lookups rely on the
     * default of 0 for an absent key, so no separate contains check is needed.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(51);

    static {
        // The static block runs at class initialisation, before any method of this class can run,
        // so the table is complete before the first lookup. Each layout ID is put once. If two
        // resource IDs were ever equal, the later put would replace the earlier, and the first
        // layout would no longer be found.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_catch_log, LAYOUT_ACTIVITYCATCHLOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_common_settings, LAYOUT_ACTIVITYCOMMONSETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_custom_theme_details, LAYOUT_ACTIVITYCUSTOMTHEMEDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_customized_sound_effect, LAYOUT_ACTIVITYCUSTOMIZEDSOUNDEFFECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_deep_x, LAYOUT_ACTIVITYDEEPX);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_dual_connection, LAYOUT_ACTIVITYDUALCONNECTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_ear_scanner, LAYOUT_ACTIVITYEARSCANNER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_ear_scanner_prepare, LAYOUT_ACTIVITYEARSCANNERPREPARE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_earphone_fit_test, LAYOUT_ACTIVITYEARPHONEFITTEST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_fast_learning, LAYOUT_ACTIVITYFASTLEARNING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_findearphone_layout, LAYOUT_ACTIVITYFINDEARPHONELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_help, LAYOUT_ACTIVITYHELP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_human_ear, LAYOUT_ACTIVITYHUMANEAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_human_ear_custom, LAYOUT_ACTIVITYHUMANEARCUSTOM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_human_ear_detail, LAYOUT_ACTIVITYHUMANEARDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_log_feedback_record, LAYOUT_ACTIVITYLOGFEEDBACKRECORD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_log_progress, LAYOUT_ACTIVITYLOGPROGRESS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_more_earphone_settings, LAYOUT_ACTIVITYMOREEARPHONESETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_option_list, LAYOUT_ACTIVITYOPTIONLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_profile_settings, LAYOUT_ACTIVITYPROFILESETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_scan, LAYOUT_ACTIVITYSCAN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_spatial_audio, LAYOUT_ACTIVITYSPATIALAUDIO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_test, LAYOUT_ACTIVITYTEST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_theme_details, LAYOUT_ACTIVITYTHEMEDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_theme_list, LAYOUT_ACTIVITYTHEMELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_touch_operation_rom13, LAYOUT_ACTIVITYTOUCHOPERATIONROM13);
        // Number 27 pairs activity_transparent_effect with its constant. The binding class chosen
        // for it is decided only in the switch of getDataBinder, not here.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_transparent_effect, LAYOUT_ACTIVITYTRANSPARENTEFFECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_tws_application_upgrade_rom13, LAYOUT_ACTIVITYTWSAPPLICATIONUPGRADEROM13);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_upgrade, LAYOUT_ACTIVITYUPGRADE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_upgrade_settings, LAYOUT_ACTIVITYUPGRADESETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_upload_log, LAYOUT_ACTIVITYUPLOADLOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.activity_wear_detection, LAYOUT_ACTIVITYWEARDETECTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.bluetooth_device_item, LAYOUT_BLUETOOTHDEVICEITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.create_theme_item, LAYOUT_CREATETHEMEITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.custom_theme_item, LAYOUT_CUSTOMTHEMEITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.custom_title_item, LAYOUT_CUSTOMTITLEITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.dual_connection_item, LAYOUT_DUALCONNECTIONITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.fragment_custom_theme_list, LAYOUT_FRAGMENTCUSTOMTHEMELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.fragment_net_theme_list, LAYOUT_FRAGMENTNETTHEMELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.fragment_spatial_audio, LAYOUT_FRAGMENTSPATIALAUDIO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.introduce_fit_test_layout, LAYOUT_INTRODUCEFITTESTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.item_scan_device, LAYOUT_ITEMSCANDEVICE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.left_ear_phone_layout, LAYOUT_LEFTEARPHONELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.padding_foot_view, LAYOUT_PADDINGFOOTVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.right_ear_phone_layout, LAYOUT_RIGHTEARPHONELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.single_ear_phone_layout, LAYOUT_SINGLEEARPHONELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.start_the_test_layout, LAYOUT_STARTTHETESTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.test_result_layout, LAYOUT_TESTRESULTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.testing_layout, LAYOUT_TESTINGLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.theme_list_item, LAYOUT_THEMELISTITEM);
        // Last of the 51 entries. Its local number, 51, is the largest value the switch must
        // handle.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.vivo.tws.ui.R.layout.view_noise_list_item, LAYOUT_VIEWNOISELISTITEM);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // Capacity 3 matches the three mappers added below. The order of the list is the order in
        // which they are returned.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        // The first dependency is the mapper of the data binding library's base adapters. The next
        // two come from other modules of the app.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.android.vivo.tws.fastpairlibrary.DataBinderMapperImpl());
        result.add(new com.vivo.commonbase.DataBinderMapperImpl());
        return result;
    }

    /**
     * Resolves a single root view. The resource ID is translated to a local number, the view's tag
     * is checked against the one tag allowed for that layout, and a new binding object is built
     * from the component and the view. Each call creates a new instance, so callers that need one
     * binding per view must keep the result themselves.
     */
    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Worked example: passing R.layout.activity_help gives 12, which selects the
        // LAYOUT_ACTIVITYHELP case. Passing a layout ID from another module gives 0, so the method
        // skips straight to returning null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Only positive numbers reach the tag check. An unknown layout returns null without
        // touching the view, so a view without a tag is accepted in that path.
        if(localizedLayoutId > 0) {
            // The tag is read once and compared as an Object. A tag that is not a String never
            // equals a literal, so it reaches the throw in its case.
            final Object tag = view.getTag();
            // A missing tag fails for every known layout, before the switch is reached. A view
            // inflated some other way for one of these layouts therefore throws here instead of
            // getting a binding.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // There is no default branch. The table holds only the values 1 to 51, each has a
            // case, and every case either returns or throws. So control falls out of the switch
            // only when the earlier check was false.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYCATCHLOG: {
                    // The tag must be exactly "layout/activity_catch_log_0". A tag with another
                    // suffix or letter case, for example "layout/activity_catch_log_1", does not
                    // match and leads to the throw below.
                    if("layout/activity_catch_log_0".equals(tag)) {
                        return new ActivityCatchLogBindingImpl(component, view);
                    }
                    // The message text is passed to StringConcatHelpers.o together with the tag
                    // that was actually received. Nothing is returned after this point for a known
                    // layout, so a wrong tag always fails loudly.
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_catch_log is invalid. Received: "));
                }
                // Number 2 accepts only the tag "layout/activity_common_settings_0". Any other
                // tag, including one that names a different known layout, throws instead of
                // building a binding of the wrong class.
                case  LAYOUT_ACTIVITYCOMMONSETTINGS: {
                    if("layout/activity_common_settings_0".equals(tag)) {
                        return new ActivityCommonSettingsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_common_settings is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYCUSTOMTHEMEDETAILS: {
                    if("layout/activity_custom_theme_details_0".equals(tag)) {
                        return new ActivityCustomThemeDetailsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_custom_theme_details is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYCUSTOMIZEDSOUNDEFFECT: {
                    if("layout/activity_customized_sound_effect_0".equals(tag)) {
                        return new ActivityCustomizedSoundEffectBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_customized_sound_effect is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYDEEPX: {
                    if("layout/activity_deep_x_0".equals(tag)) {
                        return new ActivityDeepXBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_deep_x is invalid. Received: "));
                }
                // Number 6 checks the tag for activity_dual_connection but builds
                // ActivityQuabeTraBindingImpl. The error message names the layout, not the class.
                case  LAYOUT_ACTIVITYDUALCONNECTION: {
                    if("layout/activity_dual_connection_0".equals(tag)) {
                        return new ActivityQuabeTraBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_dual_connection is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYEARSCANNER: {
                    if("layout/activity_ear_scanner_0".equals(tag)) {
                        return new ActivityEarScannerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_ear_scanner is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYEARSCANNERPREPARE: {
                    if("layout/activity_ear_scanner_prepare_0".equals(tag)) {
                        return new ActivityEarScannerPrepareBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_ear_scanner_prepare is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYEARPHONEFITTEST: {
                    if("layout/activity_earphone_fit_test_0".equals(tag)) {
                        return new ActivityEarphoneFitTestBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_earphone_fit_test is invalid. Received: "));
                }
                // Number 10 checks the tag for activity_fast_learning and builds
                // ActivityRalleLixBindingImpl.
                case  LAYOUT_ACTIVITYFASTLEARNING: {
                    if("layout/activity_fast_learning_0".equals(tag)) {
                        return new ActivityRalleLixBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_fast_learning is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYFINDEARPHONELAYOUT: {
                    if("layout/activity_findearphone_layout_0".equals(tag)) {
                        return new ActivityFindearphoneLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_findearphone_layout is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYHELP: {
                    if("layout/activity_help_0".equals(tag)) {
                        return new ActivityHelpBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_help is invalid. Received: "));
                }
                // Numbers 13, 14 and 15 differ only in their tag and in which ActivityRenviLia*
                // class they build. A tag meant for 14 that is passed under the ID for 13 still
                // throws, because each case compares against its own literal.
                case  LAYOUT_ACTIVITYHUMANEAR: {
                    if("layout/activity_human_ear_0".equals(tag)) {
                        return new ActivityRenviLiaBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_human_ear is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYHUMANEARCUSTOM: {
                    if("layout/activity_human_ear_custom_0".equals(tag)) {
                        return new ActivityRenviLiaCustomBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_human_ear_custom is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYHUMANEARDETAIL: {
                    if("layout/activity_human_ear_detail_0".equals(tag)) {
                        return new ActivityRenviLiaDetailBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_human_ear_detail is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYLOGFEEDBACKRECORD: {
                    if("layout/activity_log_feedback_record_0".equals(tag)) {
                        return new ActivityLogFeedbackRecordBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_log_feedback_record is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYLOGPROGRESS: {
                    if("layout/activity_log_progress_0".equals(tag)) {
                        return new ActivityLogProgressBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_log_progress is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYMOREEARPHONESETTINGS: {
                    if("layout/activity_more_earphone_settings_0".equals(tag)) {
                        return new ActivityMoreEarphoneSettingsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_more_earphone_settings is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYOPTIONLIST: {
                    if("layout/activity_option_list_0".equals(tag)) {
                        return new ActivityOptionListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_option_list is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYPROFILESETTINGS: {
                    if("layout/activity_profile_settings_0".equals(tag)) {
                        return new ActivityProfileSettingsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_profile_settings is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYSCAN: {
                    if("layout/activity_scan_0".equals(tag)) {
                        return new ActivityScanBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_scan is invalid. Received: "));
                }
                // Number 22 builds ActivityZendeDexBindingImpl when the tag names
                // activity_spatial_audio.
                case  LAYOUT_ACTIVITYSPATIALAUDIO: {
                    if("layout/activity_spatial_audio_0".equals(tag)) {
                        return new ActivityZendeDexBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_spatial_audio is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYTEST: {
                    if("layout/activity_test_0".equals(tag)) {
                        return new ActivityTestBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_test is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYTHEMEDETAILS: {
                    if("layout/activity_theme_details_0".equals(tag)) {
                        return new ActivityThemeDetailsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_theme_details is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYTHEMELIST: {
                    if("layout/activity_theme_list_0".equals(tag)) {
                        return new ActivityThemeListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_theme_list is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYTOUCHOPERATIONROM13: {
                    if("layout/activity_touch_operation_rom13_0".equals(tag)) {
                        return new ActivityTouchOperationRom13BindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_touch_operation_rom13 is invalid. Received: "));
                }
                // Number 27 builds ActivityGarraRoBindingImpl when the tag names
                // activity_transparent_effect.
                case  LAYOUT_ACTIVITYTRANSPARENTEFFECT: {
                    if("layout/activity_transparent_effect_0".equals(tag)) {
                        return new ActivityGarraRoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_transparent_effect is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYTWSAPPLICATIONUPGRADEROM13: {
                    if("layout/activity_tws_application_upgrade_rom13_0".equals(tag)) {
                        return new ActivityTwsApplicationUpgradeRom13BindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_tws_application_upgrade_rom13 is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYUPGRADE: {
                    if("layout/activity_upgrade_0".equals(tag)) {
                        return new ActivityUpgradeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_upgrade is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYUPGRADESETTINGS: {
                    if("layout/activity_upgrade_settings_0".equals(tag)) {
                        return new ActivityUpgradeSettingsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_upgrade_settings is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYUPLOADLOG: {
                    if("layout/activity_upload_log_0".equals(tag)) {
                        return new ActivityUploadLogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_upload_log is invalid. Received: "));
                }
                case  LAYOUT_ACTIVITYWEARDETECTION: {
                    if("layout/activity_wear_detection_0".equals(tag)) {
                        return new ActivityWearDetectionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for activity_wear_detection is invalid. Received: "));
                }
                // From number 33 on, the layouts are list items and fragments rather than activity
                // screens. The tag rule is the same: layout name plus the suffix _0.
                case  LAYOUT_BLUETOOTHDEVICEITEM: {
                    if("layout/bluetooth_device_item_0".equals(tag)) {
                        return new BluetoothDeviceItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for bluetooth_device_item is invalid. Received: "));
                }
                case  LAYOUT_CREATETHEMEITEM: {
                    if("layout/create_theme_item_0".equals(tag)) {
                        return new CreateThemeItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for create_theme_item is invalid. Received: "));
                }
                case  LAYOUT_CUSTOMTHEMEITEM: {
                    if("layout/custom_theme_item_0".equals(tag)) {
                        return new CustomThemeItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for custom_theme_item is invalid. Received: "));
                }
                case  LAYOUT_CUSTOMTITLEITEM: {
                    if("layout/custom_title_item_0".equals(tag)) {
                        return new CustomTitleItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for custom_title_item is invalid. Received: "));
                }
                // Number 37 builds QuabeTraItemBindingImpl when the tag names
                // dual_connection_item.
                case  LAYOUT_DUALCONNECTIONITEM: {
                    if("layout/dual_connection_item_0".equals(tag)) {
                        return new QuabeTraItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for dual_connection_item is invalid. Received: "));
                }
                case  LAYOUT_FRAGMENTCUSTOMTHEMELIST: {
                    if("layout/fragment_custom_theme_list_0".equals(tag)) {
                        return new FragmentCustomThemeListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for fragment_custom_theme_list is invalid. Received: "));
                }
                case  LAYOUT_FRAGMENTNETTHEMELIST: {
                    if("layout/fragment_net_theme_list_0".equals(tag)) {
                        return new FragmentNetThemeListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for fragment_net_theme_list is invalid. Received: "));
                }
                // Number 40 builds FragmentZendeDexBindingImpl when the tag names
                // fragment_spatial_audio.
                case  LAYOUT_FRAGMENTSPATIALAUDIO: {
                    if("layout/fragment_spatial_audio_0".equals(tag)) {
                        return new FragmentZendeDexBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for fragment_spatial_audio is invalid. Received: "));
                }
                case  LAYOUT_INTRODUCEFITTESTLAYOUT: {
                    if("layout/introduce_fit_test_layout_0".equals(tag)) {
                        return new IntroduceFitTestLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for introduce_fit_test_layout is invalid. Received: "));
                }
                case  LAYOUT_ITEMSCANDEVICE: {
                    if("layout/item_scan_device_0".equals(tag)) {
                        return new ItemScanDeviceBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for item_scan_device is invalid. Received: "));
                }
                case  LAYOUT_LEFTEARPHONELAYOUT: {
                    if("layout/left_ear_phone_layout_0".equals(tag)) {
                        return new LeftEarPhoneLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for left_ear_phone_layout is invalid. Received: "));
                }
                case  LAYOUT_PADDINGFOOTVIEW: {
                    if("layout/padding_foot_view_0".equals(tag)) {
                        return new PaddingFootViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for padding_foot_view is invalid. Received: "));
                }
                case  LAYOUT_RIGHTEARPHONELAYOUT: {
                    if("layout/right_ear_phone_layout_0".equals(tag)) {
                        return new RightEarPhoneLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for right_ear_phone_layout is invalid. Received: "));
                }
                case  LAYOUT_SINGLEEARPHONELAYOUT: {
                    if("layout/single_ear_phone_layout_0".equals(tag)) {
                        return new SingleEarPhoneLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for single_ear_phone_layout is invalid. Received: "));
                }
                case  LAYOUT_STARTTHETESTLAYOUT: {
                    if("layout/start_the_test_layout_0".equals(tag)) {
                        return new StartTheTestLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for start_the_test_layout is invalid. Received: "));
                }
                case  LAYOUT_TESTRESULTLAYOUT: {
                    if("layout/test_result_layout_0".equals(tag)) {
                        return new TestResultLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for test_result_layout is invalid. Received: "));
                }
                case  LAYOUT_TESTINGLAYOUT: {
                    if("layout/testing_layout_0".equals(tag)) {
                        return new TestingLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for testing_layout is invalid. Received: "));
                }
                case  LAYOUT_THEMELISTITEM: {
                    if("layout/theme_list_item_0".equals(tag)) {
                        return new ThemeListItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for theme_list_item is invalid. Received: "));
                }
                // Final case, number 51. A new layout needs a case here with the same
                // return-or-throw shape, so that the switch still never falls through for a value
                // present in the table.
                case  LAYOUT_VIEWNOISELISTITEM: {
                    if("layout/view_noise_list_item_0".equals(tag)) {
                        return new ViewNoiseListItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(StringConcatHelpers.o(tag,"The tag for view_noise_list_item is invalid. Received: "));
                }
            }
        }
        // Reached only for layout IDs missing from the table. The null result tells the caller
        // that this mapper does not know the layout, so the caller can try another mapper.
        return null;
    }

    /**
     * Overload for a layout given as several root views. Only the first view is examined, and
     * nothing in this mapper builds a binding from an array.
     */
    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup, so views[0] below can't fail for
        // lack of an element.
        if(views == null || views.length == 0) {
            return null;
        }
        // The same translation as in the single-view overload. An unknown layout skips the tag
        // check entirely.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is read. The remaining views are not examined, and a null
            // element at index 0 would throw a NullPointerException here.
            final Object tag = views[0].getTag();
            if(tag == null) {
                // The same message as the single-view overload, so a missing tag looks the same in
                // both paths.
                throw new RuntimeException("view must have a tag");
            }
        }
        // For a known layout with a tagged first view, and for any unknown layout, the result is
        // null. No binding object is ever created here.
        return null;
    }

    /**
     * Reverse lookup from a tag string to a layout resource ID. It uses a table outside this class
     * rather than INTERNAL_LAYOUT_ID_LOOKUP.
     */
    @Override
    public final int getLayoutId(String tag) {
        // A null tag returns 0 before the lookup, so the table is never asked about a null key.
        if(tag == null) {
            return 0;
        }
        // The looked-up value is cast to Integer. A key with a value of any other type would fail
        // here with a ClassCastException rather than return 0.
        Integer tmpVal = (Integer) CollapseState.LAYOUT_IDS.get(tag);
        // The null test comes first because this conditional has type int, so tmpVal would be
        // unboxed. An unknown tag therefore returns 0, the same value as a null tag.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Reverse lookup from a local binding-variable ID to its name, read from a table held in
     * CollapsibleView.
     */
    @Override
    public final String convertBrIdToString(int localId) {
        // The looked-up value is cast to String. A value of another type would throw a
        // ClassCastException, while a null value passes the cast unchanged.
        String tmpVal = (String) CollapsibleView.BR_NAMES.get(localId);
        // The result is returned as looked up, with no fallback, so any null the table gives
        // reaches the caller.
        return tmpVal;
    }
}
