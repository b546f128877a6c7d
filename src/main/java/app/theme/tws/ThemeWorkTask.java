/*
 * A single Runnable type carries several unrelated jobs, picked by kind, with target, modelId and
 * value as their inputs. One job deletes a downloaded theme's record and cache folders and reports
 * the result to a Consumer2. Another checks that a ringtone file exists, hashes it and sends it
 * through an EarphoneRepository. A third stores a scroll offset in a TouchOperationActivity, and
 * the rest update the mode and spatial mode of a ZendeDexPresenter and its fragment. The
 * three-argument constructor always builds kind 0.
 */
package app.theme.tws;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.preference.LogJoiner;

import com.torviria.widget.button.VButton;
import com.vivo.tws.touch.TouchOperationActivity;
import com.vivo.tws.quickstart.QuickStartHelper;

import pool.Consumer2;

import app.database.EarphoneRepository;
import app.jovi.FileUtils2;
import behavior.OffsetHelper;
import app.zendedex.ZendeDexPresenter;
import app.spatial.ZendeDexFragment;

import logging.LogHelper;

import logutil.TwsLogUtils;

import toolbar.MessageBuilder;

import java.io.File;

/**
 * Kind selects both the job and the target type: 0 Consumer2, 1 EarphoneRepository, 2
 * OffsetHelper, 3 VButton, and anything else ZendeDexPresenter. Kind also sets what modelId
 * and value mean.
 */
public final class ThemeWorkTask implements Runnable {
    // selects which task this runnable performs
    public final int kind;
    /**
     * run casts this to the type its kind expects, so an object of another type fails with
     * ClassCastException.
     */
    public final Object target;
    /**
     * Kind 0 uses it as the theme resource id, kind 1 as the second ringtone-path argument, kind 2
     * as the last position (0 touch, 2 slide), and other kinds as the spatial mode.
     */
    public final int value;
    /**
     * Kind 0 uses it as the model id, kind 1 as the first ringtone-path argument and the id sent
     * with the command, kind 2 as the tab passed to recordScrollForTab, and other kinds as the
     * target mode.
     */
    public final int modelId;

    public ThemeWorkTask(int modelId, int value, Consumer2 object) {
        this.kind = 0;
        this.modelId = modelId;
        this.value = value;
        this.target = object;
    }

    @Override
    public final void run() {
        int i = this.kind;
        int i2 = this.value;
        int i3 = this.modelId;
        Object obj = this.target;
        switch (i) {
            case 0:
                Consumer2 consumer = (Consumer2) obj;
                // The model id is widened to long for deleteThemeInfo.
                long modelIdLong = i3;
                try {
                    QuickStartHelper.deleteThemeInfo(i2, modelIdLong);
                    String cacheRoot = android.support.v4.media.session.EarbudHelpers.filesThemeFolder;
                    String separator = File.separator;
                    // Three folders are removed: files root/model, files root/res/model and cache
                    // root/res/model; for example resId 12 and model 5 gives .../5, plus .../12/5
                    // under both roots.
                    String modelCacheDir = cacheRoot + separator + i3;
                    String themeCacheDir = android.support.v4.media.session.EarbudHelpers.filesThemeFolder + separator + i2 + separator + i3;
                    String themeExtraDir = android.support.v4.media.session.EarbudHelpers.cacheThemeFolder + separator + i2 + separator + i3;
                    ThemeDataUtils.deleteDirectory(new File(modelCacheDir));
                    ThemeDataUtils.deleteDirectory(new File(themeCacheDir));
                    ThemeDataUtils.deleteDirectory(new File(themeExtraDir));
                    // TRUE is reported only after the record and all three folders are deleted
                    // without throwing, and any exception reports FALSE instead.
                    consumer.accept(Boolean.TRUE);
                    return;
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("PersonalizedThemeDataUtils", "deleteThemeCache, e: ", e);
                    consumer.accept(Boolean.FALSE);
                    return;
                }
            case 1:
                EarphoneRepository earphoneRepository = (EarphoneRepository) obj;
                // getClass() here and below is used only to throw NullPointerException early when
                // the target is null.
                earphoneRepository.getClass();
                File file = new File(EarphoneRepository.getRingtonePath(i3, i2));
                // A missing file reports failure with code -1 and resets the repository before any
                // data is sent.
                if (!file.exists()) {
                    TwsLogUtils.logError("ApplyToneHelper", "requestApplyTone, File does not exist!");
                    earphoneRepository.sendApplyFailed(i3, -1, "tone file does not exist!");
                    earphoneRepository.reset();
                    return;
                }
                // The SHA-256 digest is stored with the file length and also sent as the command
                // payload.
                byte[] computeSha256 = FileUtils2.computeSha256(file);
                earphoneRepository.setApplyToneData(file.length(), computeSha256, i3, i2);
                earphoneRepository.sendCommand(i3, computeSha256);
                return;
            case 2:
                TouchOperationActivity touchOperationActivity = (TouchOperationActivity) ((OffsetHelper) obj).target;
                float scrollY = touchOperationActivity.getScrollY();
                int i5 = TouchOperationActivity.DEFAULT_POSITION;
                touchOperationActivity.recordScrollForTab(i3);
                // Value 0 stores the current scroll in touchScrollY and value 2 in slideScrollY;
                // any other value stores nothing but is still logged.
                if (i2 != 0) {
                    if (i2 == 2) {
                        touchOperationActivity.slideScrollY = scrollY;
                    }
                } else {
                    touchOperationActivity.touchScrollY = scrollY;
                }
                TwsLogUtils.logDebug("TouchOperationActivity", MessageBuilder.start(i2, "amendLastTabScrollTop: lastPosition=", ", mTouchScrollY=").append(touchOperationActivity.touchScrollY).append(",mSlideScrollY=").append(touchOperationActivity.slideScrollY).toString());
                return;
            default:
                ZendeDexPresenter zendeDexPresenter = (ZendeDexPresenter) obj;
                zendeDexPresenter.getClass();
                StringBuilder builder = new StringBuilder("updateMode, mode: ");
                builder.append(i3);
                builder.append(", mCurrentMode: ");
                androidx.activity.StringConcatHelpers.D(builder, zendeDexPresenter.mZendeDexMode, " , spatialMode: ", i2, " , mCurrentSpatialMode: ");
                LogHelper.appendAndLog(builder, zendeDexPresenter.mSpatialMode, "ZendeDexPresenter");
                Object obj2 = zendeDexPresenter.receiver;
                // Without a fragment nothing changes, not even zendeDex.
                if (obj2 == null) {
                    TwsLogUtils.logError("ZendeDexPresenter", "updateMode ==> view is null");
                    return;
                }
                // The spatial mode is applied before the same-mode check, so it changes even when
                // the mode itself is unchanged.
                if (zendeDexPresenter.mSpatialMode != i2) {
                    zendeDexPresenter.mSpatialMode = i2;
                    ZendeDexFragment zendeDexFragment = (ZendeDexFragment) obj2;
                    LogJoiner.n(MessageBuilder.start(i2, "updateSpatialMode, spatialMode = ", ", mCurrentSpatialMode = "), zendeDexFragment.mSpatialMode, "ZendeDexFragment");
                    // The fragment keeps its own copy of the spatial mode and redraws the
                    // selection only when that copy differs.
                    if (i2 != zendeDexFragment.mSpatialMode) {
                        zendeDexFragment.mSpatialMode = i2;
                        zendeDexFragment.updateSelectedStates();
                    }
                }
                if (zendeDexPresenter.mZendeDexMode == i3) {
                    TwsLogUtils.logDebug("ZendeDexPresenter", "updateMode ==> same mode");
                    return;
                }
                ZendeDexFragment zendeDexFragment2 = (ZendeDexFragment) zendeDexPresenter.receiver;
                zendeDexFragment2.getClass();
                LogJoiner.n(new StringBuilder("updateView, currentMode = ").append(i3).append(", mCurrentMode = "), zendeDexFragment2.mCurrentMode, "ZendeDexFragment");
                // Modes 0, 1 and 2 pick tabMode0, tabMode1 and tabMode2, and any other mode passes
                // null to handleButtonTouch.
                if (i3 != zendeDexFragment2.mCurrentMode) {
                    zendeDexFragment2.handleButtonTouch(1, i3 != 0 ? i3 != 1 ? i3 != 2 ? null : zendeDexFragment2.tabMode2 : zendeDexFragment2.tabMode1 : zendeDexFragment2.tabMode0);
                }
                LifecycleOwner lifecycleOwner = zendeDexPresenter.mLifecycleOwner;
                // Playback is updated only while RESUMED. In any other state zendeDex is still
                // recorded below, so a repeat of this mode later counts as unchanged and playback
                // is not updated.
                if (lifecycleOwner != null) {
                    Lifecycle.State state = lifecycleOwner.getLifecycle().getCurrentState();
                    if (state == Lifecycle.State.RESUMED) {
                        zendeDexPresenter.updatePlayback(i3);
                    } else {
                        TwsLogUtils.logDebug("ZendeDexPresenter", "updateMode ==> lifecycle state: " + state);
                    }
                }
                zendeDexPresenter.mZendeDexMode = i3;
                return;
        }
    }

    /**
     * The arguments come in the order modelId, value, target, kind, which differs from the field
     * order.
     */
    public ThemeWorkTask(int modelId, int value, Object object, int kind) {
        this.kind = kind;
        this.target = object;
        this.modelId = modelId;
        this.value = value;
    }
}
