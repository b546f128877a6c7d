/*
 * Gathers the int codes that describe earbud attributes: message codes for attribute-change
 * events, source-only @IntDef annotation types whose nested constants name the allowed values of
 * each setting or status, and static helpers that turn some of those values into Chinese display
 * labels. The annotations are kept only in source, so lint can check int arguments and return
 * values against them, but they leave nothing at runtime and every value travels as a plain int.
 * The message codes are 0 for the generic change and 49 to 58 for specific attributes. The
 * ToString helpers are standalone switches over the nested constants and keep no state.
 */
package com.vivo.vivotwslibrary.data;

import android.annotation.SuppressLint;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Every member is static, so the class is used without an instance; the nested annotation types
 * are implicitly static and their fields implicitly public static final, which is what lets the
 * switch statements below use them as case labels.
 */
public class Attribute {

    /**
     * 耳机属性消息起始值
     */
    public static final int MSG_EARBUDS_ATTRIBUTE_SERVICE_START = 0;

    /**
     * 耳机属性修改消息
     */
    public static final int MSG_EARBUDS_ATTRIBUTE_CHANGE = MSG_EARBUDS_ATTRIBUTE_SERVICE_START;
    /**
     * 左右耳双击动作设置状态
     */
    public static final int MSG_EARBUDS_ATTRIBUTE_DOUBLE_CLICK_SET_STATE_CHANGE = 49;
    /**
     * 左右耳佩戴监听设置
     */
    public static final int MSG_EARBUDS_ATTRIBUTE_WEAR_MONITOR_STATE_CHANGE = 50;
    /**
     * 左右耳使用模式状态
     */
    public static final int MSG_EARBUDS_ATTRIBUTE_MIC_STATE_CHANGE = 51;
    /**
     * AOV功能
     */
    public static final int MSG_EARBUDS_ATTRIBUTE_AOV_STATE_CHANGE = 52;
    /**
     * 音量自调节
     */
    public static final int MSG_EARBUDS_ATTRIBUTE_VOLUME_ADJUST_STATE_CHANGE = 53;
    /**
     * 电量信息
     */
    public static final int MSG_EARBUDS_ATTRIBUTE_BATTERY_CHANGE = 54;
    /**
     * 充电状态信息
     */
    public static final int MSG_EARBUDS_ATTRIBUTE_CHARGING_STATE_CHANGE = 55;

    /**
     * 耳机版本信息
     */
    public static final int MSG_EARBUDS_ATTRIBUTE_REMOTE_VERSION_CHANGE = 56;
    /**
     * 耳机信号强度信息
     */
    public static final int MSG_EARBUDS_ATTRIBUTE_REMOTE_RSSI_CHANGE = 57;
    /**
     * 自动播放开关
     */
    public static final int MSG_EARBUDS_ATTRIBUTE_AUTO_PLAY_STATE_CHANGE = 58;


    /**
     * 接口返回值
     */
    @IntDef(flag=true,value={
            CmdResult.SUCCESS,
            CmdResult.FAILED,
    })
    @SuppressLint("ShiftFlags")
    @Retention(RetentionPolicy.SOURCE)
    public @interface  CmdResult{
        // ShiftFlags is suppressed on this and the other sets because their constants are written
        // as literal numbers rather than 1 << n shifts, which lint otherwise warns about in
        // flag=true sets.
        int SUCCESS = 0;        // 成功
        int FAILED = 1;         //失败

    }

    /**
     * 自定义开关
     */
    @IntDef(flag=true,value={
            SwitchSet.OFF,
            SwitchSet.ON,
    })
    @SuppressLint("ShiftFlags")
    @Retention(RetentionPolicy.SOURCE)
    public @interface SwitchSet {
        int OFF = 0x00;         //关闭
        int ON = 0x01;          //开启

    }

    /**
     * 音量自调功能
     */
    @IntDef(flag=true,value={
            VolumeAdjustSet.OFF,
            VolumeAdjustSet.LEFT_ON,
            VolumeAdjustSet.RIGHT_ON,
            VolumeAdjustSet.BOTH_ON,
    })
    @SuppressLint("ShiftFlags")
    @Retention(RetentionPolicy.SOURCE)
    public @interface VolumeAdjustSet {
        int OFF = 0x00;         //关闭
        int LEFT_ON = 0x01;     //左耳自调
        int RIGHT_ON = 0x02;    //右耳自调
        // LEFT_ON is bit 0 and RIGHT_ON is bit 1, so BOTH_ON (0x03) equals LEFT_ON | RIGHT_ON, and
        // (value & RIGHT_ON) != 0 tests the right ear alone; for example 0x03 & 0x02 = 0x02.
        int BOTH_ON = 0x03;     //左右耳自调

    }

    /**
     * AOV 设置
     */
    @IntDef(flag=true,value={
            AOVSet.OFF,
            AOVSet.SMALLV,
            AOVSet.HIJOVI,
            AOVSet.NOT_SUPPORT,
    })
    @SuppressLint("ShiftFlags")
    @Retention(RetentionPolicy.SOURCE)
    public @interface AOVSet {
        int OFF = 0x00;         //关闭
        int SMALLV = 0x01;          //小V小V
        int HIJOVI = 0x02;            //Hi,Jovi
        // NOT_SUPPORT is 0xFF (255), outside the 0x00 to 0x02 range of the other three values, and
        // it has all eight low bits set, so it must be compared as a whole value rather than
        // tested bit by bit.
        int NOT_SUPPORT = 0xFF;  //不支持AOV

    }

    /**
     * 佩戴设置状态
     */
    @IntDef(flag=true,value={
            WearStatus.NONE,
            WearStatus.LEFT_IN_EAR,
            WearStatus.RIGHT_IN_EAR,
            WearStatus.DUAL_IN_EAR,
    })
    @SuppressLint("ShiftFlags")
    @Retention(RetentionPolicy.SOURCE)
    public @interface WearStatus {
        int NONE = 0x00;                 //无耳机入耳
        int LEFT_IN_EAR = 0x01;        //左入耳
        int RIGHT_IN_EAR = 0x02;           //右入耳
        // DUAL_IN_EAR (0x03) is LEFT_IN_EAR | RIGHT_IN_EAR, so a wear value can be tested per ear
        // with a bit mask, and NONE is the empty mask.
        int DUAL_IN_EAR = 0x03;             //双入耳
    }

    /**
     * 耳机位置状态
     */
    @IntDef(flag=true,value={
            EarStatus.UNKNOWN,
            EarStatus.IN_EAR,
            EarStatus.IN_CASE,
    })
    @SuppressLint("ShiftFlags")
    @Retention(RetentionPolicy.SOURCE)
    public @interface EarStatus {
        // Unlike WearStatus, these are single positions: IN_EAR | IN_CASE would give 0x03, which
        // names no position here.
        int UNKNOWN = 0x00; //未知
        int IN_EAR = 0x01;  //在耳内
        int IN_CASE = 0x02; //在耳机盒内
    }

    /**
     * mic模式切换
     */
    @IntDef(flag=true,value={
            MICState.AUTO,
            MICState.LEFT,
            MICState.RIGHT,
    })
    @SuppressLint("ShiftFlags")
    @Retention(RetentionPolicy.SOURCE)
    public @interface MICState {
        // There is no both-ears value, so each of the three codes is a single choice.
        int AUTO = 0x00;    //自动
        int LEFT = 0x01;     //左耳
        int RIGHT = 0x02;    //右耳
    }

    /**
     * 双击设置功能
     */
    @IntDef(flag=true,value={
            DoubleClickFunc.LEFT_JOVI, //Jovi
            DoubleClickFunc.LEFT_Play,//播放/暂停
            DoubleClickFunc.LEFT_BACKWARD,//上一首
            DoubleClickFunc.LEFT_FORWARD,//下一首
            DoubleClickFunc.LEFT_ANC,//ANC
            DoubleClickFunc.LEFT_TRANSLATION,//翻译模式
            DoubleClickFunc.LEFT_OFF,//关闭
            DoubleClickFunc.RIGHT_JOVI, //Jovi
            DoubleClickFunc.RIGHT_Play,//播放/暂停
            DoubleClickFunc.RIGHT_BACKWARD,//上一首
            DoubleClickFunc.RIGHT_FORWARD,//下一首
            DoubleClickFunc.RIGHT_ANC,//ANC
            DoubleClickFunc.RIGHT_TRANSLATION,//翻译模式
            DoubleClickFunc.RIGHT_OFF,//关闭
    })

    @SuppressLint("ShiftFlags")
    @Retention(RetentionPolicy.SOURCE)
    public @interface DoubleClickFunc {

        // Left actions occupy 0x00 to 0x06 and right actions 0x10 to 0x16; each RIGHT_ code is its
        // LEFT_ code plus 0x10, so value & 0x0F gives the action and value & 0x10 gives the side,
        // e.g. RIGHT_ANC 0x14 yields action 0x04 with the side bit set.
        int LEFT_JOVI = 0x00;//Jovi
        int LEFT_Play = 0x01;//播放/暂停
        int LEFT_BACKWARD = 0x02;//上一首
        int LEFT_FORWARD = 0x03;//下一首
        int LEFT_ANC = 0x04;//ANC
        int LEFT_TRANSLATION = 0x05;//翻译模式
        int LEFT_OFF = 0x06;//关闭

        int RIGHT_JOVI = 0x10;//Jovi
        int RIGHT_Play = 0x11;//播放/暂停
        int RIGHT_BACKWARD = 0x12;//上一首
        int RIGHT_FORWARD = 0x13;//下一首
        int RIGHT_ANC = 0x14;//ANC
        int RIGHT_TRANSLATION = 0x15;//翻译模式
        int RIGHT_OFF = 0x16;//关闭
    }

    /**
     * 双击设置功能
     */
    @IntDef(flag=true,value={
            DoubleClickFunction.LEFT_JOVI, //Jovi
            DoubleClickFunction.LEFT_Play,//播放/暂停
            DoubleClickFunction.LEFT_BACKWARD,//上一首
            DoubleClickFunction.LEFT_FORWARD,//下一首
            DoubleClickFunction.LEFT_ANC,//ANC
            DoubleClickFunction.LEFT_TRANSLATION,//翻译模式
            DoubleClickFunction.LEFT_OFF,//关闭
            DoubleClickFunction.RIGHT_JOVI, //Jovi
            DoubleClickFunction.RIGHT_Play,//播放/暂停
            DoubleClickFunction.RIGHT_BACKWARD,//上一首
            DoubleClickFunction.RIGHT_FORWARD,//下一首
            DoubleClickFunction.RIGHT_ANC,//ANC
            DoubleClickFunction.RIGHT_TRANSLATION,//翻译模式
            DoubleClickFunction.RIGHT_OFF,//关闭
    })

    @SuppressLint("ShiftFlags")
    @Retention(RetentionPolicy.SOURCE)
    public @interface DoubleClickFunction {

        // Carries the same names and values as DoubleClickFunc, so a value checked against either
        // set means the same action; DoubleClickFuncToString switches on this set's constants.
        int LEFT_JOVI = 0x00;//Jovi
        int LEFT_Play = 0x01;//播放/暂停
        int LEFT_BACKWARD = 0x02;//上一首
        int LEFT_FORWARD = 0x03;//下一首
        int LEFT_ANC = 0x04;//ANC
        int LEFT_TRANSLATION = 0x05;//翻译模式
        int LEFT_OFF = 0x06;//关闭

        int RIGHT_JOVI = 0x10;//Jovi
        int RIGHT_Play = 0x11;//播放/暂停
        int RIGHT_BACKWARD = 0x12;//上一首
        int RIGHT_FORWARD = 0x13;//下一首
        int RIGHT_ANC = 0x14;//ANC
        int RIGHT_TRANSLATION = 0x15;//翻译模式
        int RIGHT_OFF = 0x16;//关闭
    }


    /**
     * 长按设置功能
     */
    @IntDef(flag=false,value={
            LongPressFunc.NOISE,
            LongPressFunc.TRANSPARENT,
            LongPressFunc.SWITCH_NOISE_TRANSPARENT,
            LongPressFunc.SWITCH_NOISE_CLOSE_TRANSPARENT,
            LongPressFunc.NONE
    })

    @SuppressLint("ShiftFlags")
    @Retention(RetentionPolicy.SOURCE)
    public @interface LongPressFunc {

        // Long-press codes start at 0x08, clear of the 0x00 to 0x06 left double-click actions, and
        // flag=false tells lint these are single alternatives, not bits to combine.
        int NOISE = 0x08;//降噪模式
        int TRANSPARENT = 0x09;//通透模式
        int SWITCH_NOISE_TRANSPARENT = 0x0a;//降噪-通透
        int SWITCH_NOISE_CLOSE_TRANSPARENT = 0x0b;//降噪-关闭-通透

        // NONE is 0xFF, not 0; a zero value matches no constant in this set.
        int NONE = 0xff;//None
    }


    /**
     * 触摸功能
     */
    @IntDef(flag=true,value={
            TouchFunc.TOUCH_NONE,
    })
    @SuppressLint("ShiftFlags")
    @Retention(RetentionPolicy.SOURCE)
    public @interface TouchFunc{
        // Codes are consecutive from 0x00 to 0x06, one per gesture kind, with TOUCH_NONE as the
        // zero value.
        int TOUCH_NONE = 0x00;          //无
        int TOUCH_SINGLE_CLICK = 0x01;  //单击
        int TOUCH_DOUBLE_CLICK = 0x02;  //双击
        int TOUCH_SLIDE_UP = 0x03;      //上滑
        int TOUCH_SLIDE_DOWN = 0x04;    //下滑
        int TOUCH_LONG_PRESS = 0x05;    //长按
        int TOUCH_THIRD_CLICK = 0x06;   //三次点击


    }

    /**
     * 贴合度测试结果
     */
    @IntDef(value={
            FitTestResult.TEST_SUCCESS,
            FitTestResult.TEST_FAIL,
    })
    @SuppressLint("ShiftFlags")
    @Retention(RetentionPolicy.SOURCE)
    public @interface FitTestResult{
        // Zero means success here as in CmdResult; with no flag argument the @IntDef defaults to
        // flag=false, so lint treats the two results as exclusive.
        int TEST_SUCCESS = 0;
        int TEST_FAIL = 1;
    }

    /**
     * 贴合度测试流程状态
     */
    @IntDef(value={
            FitTestStatus.TEST_NONE,
            FitTestStatus.TEST_START,
            FitTestStatus.TEST_COMPLETE,
            FitTestStatus.TESTING,
    })
    @SuppressLint("ShiftFlags")
    @Retention(RetentionPolicy.SOURCE)
    public @interface FitTestStatus{
        // Numeric order differs from step order: TESTING (3) is numbered after TEST_COMPLETE (2),
        // so comparing status values with < or > does not follow the progress of a test.
        int TEST_NONE = 0;//测试未开始
        int TEST_START = 1;//测试开始
        int TEST_COMPLETE = 2;//测试完成
        int TESTING = 3;//测试中
    }

    /**
     * 耳帽测试状态
     */
    @IntDef(value={
            EarPhoneStatus.DO_NOT_TEST,
            EarPhoneStatus.IS_TESTING,
    })
    @SuppressLint("ShiftFlags")
    @Retention(RetentionPolicy.SOURCE)
    public @interface EarPhoneStatus{
        // Two exclusive states, 0 when no test runs and 1 while one runs; with no flag argument,
        // lint treats them as alternatives.
        int DO_NOT_TEST = 0;
        int IS_TESTING = 1;
    }

    /**
     * Any value outside 0x00 to 0x03, such as 0x04, falls to the default label instead of
     * throwing, so the result is never null.
     */
    public static String WearStatusToString(int status){
        switch (status){
            case WearStatus.NONE:return "未佩戴";
            case WearStatus.LEFT_IN_EAR:return "左耳佩戴";
            case WearStatus.RIGHT_IN_EAR:return "右耳佩戴";
            case WearStatus.DUAL_IN_EAR:return "左右耳佩戴";
            default:return "未知佩戴状态";

        }
    }

    /**
     * Only exactly 0 or 1 gets an on/off label; for example 2 returns the unknown-state text.
     */
    public static String SwitchSetToString(int status){
        switch (status){
            case SwitchSet.OFF:return "关";
            case SwitchSet.ON:return "开";
            default:return "未知状态";

        }
    }

    /**
     * BOTH_ON is its own case, so 0x03 maps straight to the both-ears label and no bit testing
     * happens here.
     */
    public static String VolumeAdjustSetToString(int status){
        switch (status){
            case VolumeAdjustSet.OFF:return "关";
            case VolumeAdjustSet.LEFT_ON:return "左耳开";
            case VolumeAdjustSet.RIGHT_ON:return "右耳开";
            case VolumeAdjustSet.BOTH_ON:return "左右耳开";
            default:return "未知状态";

        }
    }

    /**
     * NOT_SUPPORT is matched as the whole value 0xFF; an unlisted value such as 0x03 gets the
     * unknown-state text.
     */
    public static String AOVSetToString(int status){
        switch (status){
            case AOVSet.OFF:return "关";
            case AOVSet.SMALLV:return "小V小V";
            case AOVSet.HIJOVI: return "Hi,Jovi";
            case AOVSet.NOT_SUPPORT:return "不支持";
            default:return "未知状态";

        }
    }

    /**
     * Values other than 0, 1 and 2 get the unknown-state text.
     */
    public static String MICStateToString(int status){
        switch (status){
            case MICState.AUTO:return "自动";
            case MICState.LEFT:return "左耳";
            case MICState.RIGHT: return "右耳";
            default:return "未知状态";

        }
    }

    /**
     * The label names only the action, not the side: both LEFT_Play (0x01) and RIGHT_Play (0x11)
     * give the play/pause text. Values in the gap, such as 0x07 or 0x0F, and anything outside both
     * ranges give the unknown-state text. DoubleClickFunc values work as well, since the two sets
     * share values.
     */
    public static String DoubleClickFuncToString(int status){
        switch (status){
            case DoubleClickFunction.LEFT_JOVI:return "Jovi";
            case DoubleClickFunction.LEFT_Play: return "播放/暂停";
            case DoubleClickFunction.LEFT_BACKWARD:return "上一首";
            case DoubleClickFunction.LEFT_FORWARD:return "下一首";
            case DoubleClickFunction.LEFT_ANC:return "ANC";
            case DoubleClickFunction.LEFT_TRANSLATION:return "翻译模式";
            case DoubleClickFunction.LEFT_OFF:return "关闭";
            case DoubleClickFunction.RIGHT_JOVI:return "Jovi";
            case DoubleClickFunction.RIGHT_Play: return "播放/暂停";
            case DoubleClickFunction.RIGHT_BACKWARD:return "上一首";
            case DoubleClickFunction.RIGHT_FORWARD:return "下一首";
            case DoubleClickFunction.RIGHT_ANC:return "ANC";
            case DoubleClickFunction.RIGHT_TRANSLATION:return "翻译模式";
            case DoubleClickFunction.RIGHT_OFF:return "关闭";
            default:return "未知状态";

        }
    }
}
