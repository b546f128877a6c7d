/*
 * A dialog that plays a video from the app's raw resources in a loop, with a title and either one
 * center button or a row of left and right buttons. onCreate looks up the views and starts loading
 * the video, then wires the buttons to a single OnDialogClickListener. Playback starts once the
 * video is prepared and restarts on completion. It pauses on dismiss, and errors stop it. The host
 * is expected to forward its own lifecycle to onResume, onPause and onDestroy.
 */
package com.vivo.weldezo.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.weldezo.R;
import com.vivo.weldezo.TwsApplication;

public class VideoDialog extends BaseDialog {

    private static final String TAG = "VideoDialog";
    private TextView mTitleTextView;
    private LinearLayout mButtonLayout;
    private Button mCenterButton, mLeftButton, mRightButton;
    private CustomVideoView mVideoView;
    private OnDialogClickListener listener;
    public VideoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters because initEvent attaches listeners to buttons and to the video view
        // that initView has just assigned.
        initView();
        initEvent();
    }

    @Override
    protected void initView() {
        mTitleTextView = findViewById(R.id.title_textView);
        mVideoView = findViewById(R.id.videoView);
        TextView mMessageTextView = findViewById(R.id.message_textView);
        mButtonLayout = findViewById(R.id.button_layout);
        mCenterButton = findViewById(R.id.center_button);
        mLeftButton = findViewById(R.id.left_button);
        mRightButton = findViewById(R.id.right_button);

        // By default the video, title and center button are shown and the message text is hidden.
        // setButtonLayoutVisible or setCenterButtonVisible can change the button arrangement
        // afterwards.
        mVideoView.setVisibility(View.VISIBLE);
        mCenterButton.setVisibility(View.VISIBLE);
        mTitleTextView.setVisibility(View.VISIBLE);
        mMessageTextView.setVisibility(View.GONE);

        setupVideoView();
    }

    public void setDialogTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void setCenterButtonText(String title) {
        mCenterButton.setText(title);
    }

    public void setLeftButtonText(String title) {
        mLeftButton.setText(title);
    }

    public void setRightButtonText(String title) {
        mRightButton.setText(title);
    }

    /**
     * This and setCenterButtonVisible are opposites: exactly one of the center button and the
     * two-button row is left visible.
     */
    public void setButtonLayoutVisible() {
        mButtonLayout.setVisibility(View.VISIBLE);
        mCenterButton.setVisibility(View.GONE);
    }

    public void setCenterButtonVisible() {
        mCenterButton.setVisibility(View.VISIBLE);
        mButtonLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        mCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCenterClick();
                }
            }
        });

        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });

        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });

        // Dismissing only pauses playback, so a later resume can continue from the same player.
        // The full stop happens in onDestroy.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mVideoView != null && mVideoView.canPause()) {
                    mVideoView.pause();
                }
            }
        });
    }

    private void setupVideoView() {
        // Starting in onPrepared means playback begins as soon as the video loads, with no user
        // action.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.start();
            }
        });

        // Restarting on completion makes the video loop for as long as the dialog lives.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mVideoView.start();
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Returning true marks the error as handled. VideoView then shows no error alert of
            // its own, and the completion listener does not restart playback.
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                try {
                    mVideoView.stopPlayback();
                } catch (Exception e) {
                    VOSManager.e(TAG, "stopPlayback error", e);
                }
                return true;
            }
        });

        try {
            // The URI combines the app's package name with a fixed raw path. If parsing or setting
            // the URI throws, the error is logged and the view is left without a video.
            Uri uri = Uri.parse("android.resource://"
                    + TwsApplication.getAppInstance().getPackageName() + "/raw/2131623946");
            mVideoView.setVideoURI(uri);
        } catch (Exception e) {
            VOSManager.e(TAG, "setVideoURI error", e);
        }
    }

    /**
     * Despite its name, this registers the one listener used by the center, left and right
     * buttons.
     */
    public void setOnCenterClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * Resume is requested only when nothing is playing, so calling this during playback leaves it
     * untouched.
     */
    public void onResume() {
        if (mVideoView != null && !mVideoView.isPlaying()) {
            mVideoView.resume();
        }
    }

    public void onPause() {
        if (mVideoView != null && mVideoView.canPause()) {
            mVideoView.pause();
        }
    }

    public void onDestroy() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    public interface OnDialogClickListener {
        /**
         * 按钮点击回调
         */
        void onCenterClick();
        void onLeftClick();
        void onRightClick();
    }
}
