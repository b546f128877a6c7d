/*
 * Shows and changes the earbuds' noise-control mode on one screen: close, pass-through (thorough)
 * and noise reduction, with the reduction levels standard, low, high and auto. Two code sets meet
 * here. One is the values sent through TwsService.setNoiseModel, which are the NOISE_* constants.
 * The other is a 0–5 screen code read by showNoiseControlUI and showNoiseReduceUI (0 standard, 1
 * close, 2 thorough, 3 low, 4 high, 5 auto). parseNoiseModelFormService and
 * setNoiseControlModelModified convert between the two. bindEvent wires the click handlers and a
 * service listener, then draws the current mode; onResume redraws it and onDestroy removes the
 * listener.
 */
package com.vivo.weldezo.ui;

import android.bluetooth.BluetoothDevice;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.weldezo.R;
import com.vivo.weldezo.presenter.BasePresenter;
import com.vivo.weldezo.widget.CustomTitleView;
import com.vivo.vivotwslibrary.service.TwsService;
import com.vivo.vivotwslibrary.utils.PrefsUtils;

public class NoiseControlActivity extends BaseActivity {
    /**
     * Close and pass-through are sent as 256 and 512, so they never overlap the reduction levels
     * 0–3 below, and one setNoiseModel call can carry either kind.
     */
    public static final int NOISE_CLOSE_MODEL = 0x100;
    public static final int NOISE_THOROUGH_MODEL = 0x200;
    /**
     * Device-side reduction levels: 0 standard, 1 low, 2 high, 3 auto. Screen codes use different
     * numbers for the same levels (0, 3, 4, 5).
     */
    private static final int NOISE_REDUCE_STD_MODEL = 0;
    private static final int NOISE_REDUCE_LOW_DODEL = 1;
    private static final int NOISE_REDUCE_HEIGH_MODEL = 2;
    private static final int NOISE_REDUCE_AUTO_MODEL = 3;
    /**
     * The default is the high level, device code 2.
     */
    private static final int DEFAULT_NOISE_MODLE = NOISE_REDUCE_HEIGH_MODEL;
    private static String TAG = "NoiseControlActivity";
    private RadioButton mNoiseAutoControlRadioButton; // 声音开关自动模式
    private RadioGroup mNoiseControlModelRadioGroup; // 降噪模式的radioGroup
    private LinearLayout mNoiseThoroughLinearLayout; // 透传模式layout
    private LinearLayout mNoiseCloseLinearLayout; // 关闭模式layout
    private LinearLayout mNoiseReduceLinearLayout; // 降噪模式layout
    private RelativeLayout mAutoNoiseReduceRelativeLayout; // 自动降噪模式layout
    private TextView mNoiseModleNoteTextView; // 当前所选模式的说明
    private TextView mNoiseModleCloseNote; // 关闭模式的说明
    private TextView mNoiseModleThoroughNote; // 透传模式的说明
    private TextView mNoiseModelReduceNote; // 降噪模式的说明
    private RelativeLayout mNosieSwitchRelativeLayout; // 降噪模式子选项选项布局
    private RadioButton mAutoNoiseReduceLowModleRadioButton; // 降噪模式（低）
    private RadioButton mAutoNoiseReduceStandardModleRadioButton; // 降噪模式（标准）
    private RadioButton mAutoNoiseReduceHeighModleRadioButton; // 降噪模式（强）
    private CustomTitleView customTitle;//自定义标题栏
    private BluetoothDevice mDevice;
    private ImageView mCloseNoiseImageView;
    private ImageView mThoroughNoiseImageView;
    private ImageView mReduceNoiseImageView;

    /**
     * Fetched once when the activity object is built and may be null; bindEvent closes the screen
     * in that case.
     */
    private TwsService mService = TwsService.getAdapterService();


    @Override
    protected int getContentView() {
        return R.layout.noise_control_modified_layout;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void bindView() {
        initWidget();
    }

    @Override
    protected void bindEvent() {
        // Later code relies on this exit: most click handlers call mService without a null check,
        // so the screen must not stay open without a service and a device.
        if (null == mService || mService.getDevice() == null) {
            VOSManager.d(TAG, "vivoAdapterservice is null or mDevice is null");
            finish();
            return;
        }
        // Mode changes reported by the service are drawn through showNoiseControlUI, which reads
        // the value as a screen code 0–5.
        mService.setOnNoiseControlModelListener(model -> {
            VOSManager.i(TAG, "receive the noise model from remote device ,  the model is :" + model);
            showNoiseControlUI(model);
        });
        mDevice = mService.getDevice();
        VOSManager.i(TAG, "onCreate: Device is:" + mDevice);
        customTitle.setCallBack(new CustomTitleView.CallBack() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        registerListener();
        // The first draw uses the service's current mode. A value outside 0–5 falls into
        // showNoiseControlUI's default and shows high reduction.
        int noiseModel = mService.getEarNoiseModel();
        VOSManager.i(TAG, "onCreate ——> mService.getEarNoiseModel():" + noiseModel);
        showNoiseControlUI(noiseModel);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mService != null) {
            // Redrawn on every resume, so a mode changed while another screen was in front is
            // shown when the user returns.
            int noiseModle = mService.getEarNoiseModel();
            VOSManager.i(TAG, "onResume :mService.getEarNoiseModel() ,the noise model is : " + noiseModle);
            showNoiseControlUI(noiseModle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mService != null) {
            // Removing the listener stops the service from pushing modes into this activity after
            // it is destroyed.
            mService.setOnNoiseControlModelListener(null);
        }
    }

    private int getNoiseControlModel() {
        if (mDevice != null) {
            return PrefsUtils.getInt(this, mDevice.getAddress() + "nosie_control_model",
                    DEFAULT_NOISE_MODLE, "device_info");
        }
        return DEFAULT_NOISE_MODLE;
    }

    private void setNoiseControlModel(int model) {
        if (mDevice == null) {
            VOSManager.e(TAG, "setNoiseControlModel mDevice == null");
            return;
        }
        PrefsUtils.putInt(this, mDevice.getAddress() + "nosie_control_model", model,
                "device_info");
    }

    /**
     * 开启监听
     */
    private void registerListener() {
        VOSManager.i(TAG, "registerListener start");
        nosieControlModleClickListener();
        VOSManager.i(TAG, "registerListener end");
    }

    // 点击降噪模式item的几个子项的点击事件

    private void nosieControlModleClickListener() {
        if (mNoiseCloseLinearLayout != null) {
            mNoiseCloseLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mService.setNoiseModel(NOISE_CLOSE_MODEL);
                    setNoiseCloseLayoutTheme();
                    // The level comes back as a device code and is converted to a screen code. For
                    // example, device 1 (low) becomes 3, which checks the low button while the
                    // group is hidden.
                    showNoiseReduceUI(false, parseNoiseModelFormService(mService.getEraReduceNosieModel()));
                }
            });
        }

        if (mNoiseThoroughLinearLayout != null) {
            mNoiseThoroughLinearLayout.setOnClickListener(view -> {
                mService.setNoiseModel(NOISE_THOROUGH_MODEL);
                setNoiseThoroughLayoutTheme();
                showNoiseReduceUI(false, parseNoiseModelFormService(mService.getEraReduceNosieModel()));
            });
        }

        // Choosing reduction restores the last reduction level instead of a fixed one: device
        // code, then screen code, then resent as a device code.
        if (mNoiseReduceLinearLayout != null) {
            mNoiseReduceLinearLayout.setOnClickListener(view -> {
                int model;
                if (mService != null) {
                    model = mService.getEraReduceNosieModel();
                    VOSManager.i(TAG, "get the last noise model from service , the model is :" + model);
                } else {
                    // With no service, 4 is kept by parseNoiseModelFormService's default, so high
                    // is checked. Nothing is sent, because setNoiseControlModelModified returns
                    // early when mService is null.
                    model = 4;
                }
                // Example: the service reports 3 (auto), which parses to 5.
                // setNoiseControlModelModified(5) then sends NOISE_REDUCE_AUTO_MODEL, and
                // showNoiseReduceUI checks the auto button.
                model = parseNoiseModelFormService(model);
                setNoiseReduceLinearLayoutTheme();
                setNoiseControlModelModified(model);
                showNoiseReduceUI(true, model);
            });
        }

        // Only the group is null-checked, yet the three level buttons are used. Each sends its
        // device code directly, without conversion, and unchecks the separate auto button by hand.
        if (mNoiseControlModelRadioGroup != null) {
            mAutoNoiseReduceLowModleRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mService.setNoiseModel(NOISE_REDUCE_LOW_DODEL);
                    mNoiseAutoControlRadioButton.setChecked(false);
                    mAutoNoiseReduceLowModleRadioButton.setChecked(true);
                }
            });

            mAutoNoiseReduceStandardModleRadioButton.setOnClickListener(view -> {
                mService.setNoiseModel(NOISE_REDUCE_STD_MODEL);
                mNoiseAutoControlRadioButton.setChecked(false);
                mAutoNoiseReduceStandardModleRadioButton.setChecked(true);
            });

            mAutoNoiseReduceHeighModleRadioButton.setOnClickListener(view -> {
                mService.setNoiseModel(NOISE_REDUCE_HEIGH_MODEL);
                mNoiseAutoControlRadioButton.setChecked(false);
                mAutoNoiseReduceHeighModleRadioButton.setChecked(true);
            });
        }

        // The auto row and the auto button do the same thing: they send the auto level and clear
        // every level button in the group.
        if (mAutoNoiseReduceRelativeLayout != null) {
            mAutoNoiseReduceRelativeLayout.setOnClickListener(view -> {
                mNoiseAutoControlRadioButton.setChecked(true);
                mService.setNoiseModel(NOISE_REDUCE_AUTO_MODEL);
                mNoiseControlModelRadioGroup.clearCheck();
            });
        }

        if (mNoiseAutoControlRadioButton != null) {
            mNoiseAutoControlRadioButton.setOnClickListener(view -> {
                // 3 is the same value as NOISE_REDUCE_AUTO_MODEL.
                mService.setNoiseModel(3);
                mNoiseAutoControlRadioButton.setChecked(true);
                mNoiseControlModelRadioGroup.clearCheck();
            });
        }
    }

    /**
     * Must run before bindEvent's handlers and themes use these fields. The null checks elsewhere
     * guard against a view this layout does not contain.
     */
    private void initWidget() {
        mNoiseAutoControlRadioButton = (RadioButton) findViewById(R.id.auto_adjust_noise_radiobutton);
        // The auto button is made visible from code on every start of the screen.
        mNoiseAutoControlRadioButton.setVisibility(View.VISIBLE);

        mNoiseControlModelRadioGroup = (RadioGroup) findViewById(R.id.noise_modle_group);

        mNoiseThoroughLinearLayout = (LinearLayout) findViewById(R.id.tws_noise_control_thorough);
        mNoiseCloseLinearLayout = (LinearLayout) findViewById(R.id.tws_noise_control_close);
        mNoiseReduceLinearLayout = (LinearLayout) findViewById(R.id.tws_noise_control_reduce);

        mAutoNoiseReduceRelativeLayout = (RelativeLayout) findViewById(R.id.auto_nosie_reduce);
        mNoiseModleNoteTextView = (TextView) findViewById(R.id.noise_modle_note);

        mNoiseModleCloseNote = (TextView) findViewById(R.id.noise_modle_close_note);
        mNoiseModleThoroughNote = (TextView) findViewById(R.id.noise_modle_thorough_note);
        mNoiseModelReduceNote = (TextView) findViewById(R.id.noise_modle_reduce_note);
        mNosieSwitchRelativeLayout = (RelativeLayout) findViewById(R.id.sound_switch_layout);

        mAutoNoiseReduceLowModleRadioButton = (RadioButton) findViewById(R.id.auto_noise_reduce_low);
        mAutoNoiseReduceStandardModleRadioButton = (RadioButton) findViewById(R.id.auto_noise_reduce_standrad);
        mAutoNoiseReduceHeighModleRadioButton = (RadioButton) findViewById(R.id.auto_noise_reduce_heigh);

        mCloseNoiseImageView = findViewById(R.id.image_close);
        mThoroughNoiseImageView = findViewById(R.id.image_thorough);
        mReduceNoiseImageView = findViewById(R.id.image_reduce);
        customTitle = findViewById(R.id.custom_title);
    }

    /**
     * 主页面——>选择透传模式后的主题
     */

    public void setNoiseThoroughLayoutTheme() {
        if (mNoiseThoroughLinearLayout != null && mNoiseModleThoroughNote != null) {
            // Arguments come in thorough, close, reduce order; only the thorough row gets the
            // selected background and colour.
            setNoiseConrolModleLayout(R.drawable.noise_thorougt_select,
                    R.color.noise_modle_note_select,
                    R.drawable.noise_close_normal,
                    R.color.noise_modle_note_noselect,
                    R.drawable.noise_reduce_normal,
                    R.color.noise_modle_note_noselect,
                    R.string.noise_note_thorough);
            // Icon index 1 tints the thorough icon as selected.
            changeNoiseControlImageBackGroundColor(1);
        }
    }

    /**
     * Restyles all three rows and their notes in one pass, so only the row passed the select
     * resources looks chosen. It also sets the shared note text. If any needed view is missing, it
     * returns with nothing changed.
     */
    private void setNoiseConrolModleLayout(int thoroughLayoutBg, int thoroughNoteColor, int closeLayoutBg, int closeNoteColor, int reduceLayoutBg, int reduceNoteColor, int note) {
        if (mNoiseThoroughLinearLayout == null || mNoiseModleThoroughNote == null
                || mNoiseCloseLinearLayout == null || mNoiseModleCloseNote == null
                || mNoiseReduceLinearLayout == null || mNoiseModelReduceNote == null
                || mNoiseModleNoteTextView == null) {
            return;
        }
        mNoiseThoroughLinearLayout.setBackground(getDrawable(thoroughLayoutBg));
        mNoiseModleThoroughNote.setTextColor(getColor(thoroughNoteColor));

        mNoiseCloseLinearLayout.setBackground(getDrawable(closeLayoutBg));
        mNoiseModleCloseNote.setTextColor(getColor(closeNoteColor));

        mNoiseReduceLinearLayout.setBackground(getDrawable(reduceLayoutBg));
        mNoiseModelReduceNote.setTextColor(getColor(reduceNoteColor));
        mNoiseModleNoteTextView.setText(note);
    }

    /**
     * 主页面——> 选中关闭模式后的主题
     */
    public void setNoiseCloseLayoutTheme() {
        if (mNoiseModleCloseNote != null) {
            setNoiseConrolModleLayout(R.drawable.noise_thorougt_normal,
                    R.color.noise_modle_note_noselect,
                    R.drawable.noise_close_select,
                    R.color.noise_modle_note_select,
                    R.drawable.noise_reduce_normal,
                    R.color.noise_modle_note_noselect,
                    R.string.noise_note_note_close_modified);
            // Icon index 0 tints the close icon as selected.
            changeNoiseControlImageBackGroundColor(0);
        }
    }

    /**
     * 主页面——> 选中降噪模式后的主题
     */
    public void setNoiseReduceLinearLayoutTheme() {
        if (mNoiseModelReduceNote != null) {
            VOSManager.i(TAG, "setNoiseReduceLinearLayoutTheme:start");
            setNoiseConrolModleLayout(R.drawable.noise_thorougt_normal,
                    R.color.noise_modle_note_noselect,
                    R.drawable.noise_close_normal,
                    R.color.noise_modle_note_noselect,
                    R.drawable.noise_reduce_select,
                    R.color.noise_modle_note_select,
                    R.string.noise_note_reduce);
            // Icon index 2 tints the reduce icon as selected.
            changeNoiseControlImageBackGroundColor(2);
        }
    }

    /**
     * 控制降噪模式的标准,低档,强档RadioButton的opening和closing表现与RadioGroup的显示隐藏
     *
     * @param flag  true--opening false--closing
     * @param model 降噪档位（0标准，3低档，4强档，5自动）
     */
    private void showNoiseReduceUI(boolean flag, int model) {
        if (mNosieSwitchRelativeLayout == null || mNoiseControlModelRadioGroup == null
                || mAutoNoiseReduceLowModleRadioButton == null
                || mNoiseAutoControlRadioButton == null
                || mAutoNoiseReduceHeighModleRadioButton == null
                || mAutoNoiseReduceStandardModleRadioButton == null
                || mAutoNoiseReduceLowModleRadioButton == null) {
            return;
        }
        if (flag) { // 选中开启降噪模式时
            mNosieSwitchRelativeLayout.setVisibility(View.VISIBLE);
            mNoiseControlModelRadioGroup.setVisibility(View.VISIBLE);
        } else { // 选中透传和关闭模式时
            mNosieSwitchRelativeLayout.setVisibility(View.GONE);
            mNoiseControlModelRadioGroup.setVisibility(View.GONE);
        }
        // Only 0, 3, 4 and 5 have their own branch. Any other value checks high, which matches the
        // activity's default level.
        switch (model) {
            case 0:// 标准模式
                mAutoNoiseReduceStandardModleRadioButton.setChecked(true);
                mNoiseAutoControlRadioButton.setChecked(false);
                break;
            case 4:// 强档模式
                mAutoNoiseReduceHeighModleRadioButton.setChecked(true);
                mNoiseAutoControlRadioButton.setChecked(false);
                break;
            case 3: // 低档模式
                mAutoNoiseReduceLowModleRadioButton.setChecked(true);
                mNoiseAutoControlRadioButton.setChecked(false);
                break;
            // Auto unchecks each level button and then clears the group, so no level stays
            // selected next to auto.
            case 5: // 声音开关自动模式
                mNoiseAutoControlRadioButton.setChecked(true);
                mAutoNoiseReduceHeighModleRadioButton.setChecked(false);
                mAutoNoiseReduceStandardModleRadioButton.setChecked(false);
                mAutoNoiseReduceLowModleRadioButton.setChecked(false);
                mNoiseControlModelRadioGroup.clearCheck();
                break;
            default:
                mNoiseAutoControlRadioButton.setChecked(false);
                mAutoNoiseReduceHeighModleRadioButton.setChecked(true);
                break;
        }
    }

    // 将界面使用的模式转换为发送给耳机的模式
    private void setNoiseControlModelModified(int model) {
        if (mService == null) {
            return;
        }
        switch (model) {
            case 0:
                mService.setNoiseModel(NOISE_REDUCE_STD_MODEL);
                break;
            case 1:
                mService.setNoiseModel(NOISE_CLOSE_MODEL);
                break;
            case 2:
                mService.setNoiseModel(NOISE_THOROUGH_MODEL);
                break;
            case 3:
                mService.setNoiseModel(NOISE_REDUCE_LOW_DODEL);
                break;
            case 4:
                mService.setNoiseModel(NOISE_REDUCE_HEIGH_MODEL);
                break;
            case 5:
                mService.setNoiseModel(NOISE_REDUCE_AUTO_MODEL);
                break;
            default:
                mService.setNoiseModel(NOISE_REDUCE_HEIGH_MODEL);
        }
    }

    // 将耳机返回的降噪档位转换为界面使用的模式
    private int parseNoiseModelFormService(int modle) {
        int model;
        switch (modle) {
            case NOISE_REDUCE_STD_MODEL: //普通降噪模式
                model = 0;
                break;
            case NOISE_REDUCE_LOW_DODEL:
                model = 3;
                break;
            case NOISE_REDUCE_HEIGH_MODEL:
                model = 4;
                break;
            case NOISE_REDUCE_AUTO_MODEL:
                model = 5;
                break;
            default:
                model = 4;
                break;
        }
        VOSManager.i(TAG, "parseNoiseModelFormService the return noise model is :" + model);
        return model;
    }

    /**
     * Reads noiseMode as a screen code. It sets the row theme first and then the reduction
     * options, so the note text and icons always match the chosen row.
     */
    public void showNoiseControlUI(int noiseMode) {
        VOSManager.i(TAG, "showNoiseControlUI start");
        VOSManager.i(TAG, "showNoiseControlUI :the nosieControlModle is : " + noiseMode);
        switch (noiseMode) {
            case 1: // 关闭模式
                setNoiseCloseLayoutTheme();
                showNoiseReduceUI(false, noiseMode); // 关闭模式不显示降噪模式的子选项
                break;
            case 2: // 透传模式
                setNoiseThoroughLayoutTheme();
                showNoiseReduceUI(false, noiseMode); // 透传模式不显示降噪模式的子选项
                break;
            case 0: //普通降噪模式
            case 3: // 降噪--低
            case 4: // 降噪--高
            case 5: // 自动模式
                setNoiseReduceLinearLayoutTheme();
                /**始终显示降噪模式选项*/
                showNoiseReduceUI(true, noiseMode);
                break;
            default:
                // Reassigning the code means showNoiseReduceUI checks the high button instead of
                // falling back for an unknown value.
                noiseMode = 4;
                setNoiseReduceLinearLayoutTheme();
                /**始终显示降噪模式选项*/
                showNoiseReduceUI(true, noiseMode);
                break;
        }
        VOSManager.i(TAG, "showNoiseControlUI end");
    }

    /**
     * 改变降噪模式下图标的颜色：根据选中模式着色图标
     */
    public void changeNoiseControlImageBackGroundColor(int selected) {
        Drawable close = getResources().getDrawable(R.drawable.ic_noise_close);
        Drawable thorough = getResources().getDrawable(R.drawable.ic_noise_thorough);
        Drawable reduce = getResources().getDrawable(R.drawable.ic_noise_reduce);
        switch (selected) {
            case 0:
                setNoiseImageColor(mCloseNoiseImageView, close, R.color.noise_modle_note_select);
                setNoiseImageColor(mThoroughNoiseImageView, thorough, R.color.noise_modle_note_noselect);
                setNoiseImageColor(mReduceNoiseImageView, reduce, R.color.noise_modle_note_noselect);
                break;
            case 1:
                setNoiseImageColor(mCloseNoiseImageView, close, R.color.noise_modle_note_noselect);
                setNoiseImageColor(mThoroughNoiseImageView, thorough, R.color.noise_modle_note_select);
                setNoiseImageColor(mReduceNoiseImageView, reduce, R.color.noise_modle_note_noselect);
                break;
            case 2:
                setNoiseImageColor(mCloseNoiseImageView, close, R.color.noise_modle_note_noselect);
                setNoiseImageColor(mThoroughNoiseImageView, thorough, R.color.noise_modle_note_noselect);
                setNoiseImageColor(mReduceNoiseImageView, reduce, R.color.noise_modle_note_select);
                break;
            default:
                setNoiseImageColor(mCloseNoiseImageView, close, R.color.noise_modle_note_select);
                setNoiseImageColor(mThoroughNoiseImageView, thorough, R.color.noise_modle_note_noselect);
                setNoiseImageColor(mReduceNoiseImageView, reduce, R.color.noise_modle_note_noselect);
                break;
        }
    }

    private void setNoiseImageColor(ImageView imageView, Drawable drawable, int colorId) {
        imageView.setImageDrawable(drawable);
        // Tinting a copy made from the constant state, then mutated so it has its own state, keeps
        // the tint off other users of the shared resource drawable. When there is no constant
        // state, the same object is wrapped instead.
        drawable = DrawableCompat.wrap(drawable.getConstantState() == null ? drawable : drawable.getConstantState().newDrawable()).mutate();
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Bounds are set to the drawable's own intrinsic size before tinting. The tinted drawable
        // then replaces the plain one set above.
        drawable.setBounds(0, 0, w, h);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, colorId));
        imageView.setImageDrawable(drawable);
    }

}
