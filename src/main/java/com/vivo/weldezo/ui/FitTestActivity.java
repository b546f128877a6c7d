/*
 * Runs the earbud fit test for the Bluetooth device passed in the launching intent, moving through
 * four screens: introduce, start test, testing and result. setShowOrHide is the single place that
 * switches screens; it also resets the video and testing flags and starts the test on the device.
 * A click on the start or result button calls doCheck, which checks how the earbuds are worn and
 * then asks TwsService for the fit-test status. The service answers through mFitTestListener: a
 * TESTING reply opens the testing screen, and TEST_COMPLETE fills in the result screen. If the
 * device's profile state changes to anything but connected, a dialog stops a running test.
 */
package com.vivo.weldezo.ui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.bluetoothsettings.tws.controller.TwsDisplayController;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.weldezo.R;
import com.vivo.weldezo.presenter.BasePresenter;
import com.vivo.weldezo.widget.CustomTitleView;
import com.vivo.weldezo.widget.EarPhoneView;
import com.vivo.vivotwslibrary.service.OnBluetoothStateChangedCallback;
import com.vivo.vivotwslibrary.service.TwsService;

public class FitTestActivity extends BaseActivity {
    private static final String TAG = "FitTestActivity";
    /**
     * Time of the last start or result click, in milliseconds since the epoch; isFastClick
     * compares against it and updates it.
     */
    private long lastClickTime = 0L;
    private boolean isVisibleVideo = false;
    /**
     * Holds one of INTRODUCE, START_TEST, TESTING or TEST_RESULT, and only setShowOrHide and
     * initView assign it.
     */
    private int mCurrentStatus;
    private BluetoothDevice mBluetoothDevice;
    private TextView mTitleView;
    private RelativeLayout mIntroduceLayout;
    private RelativeLayout mTestingLayout;
    private Button mStartTestButton;
    private CustomTitleView customTitle;
    private Button mIntroduceButton;
    private VideoView mVideoView;
    private Button mTestingButton;
    private Button mTestResultButton;
    private TextView mTestResultView;
    /**
     * True only while the TESTING screen is shown, so a result that arrives after leaving that
     * screen is dropped and a second TESTING reply is ignored.
     */
    private boolean mIsTesting = false;
    /**
     * Set in initValues and cleared in onDestroy, so onResume touches the video only after
     * bindEvent has got past its early finish() checks.
     */
    private boolean isReady = false;
    private RelativeLayout mTestResultLayout;
    private RelativeLayout mStartTestLayout;
    private AlertDialog mAlertDialog;
    private String mCachedName;
    private EarPhoneView mLeftEarPhone;
    private EarPhoneView mRightEarPhone;
    private int mBgYellow;
    private int mBgGreen;
    private int mTextYellow;
    private int mTextGreen;
    private int mFitTestGood;
    private int mFitTestBad;
    /**
     * Read once when the activity is constructed and possibly null; bindEvent finishes the
     * activity in that case, and every other use checks for null again.
     */
    private TwsService mService = TwsService.getAdapterService();
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static final int INTRODUCE = 0;
    private static final int START_TEST = 1;
    private static final int TESTING = 2;
    private static final int TEST_RESULT = 3;
    /**
     * The raw video that loops on the START_TEST screen; COVERID is the still image shown over the
     * VideoView until frames render.
     */
    private static final int VIDEOID = R.raw.earphone_fit_test;
    private static final int COVERID = R.drawable.earphone_fit_test;
    private static final String LEFT = "L";
    private static final String RIGHT = "R";

    /**
     * Registered in bindEvent and removed in onDestroy; only the profile callback acts, so adapter
     * on/off changes alone do nothing here.
     */
    private OnBluetoothStateChangedCallback mCallback = new OnBluetoothStateChangedCallback() {
        @Override
        public void onBluetoothStateChanged(int i) {

        }

        @Override
        public void onBluetoothProfileStateChanged(String str, int i, BluetoothDevice bluetoothDevice) {
            // Profile events without a device or for another device are ignored. Any other state
            // than connected, for any profile, brings up the stop dialog.
            if(bluetoothDevice == null || !bluetoothDevice.equals(mBluetoothDevice)){
                return;
            }
            if (i != BluetoothAdapter.STATE_CONNECTED) {
                showTipDialog();
            }
        }
    };
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Looping keeps the wearing demo repeating for as long as the START_TEST screen stays
            // visible.
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // 3 is MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START; once frames draw, the
                    // cover drawable and colour are cleared so the video shows through.
                    if (3 == what) {
                        mVideoView.setBackgroundResource(0);
                        mVideoView.setBackgroundColor(0);
                    }
                    return true;
                }
            });
        }
    };
    /**
     * The reply messages are handled by number: 3 answers queryFitTestStatus, 2 carries the left
     * and right results, and 0 clears the testing flag.
     */
    private TwsService.FitTestListener mFitTestListener = new TwsService.FitTestListener() {
        @Override
        public void onFitTestCallback(int message, int para1, int para2, int para3) {
            switch (message) {
                case 2:
                    VOSManager.d(TAG, "onFitTestCallback, TEST_COMPLETE, para1 = " + para1 + ", para2 = " + para2 + ", mIsTesting = " + mIsTesting);
                    // Results count only while the testing screen is up; dealTestResult switches
                    // to TEST_RESULT, which clears mIsTesting, so a repeated result is not applied
                    // twice.
                    if (mIsTesting) {
                        dealTestResult(para1, para2);
                    }
                    break;
                case 3:
                    VOSManager.d(TAG, "onFitTestCallback, TESTING, para1 = " + para1 + ", mIsTesting = " + mIsTesting);
                    // A TESTING reply that comes while a test already runs would otherwise call
                    // setShowOrHide(TESTING) again and send a second start command.
                    if (mIsTesting) {
                        VOSManager.d(TAG, "onFitTestCallback, mIsTesting is true");
                        return;
                    }
                    // para1 of 0 opens the testing screen and starts the test, 1 shows a busy
                    // toast, and any other value leaves the screen as it is.
                    if (para1 == 0) {
                        setShowOrHide(TESTING);
                    } else if (para1 == 1) {
                        Toast.makeText(FitTestActivity.this, R.string.vivo_earphone_busy, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 0:
                    VOSManager.d(TAG, "onFitTestCallback, TEST_NONE");
                    mIsTesting = false;
                    break;
                default:
                    VOSManager.d(TAG, "onFitTestCallback, default");
                    break;
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_earphone_fit_test;
    }

    @Override
    protected void bindView() {
        initView();
    }

    @Override
    protected void bindEvent() {
        // The activity cannot work without a device to match profile events against or without the
        // service, so in each of these cases it finishes before registering anything.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        mBluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (mBluetoothDevice == null) {
            finish();
            return;
        }
        if (mService == null) {
            finish();
            return;
        }
        mService.addBluetoothStateChangedCallback(mCallback);
        // customTitle is looked up in initView, so bindView has to have run before this line.
        customTitle.setCallBack(new CustomTitleView.CallBack() {
            @Override
            public void onLeftClick() {
                FitTestActivity.this.finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        initValues();
        setListener();

        // mCurrentStatus is still INTRODUCE from initView here, so the first screen shown is
        // always the introduction.
        setShowOrHide(mCurrentStatus);
    }

    private void showTipDialog() {
        // Any open copy is dismissed first so repeated disconnect events leave only one dialog on
        // screen.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.vivo_fit_test_stop))
                .setMessage(getString(R.string.vivo_fit_test_stop_desc, TwsDisplayController.getDeviceName(mBluetoothDevice, mCachedName)));
        builder.setPositiveButton(getString(R.string.vivo_known), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
                // Acknowledging only stops and rewinds a running test; on any other screen the
                // dialog just closes and the screen stays.
                if (mCurrentStatus == TESTING) {
                    if (mService != null) {
                        // 0 stops the fit test
                        mService.setFitTest(0);
                    }
                    setShowOrHide(START_TEST);
                }
            }
        });
        mAlertDialog = builder.create();
        // Outside taps do not close the dialog, so the user has to press the button, and during a
        // test that sends the stop.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
    }

    private void setListener() {
        if (mService != null) {
            mService.setFitTestListener(mFitTestListener);
        }
    }

    private void initValues() {
        // The colour and text resource IDs below are handed to EarPhoneView.setColor in
        // dealTestResult: green with one tip for a result of 0, yellow with another for any other
        // result.
        isReady = true;
        isVisibleVideo = false;
        mBgYellow = R.drawable.ic_earphone_yellow;
        mBgGreen = R.drawable.ic_earphone_green;
        mTextYellow = R.color.vivo_earphone_color_yellow;
        mTextGreen = R.color.vivo_earphone_color_green;
        mFitTestGood = R.string.vivo_earphone_tips_two;
        mFitTestBad = R.string.vivo_earphone_tips_one;
    }

    private void initView() {
        // initView sets the starting screen before bindEvent reads it.
        mCurrentStatus = INTRODUCE;
        mTitleView = (TextView) findViewById(R.id.fit_test_title);
        mTestResultView = (TextView) findViewById(R.id.test_result_textview);
        mIntroduceButton = (Button) findViewById(R.id.fit_test_button);
        mIntroduceButton.setOnClickListener(mOnClickListener);

        mStartTestButton = (Button) findViewById(R.id.start_test_button);
        mStartTestButton.setOnClickListener(mOnClickListener);

        mVideoView = (VideoView) findViewById(R.id.wear_earphone_video);
        // An android.resource URI made of the package name and the raw resource ID, so the video
        // plays straight from the APK.
        String videoPath = "android.resource://" + getPackageName() + "/" + VIDEOID;
        mVideoView.setVideoPath(videoPath);
        mVideoView.setBackgroundResource(COVERID);
        mVideoView.setOnPreparedListener(mOnPreparedListener);

        // isVisibleVideo is still false at this point, so this pauses the player rather than
        // starting it.
        setVideoPlay();

        mTestingButton = (Button) findViewById(R.id.testing_button);

        mTestResultButton = (Button) findViewById(R.id.test_result_button);
        mTestResultButton.setOnClickListener(mOnClickListener);

        mIntroduceLayout = (RelativeLayout) findViewById(R.id.introduce_fit_test);
        mStartTestLayout = (RelativeLayout) findViewById(R.id.start_the_test_layout);
        mTestingLayout = (RelativeLayout) findViewById(R.id.testing_layout);
        mTestResultLayout = (RelativeLayout) findViewById(R.id.test_result_layout);

        mLeftEarPhone = (EarPhoneView) findViewById(R.id.left_ear_view);
        mRightEarPhone = (EarPhoneView) findViewById(R.id.right_ear_view);
        mLeftEarPhone.setEarText(LEFT, R.string.vivo_left_ear);
        mRightEarPhone.setEarText(RIGHT, R.string.vivo_right_ear);

        customTitle = (CustomTitleView) findViewById(R.id.custom_title);
    }

    /**
     * Every switch first clears isVisibleVideo and mIsTesting, then only START_TEST turns the
     * video on and only TESTING marks a test as running.
     */
    private void setShowOrHide(int showflag) {
        VOSManager.d(TAG, "setShowOrHide, status = " + showflag);
        mCurrentStatus = showflag;
        isVisibleVideo = false;
        mIsTesting = false;
        switch (showflag) {
            case INTRODUCE:
                mTitleView.setText(R.string.vivo_fit_test_earphone);
                mIntroduceLayout.setVisibility(View.VISIBLE);
                mStartTestLayout.setVisibility(View.GONE);
                mTestingLayout.setVisibility(View.GONE);
                mTestResultLayout.setVisibility(View.GONE);
                setVideoPlay();
                break;
            case START_TEST:
                isVisibleVideo = true;
                mTitleView.setText(R.string.vivo_wear_earphone);
                mIntroduceLayout.setVisibility(View.GONE);
                mStartTestLayout.setVisibility(View.VISIBLE);
                mTestingLayout.setVisibility(View.GONE);
                mTestResultLayout.setVisibility(View.GONE);
                setVideoPlay();
                break;
            case TESTING:
                // The flag is set before doTest so that the service's result callback, which
                // checks mIsTesting, is accepted.
                mIsTesting = true;
                mTitleView.setText(R.string.vivo_not_take_off_earphone);
                mIntroduceLayout.setVisibility(View.GONE);
                mStartTestLayout.setVisibility(View.GONE);
                mTestingLayout.setVisibility(View.VISIBLE);
                mTestingButton.setClickable(false);
                mTestingButton.setEnabled(false);
                mTestResultLayout.setVisibility(View.GONE);
                setVideoPlay();
                doTest();
                break;
            case TEST_RESULT:
                mTitleView.setText(R.string.vivo_test_result);
                mIntroduceLayout.setVisibility(View.GONE);
                mStartTestLayout.setVisibility(View.GONE);
                mTestingLayout.setVisibility(View.GONE);
                mTestResultLayout.setVisibility(View.VISIBLE);
                setVideoPlay();
                break;
            default:
                VOSManager.d(TAG, "setShowOrHide,default");
                break;
        }
    }

    private void doTest() {
        if (mService != null) {
            // 1 starts the fit test
            mService.setFitTest(1);
        }
    }

    private void dealTestResult(int leftResult, int rightResult) {
        // y records which ears failed: 1 for the left, 2 for the right. Example: left 0 and right
        // 4 give 0 + 2 = 2, the right-ear message; both non-zero give 3.
        int y = 0;
        if (leftResult == 0) {
            mLeftEarPhone.setColor(mBgGreen, mTextGreen, mFitTestGood);
            y = 0;
        } else {
            mLeftEarPhone.setColor(mBgYellow, mTextYellow, mFitTestBad);
            y = 1;
        }
        if (rightResult == 0) {
            mRightEarPhone.setColor(mBgGreen, mTextGreen, mFitTestGood);
        } else {
            mRightEarPhone.setColor(mBgYellow, mTextYellow, mFitTestBad);
            y += 2;
        }
        // Switching screens first clears mIsTesting and then the result text is written for the
        // new screen.
        setShowOrHide(TEST_RESULT);
        showResultView(y);
    }

    private void showResultView(int status) {
        VOSManager.d(TAG, "showResultView, flag = " + status);
        // Values outside 0 to 3 cannot come from dealTestResult, and they would leave the previous
        // text in place.
        switch (status) {
            case 0:
                mTestResultView.setText(R.string.vivo_test_result_one);
                break;
            case 1:
                mTestResultView.setText(getString(R.string.vivo_test_result_one_bad, getString(R.string.vivo_left_ear)));
                break;
            case 2:
                mTestResultView.setText(getString(R.string.vivo_test_result_one_bad, getString(R.string.vivo_right_ear)));
                break;
            case 3:
                mTestResultView.setText(R.string.vivo_test_result_both_bad);
                break;
            default:
                break;
        }
    }

    /**
     * The time is saved even when a click is rejected, so taps less than 500 ms apart keep being
     * rejected. Math.abs also catches a clock set backwards.
     */
    private boolean isFastClick() {
        long nowTime = System.currentTimeMillis();
        if (Math.abs(nowTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
            lastClickTime = nowTime;
            return true;
        }
        lastClickTime = nowTime;
        return false;
    }

    private void doCheck() {
        if (isFastClick()) {
            VOSManager.d(TAG, "doCheck, isFastClick");
            return;
        }
        if (mService == null) {
            VOSManager.d(TAG, "doCheck, mService is null");
            return;
        }
        // When the wear monitor setting is 1, the wear status and the two-earbud flag decide the
        // branch; otherwise only the current ear status does. Each path either shows the wear-both
        // toast or queries.
        int monitor = mService.getWearMonitorConf();
        VOSManager.d(TAG, "doCheck, wearMonitor = " + monitor);
        if (monitor == 1) {
            boolean hasBuds = mService.hasTwoEarbuds();
            int status = mService.getWearStatusConf();
            VOSManager.d(TAG, "doCheck, wearStatus = " + status + ", hasTwoEarbud = " + hasBuds);
            // Status 3 always goes on to query; otherwise having two earbuds, or status 0, stops
            // with the wear-both toast.
            if (status == 3) {
                queryStatus();
            } else {
                if (hasBuds || status == 0) {
                    Toast.makeText(FitTestActivity.this, R.string.vivo_wear_earphone_both, Toast.LENGTH_SHORT).show();
                } else {
                    queryStatus();
                }
            }
        } else {
            int status = mService.getCurrentEarStatus();
            VOSManager.d(TAG, "doCheck, earStatus = " + status);
            if (status == 2) {
                Toast.makeText(FitTestActivity.this, R.string.vivo_wear_earphone_both, Toast.LENGTH_SHORT).show();
            } else {
                queryStatus();
            }
        }
    }

    /**
     * Only asks the service; the screen changes later in mFitTestListener, when the service's
     * reply arrives.
     */
    private void queryStatus() {
        if (mService != null) {
            mService.queryFitTestStatus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isReady stops onResume from touching the video after teardown.
        isReady = false;
        isVisibleVideo = false;
        mIsTesting = false;
        if (mService != null) {
            // The stop command goes out on every destroy, whether or not a test was running, and
            // then both callbacks are unregistered.
            mService.setFitTest(0);
            mService.setFitTestListener(null);
            mService.removeBluetoothStateChangedCallback(mCallback);
        }
        if (mVideoView != null) {
            mVideoView.suspend();
        }
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the START_TEST screen plays video. The cover comes back while paused; onResume
        // clears it when the surface kept its frames, else the info listener does when rendering
        // restarts.
        if (isVisibleVideo) {
            mVideoView.pause();
            mVideoView.setBackgroundResource(COVERID);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isReady) {
            setVideoPlay();
            // The surface kept its frames, so no new rendering-start event will clear the cover.
            if (isVisibleVideo && mVideoView.getHolder().getSurface().isValid()) {
                mVideoView.setBackgroundResource(0);
                mVideoView.setBackgroundColor(0);
            }
        }
    }

    /**
     * Plays only when isVisibleVideo is set, which is only on START_TEST; every other screen
     * pauses the same VideoView.
     */
    private void setVideoPlay() {
        if (mVideoView == null) {
            VOSManager.d(TAG, "setVideoPlay, mVideoView is null");
            return;
        }
        if (isVisibleVideo) {
            mVideoView.start();
        } else {
            mVideoView.pause();
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fit_test_button:
                    setShowOrHide(START_TEST);
                    break;
                // The start and result buttons both go through doCheck, so pressing the result
                // button runs the wear check and a new test again.
                case R.id.start_test_button:
                    doCheck();
                    break;
                case R.id.test_result_button:
                    doCheck();
                    break;
                default:
                    break;
            }
        }
    };

}
