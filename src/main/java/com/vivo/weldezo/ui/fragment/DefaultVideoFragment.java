/*
 * Shows one swipe page that either loops a raw video resource or shows a still image, with a title
 * and a description, all picked by resource ids passed to newInstance. onCreate reads the ids from
 * the arguments and onCreateView picks a layout from them. onViewCreated binds the views, sets up
 * playback and sets isReady. onResume, onPause and setUserVisibleHint then start or pause the
 * video; isReady keeps the resume and visibility paths from touching the video view before it
 * exists. The cover drawable is the video view's background until the first frame renders, and
 * onPause puts it back.
 */
package com.vivo.weldezo.ui.fragment;

import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.vivo.weldezo.R;

/**
 * 侧滑部分的公用视频播放模块，展示的内容均通过参数设置
 */
public class DefaultVideoFragment extends Fragment {

    private static final String TAG = "DefaultVideoFragment";

    // 视频ID
    private int mVideoId;
    // 视频封面ID
    private int mCoverId;
    // 视频标题ID
    private int mTitleId;
    // 视频描述信息ID
    private int mDescriptionId;
    /**
     * Only one of mVideoView and imageView is visible; onViewCreated picks between them by whether
     * mVideoId is zero.
     */
    private VideoView mVideoView;
    private TextView mTitleView;
    private TextView mDescriptionView;
    private ImageView imageView;
    /**
     * Holds the resolved title string once onViewCreated has run, and stays empty until then.
     */
    String titleName = "";
    private boolean isANC;
    /**
     * Set in onViewCreated and cleared in onDestroy, so onResume and setUserVisibleHint only call
     * the video view while it has been looked up.
     */
    private boolean isReady = false; //is view create finish

    // 需要四种Key：视频ID，封面ID，标题ID，描述ID
    private static final String VIDEO_ID = "video_id";
    private static final String COVER_ID = "cover_id";
    private static final String TITLE_ID = "title_id";
    private static final String DESCRIPTION_ID = "description_id";

    /**
     * Packs the four ids into the arguments bundle, which the framework restores when it recreates
     * the fragment. Pass videoId 0 to show only the cover image.
     */
    public static DefaultVideoFragment newInstance(int videoId, int coverId, int titleId, int descriptionId) {
        DefaultVideoFragment fragment = new DefaultVideoFragment();
        Bundle args = new Bundle();
        args.putInt(VIDEO_ID, videoId);
        args.putInt(COVER_ID, coverId);
        args.putInt(TITLE_ID, titleId);
        args.putInt(DESCRIPTION_ID, descriptionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every id stays 0, which selects the image-only path in onViewCreated.
        if (getArguments() != null) {
            mVideoId = getArguments().getInt(VIDEO_ID);
            mCoverId = getArguments().getInt(COVER_ID);
            mTitleId = getArguments().getInt(TITLE_ID);
            mDescriptionId = getArguments().getInt(DESCRIPTION_ID);
            // Only this one video id sets isANC, which switches onCreateView to the alternate
            // layout.
            if (mVideoId == R.raw.ear_nosie_control_twsdpd2039_moment) {
                isANC = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (isANC) {
            return inflater.inflate(R.layout.fragment_video_anc, container, false);
        }
        return inflater.inflate(R.layout.fragment_video_default, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //视频播放
        mVideoView = view.findViewById(R.id.swiper_video);
        imageView = view.findViewById(R.id.swiper_img);

        mVideoView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        // A video id of 0 means image-only: the cover id is used as the image and the video view
        // is hidden.
        if (mVideoId == 0) {
            imageView.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
            imageView.setImageResource(mCoverId);
        } else {
            imageView.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            // An android.resource URI with the package name and the numeric raw id lets VideoView
            // open the bundled file.
            String uri = "android.resource://" + getActivity().getPackageName() + "/" + mVideoId;
            mVideoView.setVideoPath(uri);
            // The cover stays visible as the background until the rendering-start event below
            // clears it.
            mVideoView.setBackgroundResource(mCoverId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and above, AUDIOFOCUS_NONE makes playback start without requesting
                // audio focus.
                mVideoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
            }
            mVideoView.setOnPreparedListener(mp -> {
                // 播放重复
                mp.setLooping(true);
                mp.setOnInfoListener((mp1, what, extra) -> {
                    //视频开始渲染后去掉封面背景
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        // video started;
                        mVideoView.setBackgroundResource(0);
                        mVideoView.setBackgroundColor(0);
                    }
                    // Returning true reports every info event as handled.
                    return true;
                });
            });
        }

        isReady = true;

        //标题及描述信息
        mTitleView = view.findViewById(R.id.swiper_title);
        mTitleView.setText(mTitleId);
        // Resolves the same string the title view shows, so titleName matches the displayed text.
        titleName = getActivity().getResources().getString(mTitleId);
        mDescriptionView = view.findViewById(R.id.swiper_description);
        mDescriptionView.setText(mDescriptionId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Prevents a later visibility change from starting playback on a destroyed view.
        isReady = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        //视频停止播放
        mVideoView.pause();
        mVideoView.setBackgroundResource(mCoverId);
    }

    @Override
    public void onResume() {
        super.onResume();
        //视频开始播放
        if (isReady) {
            mVideoView.start();
            // The surface kept its frames, so no new rendering-start event will clear the cover.
            if (mVideoView.getHolder().getSurface().isValid()) {
                mVideoView.setBackgroundResource(0);
                mVideoView.setBackgroundColor(0);
            }

            //不可见，应该停止播放
            if (!getUserVisibleHint()) {
                mVideoView.pause();
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before the view exists; isReady skips that call, and onResume applies
        // the stored hint later.
        super.setUserVisibleHint(isVisibleToUser);
        //视频播放的判断标准
        if (isReady) {
            if (isVisibleToUser) {
                mVideoView.start();
            } else {
                //不可见，应该停止播放
                mVideoView.pause();
            }
        }
    }

}
