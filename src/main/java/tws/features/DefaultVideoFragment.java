/*
 * A fragment that plays a raw-resource video with a cover image, a title and a description, whose
 * resource ids arrive as fragment arguments. onCreate reads the ids and turns on ancMode for one
 * particular video, and ancMode selects a different layout in onCreateView. onViewCreated then
 * sets up the video source, the cover, the listeners and the description text. Later lifecycle
 * callbacks switch between cover and video: onStop shows the cover and pauses, onResume shows the
 * video and restarts it, and onDestroy suspends it and blocks further restarts through
 * resumePlayback.
 */
package tws.features;

import app.compat.TypefaceUtils;
import app.compat.ViewUtils;
import app.scroll.SpringEffectHelper;
import app.touch.ErrorListener;
import app.touch.PreparedListener;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.LogJoiner;

import com.vivo.tws.feature.WeldeZoSwiperActivity;
import com.vivo.ui.base.widget.TwsBaseActivity;
import com.vivo.ui.base.widget.TwsTitleView;

import logutil.TwsLogUtils;

public class DefaultVideoFragment extends Fragment {
    /**
     * This drawable id is used both as the video view's background and as the image in coverView.
     */
    public int coverId;
    public ImageView coverView;
    public int descriptionId;
    public TextView descriptionView;
    public int titleId;
    public TextView titleView;
    public int videoId;
    public VideoView videoView;
    public boolean ancMode = false;
    /**
     * Set true in onViewCreated and false in onDestroy; onResume calls start only while it is
     * true.
     */
    public boolean resumePlayback = false;

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every id stays 0 and ancMode stays false.
        if (getArguments() != null) {
            this.videoId = getArguments().getInt("video_id");
            this.coverId = getArguments().getInt("cover_id");
            this.titleId = getArguments().getInt("title_id");
            this.descriptionId = getArguments().getInt("description_id");
            // Only the anc_mode video switches on ancMode, which picks the ANC layout and its
            // LinearLayout root.
            if (this.videoId == R.raw.anc_mode) {
                this.ancMode = true;
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        LogJoiner.w(new StringBuilder("onCreateView ;isANC: "), this.ancMode, "DefaultVideoFragment");
        if (this.ancMode) {
            rootView = inflater.inflate(R.layout.vivo_tws_fragment_default_video_anc, container, false);
            LinearLayout twsDetailFragmentLayout = (LinearLayout) rootView.findViewById(R.id.tws_detail_fragment_layout);
            // Only the top padding is replaced, by the toolbar height, so content starts below the
            // title bar; the left, right and bottom padding from the layout are kept.
            twsDetailFragmentLayout.setPadding(twsDetailFragmentLayout.getPaddingLeft(), TwsTitleView.toolbarMeasureHeight, twsDetailFragmentLayout.getPaddingRight(), twsDetailFragmentLayout.getPaddingBottom());
        } else {
            rootView = inflater.inflate(R.layout.vivo_tws_fragment_default_video, container, false);
            RelativeLayout twsVideoFragmentLayout = (RelativeLayout) rootView.findViewById(R.id.tws_video_fragment_layout);
            twsVideoFragmentLayout.setPadding(twsVideoFragmentLayout.getPaddingLeft(), TwsTitleView.toolbarMeasureHeight, twsVideoFragmentLayout.getPaddingRight(), twsVideoFragmentLayout.getPaddingBottom());
        }
        SpringEffectHelper.setSpringEffectOnView(requireContext(), true, rootView);
        FragmentActivity curAty = getActivity();
        // Hands the layout's scroll view to the host when it is a TwsBaseActivity; any other host
        // skips this.
        if (curAty instanceof TwsBaseActivity) {
            ((TwsBaseActivity) curAty).setScrollViewByChild(null, (ScrollView) rootView.findViewById(R.id.scrollview_video));
        }
        this.videoView = (VideoView) rootView.findViewById(R.id.video_view);
        this.titleView = (TextView) rootView.findViewById(R.id.title);
        // Accessibility order: the title is read before the video view, and the swiper's nav
        // button, when present, after the title.
        this.titleView.setAccessibilityTraversalBefore(R.id.video_view);
        FragmentActivity aty2 = getActivity();
        if (aty2 instanceof WeldeZoSwiperActivity) {
            View navButton = ((WeldeZoSwiperActivity) aty2).navButton;
            if (navButton != null) {
                navButton.setAccessibilityTraversalAfter(R.id.title);
            }
        }
        // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so accessibility services skip the video view
        // itself.
        this.videoView.setImportantForAccessibility(2);
        return rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.coverView = (ImageView) view.findViewById(R.id.video_cover_view);
        // -2 is PixelFormat.TRANSPARENT, which gives the video surface a pixel format with
        // transparency.
        this.videoView.getHolder().setFormat(-2);
        String videoPath = "android.resource://" + getActivity().getPackageName() + "/" + this.videoId;
        this.videoView.setVideoPath(videoPath);
        this.videoView.setBackgroundResource(this.coverId);
        this.coverView.setImageResource(this.coverId);
        // 0 is AudioManager.AUDIOFOCUS_NONE, so starting the video does not request audio focus.
        this.videoView.setAudioFocusRequest(0);
        this.videoView.setOnPreparedListener(new PreparedListener(this, 1));
        this.videoView.setOnErrorListener(new ErrorListener(this, 1));
        // From here on, onResume may start playback.
        this.resumePlayback = true;
        this.titleView.setText(this.titleId);
        getActivity().getResources().getString(this.titleId);
        this.descriptionView = (TextView) view.findViewById(R.id.description);
        // This description is a format string filled with the auto-delay button label; if that
        // fails, the failure is logged and the layout's default text stays.
        if (this.descriptionId == R.string.tws_support_traffic_mode_read_description) {
            try {
                this.descriptionView.setText(getResources().getString(this.descriptionId, new Object[]{getString(R.string.tws_level_delay_button_auto)}));
            } catch (Exception e) {
                TwsLogUtils.logWarningWithThrowable("DefaultVideoFragment", "onViewCreated: ", e);
            }
        } else if (this.descriptionId != R.string.tws_game_cube_search_marketing_text) {
            this.descriptionView.setText(this.descriptionId);
        } else {
            // For the GameCube text, the key string is put into the description and both spans
            // cover its first occurrence, from indexOf(key) to indexOf(key)+key.length(). For
            // example, key found at index 10 with length 9 gives the range 10 to 19. If the key is
            // not found, indexOf returns -1, setSpan throws, and the catch logs the error.
            try {
                TwsLogUtils.logInfo("DefaultVideoFragment", "GameCube");
                String key = getString(R.string.tws_game_cube_search);
                String totalString = getString(this.descriptionId, key);
                SpannableString spannableString = new SpannableString(totalString);
                // 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE; the first span makes the key clickable
                // and the second colors it with the default color.
                spannableString.setSpan(new GameCubeClickSpan(this), totalString.indexOf(key), totalString.indexOf(key) + key.length(), 17);
                spannableString.setSpan(new ForegroundColorSpan(ViewUtils.getDefaultColor()), totalString.indexOf(key), totalString.indexOf(key) + key.length(), 17);
                this.descriptionView.setText(spannableString);
            } catch (Exception e2) {
                TwsLogUtils.logWarningWithThrowable("DefaultVideoFragment", "onViewCreated: ", e2);
            }
        }
        this.titleView.setTypeface(TypefaceUtils.getTypeface(75));
        int orientation = getResources().getConfiguration().orientation;
        this.titleView.getLayoutParams();
        this.videoView.getLayoutParams();
        this.coverView.getLayoutParams();
        LinearLayout.LayoutParams descriptionParams = (LinearLayout.LayoutParams) this.descriptionView.getLayoutParams();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStop() {
        super.onStop();
        // 0 is VISIBLE and 4 is INVISIBLE: the cover shows while the video keeps its place in the
        // layout, hidden and paused.
        this.coverView.setVisibility(0);
        this.videoView.setVisibility(4);
        this.videoView.pause();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
        this.resumePlayback = false;
        VideoView videoView = this.videoView;
        // onDestroy can run when no view was ever created, and then videoView is still null.
        if (videoView != null) {
            videoView.suspend();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        this.videoView.setVisibility(0);
        this.videoView.setBackgroundResource(this.coverId);
        try {
            // Acts only when the video is not already playing: resume is always called, and start
            // only while resumePlayback is true. Any exception is logged instead of crashing the
            // fragment.
            if (!this.videoView.isPlaying()) {
                this.videoView.resume();
                if (this.resumePlayback) {
                    this.videoView.start();
                }
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("DefaultVideoFragment", "onResume", e);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        this.titleView.getLayoutParams();
        this.videoView.getLayoutParams();
        this.coverView.getLayoutParams();
        LinearLayout.LayoutParams descriptionParams = (LinearLayout.LayoutParams) this.descriptionView.getLayoutParams();
    }
}
