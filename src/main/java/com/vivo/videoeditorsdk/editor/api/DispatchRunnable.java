/*
 * Runs one of many small deferred actions against a single target object, picked by an integer
 * type code fixed at construction; the target's runtime class must match that code. A switch casts
 * the target and performs the action: Room inserts of earphone configuration rows, view redraws
 * and scroll resets, counter decrements that fire a completion or callback at zero, download
 * resume or cancel, animation restarts and similar UI steps. Type 16 turns a parsed configuration
 * into three entity rows per bean and hands them to a new instance with type 1. That instance runs
 * inside the database's runInTransaction and performs the three inserts. Nothing is returned;
 * results go out through the targets' own callbacks, logs and stored state.
 */
package com.vivo.videoeditorsdk.editor.api;

import app.customtheme.ActivityCallbackAction;
import app.database.schema.TypedDelegate;
import app.bluetooth3.BleScanClient;
import ambientlight.drawable.AmbientLightDrawable;
import app.database.AnimationHost;
import app.database.DbEntityInsertAdapter;
import app.database.EarphoneRepository;
import logutil.TwsLogUtils;
import app.core2.DispatchHolder;
import logformat.LogBuilder;
import earphone.settings.EarphoneSetPreferenceHelper;
import completion.CompletionGate;
import app.ambientlight.BorderHighLightDrawable;
import refcount.RefCounter;
import app.barchart.AbstractBarChartView;
import app.download2.CheckResTask;
import thirdapp.PackageMonitor;
import app.debug.DebugIpcClient;
import service.connection.ServiceConnectionDispatcher;
import app.spatial.AnimationLoadListener;
import app.spatial.ZendeDexFragment;
import ball.shader.BallColorShader;
import app.blescan.DialogSwitchListener;
import theme.ui.NetThemeListFragment;
import app.compat.AnimationUtils2;
import app.compat.SwVideoPlayerController;
import effect.EffectHolder;
import task.AnimationTask;
import app.media.ui.TextureMediaPlayerView;
import app.concurrent.TaskExecutor;
import customtheme.CustomTheme;
import app.theme7.ThemeDetailUseCase;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.SettableLiveData;
import androidx.preference.BasePreference;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomDatabase;

import com.google.gson.Gson;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.database.AppDataBase;
import com.vivo.database.data.DbTwsConfig;
import com.vivo.database.data.DbTwsConfigBitmapData;
import com.vivo.database.data.DbTwsConfigFeatures;
import com.vivo.database.data.DbTwsEarConfig;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.sybenix.nestedScroll.NestedScrollLayout;
import com.vivo.systemlighteffect.meshgradient.v2.TrailStrokeEffect;
import com.vivo.tws.feature.TwsQuickStartActivity;
import com.vivo.tws.settings.temperature.TemDetailActivity;
import com.vivo.tws.theme.StickerThemeCreateActivity;
import com.vivo.tws.theme.sticker.widget.BgColorSelectorView;
import com.vivo.tws.ui.databinding.FragmentNetThemeListBinding;
import com.vivo.ui.base.widget.TwsTitleView;
import com.vivo.ui.base.wrapper.WrapperSwitchPreference;


import java.util.List;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch of run(); values with no case of their own fall through to the default
     * branch.
     */
    public final int type;

    /**
     * The object the chosen branch casts and acts on; its class must fit the type, or the cast in
     * run() throws ClassCastException. Both fields are final, so one instance repeats the same
     * action on the same object each time it runs.
     */
    public final Object target;

    /**
     * Stores the code and target without checking them, so a mismatch between the two only shows
     * up when run() executes.
     */
    public DispatchRunnable(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    /**
     * Executes the action selected by type once per call and returns nothing, so failures surface
     * only as logs, stored failures or exceptions thrown to whoever runs it.
     */
    @Override
    public final void run() {
        // Left null unless case 2 finds a LinearLayoutManager, so the later null check also covers
        // any other layout manager.
        LinearLayoutManager linearLayoutManager = null;
        int which = this.type;
        // Stays null; case 23 passes it as the view to fade when the fragment has no binding.
        LinearLayout linearLayout = null;
        Object obj = this.target;
        switch (which) {
            case 0:
                // Delegates the stop to a VMVideoConverter method, passing the converter as its
                // argument.
                VMVideoConverter.runStopVideoConvert((VMVideoConverter) obj);
                return;
            case 1:
                // Expects the three entities packed by case 16, which are config, bitmap and
                // features, each inserted through its own adapter of the config DAO.
                AnimationHost animationHost = (AnimationHost) obj;
                EarphoneRepository configDao = TypedDelegate.getInstance().getTwsConfigDao();
                DbTwsConfig configEntity = (DbTwsConfig) animationHost.config;
                RoomDatabase configDb = (RoomDatabase) configDao.database;
                // Room's assertion throws if this thread is inside a suspending transaction. When
                // called from case 16, these inserts already run inside runInTransaction, so each
                // begin/end pair nests in that outer transaction.
                configDb.assertNotSuspendingTransaction();
                configDb.beginTransaction();
                // The finally block ends the transaction even if insert throws; the success mark
                // is then skipped, so the work is rolled back and the exception still propagates
                // to the caller.
                try {
                    ((DbEntityInsertAdapter) configDao.state).insert(configEntity);
                    configDb.setTransactionSuccessful();
                } finally {
                    configDb.endTransaction();
                }
                // The DAO is fetched again rather than reused. The bitmap and features inserts
                // repeat the same order: assert, begin, insert, mark successful, end.
                EarphoneRepository bitmapDao = TypedDelegate.getInstance().getTwsConfigDao();
                DbTwsConfigBitmapData bitmapEntity = (DbTwsConfigBitmapData) animationHost.bitmap;
                RoomDatabase bitmapDb = (RoomDatabase) bitmapDao.database;
                bitmapDb.assertNotSuspendingTransaction();
                bitmapDb.beginTransaction();
                try {
                    ((DbEntityInsertAdapter) bitmapDao.surface).insert(bitmapEntity);
                    bitmapDb.setTransactionSuccessful();
                } finally {
                    bitmapDb.endTransaction();
                }
                EarphoneRepository featuresDao = TypedDelegate.getInstance().getTwsConfigDao();
                DbTwsConfigFeatures featuresEntity = (DbTwsConfigFeatures) animationHost.features;
                RoomDatabase featuresDb = (RoomDatabase) featuresDao.database;
                featuresDb.assertNotSuspendingTransaction();
                featuresDb.beginTransaction();
                try {
                    ((DbEntityInsertAdapter) featuresDao.display).insert(featuresEntity);
                    featuresDb.setTransactionSuccessful();
                } finally {
                    featuresDb.endTransaction();
                }
                return;
            case 2:
                TwsQuickStartActivity twsQuickStartActivity = (TwsQuickStartActivity) obj;
                // Top padding equals the measured toolbar height, so the first row starts below
                // the title bar.
                twsQuickStartActivity.getRecyclerView().setPadding(0, TwsTitleView.toolbarMeasureHeight, 0, 0);
                // Scrolling only when the adapter holds items avoids positioning to row 0 of an
                // empty list.
                if (((List) twsQuickStartActivity.getRecyclerViewAdapter().items).size() > 0) {
                    RecyclerView.LayoutManager layoutManager = twsQuickStartActivity.getRecyclerView().getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        linearLayoutManager = (LinearLayoutManager) layoutManager;
                    }
                    if (linearLayoutManager != null) {
                        // Offset 0 places row 0 flush with the top padding set above.
                        linearLayoutManager.scrollToPositionWithOffset(0, 0);
                    }
                }
                // Reports a scroll offset of zero so the activity's scroll-dependent state matches
                // the reset list.
                twsQuickStartActivity.onScrollTopCalculated(0.0f);
                // Links the nested scroll layout found by its resource id to the recycler view;
                // this runs after the reset whether or not the list had items.
                twsQuickStartActivity.setScrollViewByChild((NestedScrollLayout) twsQuickStartActivity.findViewById(2131362817), twsQuickStartActivity.getRecyclerView());
                return;
            case 3:
                VRecyclerView vRecyclerView = (VRecyclerView) obj;
                // Grid indent is switched off before refreshGrid(), so the refresh lays out with
                // the new setting.
                vRecyclerView.setGridIndent(false);
                vRecyclerView.refreshGrid();
                return;
            case 4:
                EarphoneSetPreferenceHelper earphoneSetPreferenceHelper = (EarphoneSetPreferenceHelper) obj;
                WrapperSwitchPreference preference = earphoneSetPreferenceHelper.singleEarAncPreference;
                // Loading starts only for a preference that exists and is visible; otherwise the
                // branch returns without logging anything.
                if (preference != null && preference.isVisible()) {
                    TwsLogUtils.logInfo("EarphoneSetPreferenceHelper", "showSingleEarANCLoading startLoading");
                    earphoneSetPreferenceHelper.singleEarAncPreference.m0();
                    return;
                }
                return;
            case 5:
                CompletionGate completionGate = (CompletionGate) obj;
                // All reads and writes of count, done and failure happen under the gate's lock.
                // The inner synchronized block on the same lock is reentrant, so it does not
                // block.
                synchronized (completionGate.lock) {
                    // When done is already true, the run leaves count untouched, so extra late
                    // runs change nothing.
                    if (!completionGate.done) {
                        // Each run consumes one count. For example, count 2 becomes 1 and the run
                        // returns; the next run makes it 0 and calls complete(). A run that drives
                        // it to -1 stores an IllegalStateException as the failure instead of
                        // throwing it.
                        long remaining = completionGate.count - 1;
                        completionGate.count = remaining;
                        if (remaining <= 0) {
                            if (remaining >= 0) {
                                completionGate.complete();
                                return;
                            }
                            IllegalStateException error = new IllegalStateException();
                            synchronized (completionGate.lock) {
                                completionGate.failure = error;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
            case 6:
                // viewRef yields the view or null, and a null result means nothing is redrawn.
                // postInvalidate posts the redraw request to the view's UI thread, so this may run
                // on any thread.
                View view = (View) ((AmbientLightDrawable) obj).viewRef.get();
                if (view != null) {
                    view.postInvalidate();
                    return;
                }
                return;
            case 7:
                // Same null-guarded redraw as case 6, for the same drawable type.
                View view2 = (View) ((AmbientLightDrawable) obj).viewRef.get();
                if (view2 != null) {
                    view2.postInvalidate();
                    return;
                }
                return;
            case 8:
                DispatchHolder dispatchHolder = (DispatchHolder) obj;
                // Only an entry with a non-empty mac and a model other than -1 is written.
                // Otherwise, the path below logs both values and stores nothing.
                if (!TextUtils.isEmpty(((DbTwsEarConfig) dispatchHolder.primary).mac) && ((DbTwsEarConfig) dispatchHolder.primary).model != -1) {
                    // A fresh Gson serializes the whole entry into the debug log before the write.
                    TwsLogUtils.logDebug("EarphoneConfigHelper", "updateDatabase, earConfig: " + new Gson().toJson((DbTwsEarConfig) dispatchHolder.primary));
                    DbTwsEarConfig dbTwsEarConfig = (DbTwsEarConfig) dispatchHolder.primary;
                    if (dbTwsEarConfig != null) {
                        // Without an initialized database, the write is skipped with a warning
                        // rather than failing.
                        if (!TypedDelegate.getInstance().hasDatabase()) {
                            TwsLogUtils.logWarning("RoomApi", "CONFIG.insertEarConfig: not init");
                            return;
                        }
                        // Any exception from the DAO or the transaction is caught and logged, so a
                        // failed write never escapes this runnable.
                        try {
                            EarphoneRepository earConfigDao = TypedDelegate.getInstance().getTwsConfigDao();
                            RoomDatabase earConfigDb = (RoomDatabase) earConfigDao.database;
                            earConfigDb.assertNotSuspendingTransaction();
                            earConfigDb.beginTransaction();
                            try {
                                ((DbEntityInsertAdapter) earConfigDao.config).insert(dbTwsEarConfig);
                                earConfigDb.setTransactionSuccessful();
                            } finally {
                                earConfigDb.endTransaction();
                            }
                            return;
                        } catch (Exception e) {
                            TwsLogUtils.logErrorWithThrowable("RoomApi", "fail to update ear config.", e);
                            return;
                        }
                    }
                    return;
                }
                // Builds the text with the mac, then hands the builder and model value to
                // LogBuilder together with the helper's tag.
                StringBuilder builder = new StringBuilder("mac: ");
                builder.append(((DbTwsEarConfig) dispatchHolder.primary).mac);
                builder.append(", model: ");
                LogBuilder.appendIntAndLog(builder, ((DbTwsEarConfig) dispatchHolder.primary).model, "EarphoneConfigHelper");
                return;
            case 9:
                // This is the same null-guarded redraw, for an app.ambientlight.AmbientLightDrawable.
                View view3 = (View) ((app.ambientlight.AmbientLightDrawable) obj).viewRef.get();
                if (view3 != null) {
                    view3.postInvalidate();
                    return;
                }
                return;
            case 10:
                // Same null-guarded redraw, for the border highlight drawable.
                View view4 = (View) ((BorderHighLightDrawable) obj).viewRef.get();
                if (view4 != null) {
                    view4.postInvalidate();
                    return;
                }
                return;
            case 11:
                RefCounter refCounter = (RefCounter) obj;
                // For example, refCount 1 becomes 0 and onZero() fires. refCount 0 becomes -1, and
                // an IllegalStateException whose message is the new value -1 is thrown to the
                // caller.
                int refs = refCounter.refCount - 1;
                refCounter.refCount = refs;
                if (refs <= 0) {
                    if (refs >= 0) {
                        refCounter.callback.onZero();
                        return;
                    }
                    throw new IllegalStateException(String.valueOf(refCounter.refCount));
                }
                return;
            case 13:
                // Re-shows the day chart's page at the index its align holder already stores.
                AbstractBarChartView abstractBarChartView = ((TemDetailActivity) obj).dayChart;
                abstractBarChartView.onPageShown(abstractBarChartView.alignHolder.index);
                return;
            case 16:
                TwsConfig twsConfig = (TwsConfig) obj;
                // A null config or a null bean list ends the branch silently, before the database
                // check.
                if (twsConfig == null || twsConfig.getTwsConfig() == null) {
                    return;
                }
                if (!TypedDelegate.getInstance().hasDatabase()) {
                    TwsLogUtils.logWarning("RoomApi", "CONFIG.insertConfig: not init");
                    return;
                }
                // Each non-null bean becomes three entities that all carry the same model value,
                // so the config, bitmap and feature rows share one key value.
                for (TwsConfig.TwsConfigBean twsConfigBean : twsConfig.getTwsConfig()) {
                    if (twsConfigBean != null) {
                        DbTwsConfig dbTwsConfig = new DbTwsConfig();
                        DbTwsConfigBitmapData dbTwsConfigBitmapData = new DbTwsConfigBitmapData();
                        DbTwsConfigFeatures dbTwsConfigFeatures = new DbTwsConfigFeatures();
                        dbTwsConfig.model = twsConfigBean.getModel();
                        dbTwsConfig.name = twsConfigBean.getName();
                        dbTwsConfig.projectName = twsConfigBean.getProjectName();
                        dbTwsConfig.qcomMinRssi = twsConfigBean.getQcomMinRssi();
                        dbTwsConfig.mtkMinRssi = twsConfigBean.getMtkMinRssi();
                        dbTwsConfig.samsungMinRssi = twsConfigBean.getSamsungMinRssi();
                        dbTwsConfig.deviceType = twsConfigBean.getDeviceType();
                        dbTwsConfig.holdSecond = twsConfigBean.getHoldSecond();
                        dbTwsConfig.holdType = twsConfigBean.getHoldType();
                        dbTwsConfig.rssiData = twsConfigBean.getRssiData();
                        dbTwsConfigBitmapData.model = twsConfigBean.getModel();
                        // Bitmap fields keep their defaults when a bean has no bitmap data. Online
                        // pre, normal and touch data are read only when both bitmap data and
                        // online data are present.
                        if (twsConfigBean.getBitmapData() != null) {
                            dbTwsConfigBitmapData.fileModel = twsConfigBean.getBitmapData().getFileModel();
                            dbTwsConfigBitmapData.enter = twsConfigBean.getBitmapData().getEnter();
                            dbTwsConfigBitmapData.change = twsConfigBean.getBitmapData().getChange();
                            dbTwsConfigBitmapData.circle = twsConfigBean.getBitmapData().getCircle();
                            dbTwsConfigBitmapData.connecting = twsConfigBean.getBitmapData().getConnecting();
                            dbTwsConfigBitmapData.left = twsConfigBean.getBitmapData().getLeft();
                            dbTwsConfigBitmapData.right = twsConfigBean.getBitmapData().getRight();
                            dbTwsConfigBitmapData.box = twsConfigBean.getBitmapData().getBox();
                            dbTwsConfigBitmapData.exhibit = twsConfigBean.getBitmapData().getExhibit();
                            if (twsConfigBean.getBitmapOnlineData() != null) {
                                dbTwsConfigBitmapData.onLineDataPre = twsConfigBean.getBitmapOnlineData().getPre();
                                dbTwsConfigBitmapData.onLineDataNormal = twsConfigBean.getBitmapOnlineData().getNormal();
                                dbTwsConfigBitmapData.onLineDataTouch = twsConfigBean.getBitmapOnlineData().getTouch();
                            }
                        }
                        dbTwsConfigFeatures.model = twsConfigBean.getModel();
                        // Feature flags are copied one to one when present; without a feature
                        // object, only the model is set on the features entity.
                        if (twsConfigBean.getFeature() != null) {
                            dbTwsConfigFeatures.noiseReduction = twsConfigBean.getFeature().getNoiseReduction();
                            dbTwsConfigFeatures.earphoneMonitor = twsConfigBean.getFeature().getEarphoneMonitor();
                            dbTwsConfigFeatures.touchOperation = twsConfigBean.getFeature().getTouchOperation();
                            dbTwsConfigFeatures.audioEffect = twsConfigBean.getFeature().getAudioEffect();
                            dbTwsConfigFeatures.earPhoneFitTest = twsConfigBean.getFeature().getEarphoneFitTest();
                            dbTwsConfigFeatures.joviVoice = twsConfigBean.getFeature().getJoviVoice();
                            dbTwsConfigFeatures.translationMode = twsConfigBean.getFeature().getTranslationMode();
                            dbTwsConfigFeatures.smartUnlock = twsConfigBean.getFeature().getSmartUnlock();
                            dbTwsConfigFeatures.versionUpdate = twsConfigBean.getFeature().getVersionUpgrade();
                            dbTwsConfigFeatures.findNetwork = twsConfigBean.getFeature().getFindNetwork();
                            dbTwsConfigFeatures.findEarphone = twsConfigBean.getFeature().getFindEarphone();
                            dbTwsConfigFeatures.featuresIntroduce = twsConfigBean.getFeature().getFeaturesIntroduce();
                            dbTwsConfigFeatures.privacy = twsConfigBean.getFeature().getPrivacy();
                            dbTwsConfigFeatures.recordingMode = twsConfigBean.getFeature().getRecordingMode();
                            dbTwsConfigFeatures.ktv = twsConfigBean.getFeature().getKtv();
                            dbTwsConfigFeatures.smartUpgrade = twsConfigBean.getFeature().getSmartUpgrade();
                            dbTwsConfigFeatures.zendeDex3d = twsConfigBean.getFeature().getZendeDex3d();
                            dbTwsConfigFeatures.zendeDex = twsConfigBean.getFeature().getZendeDex();
                            dbTwsConfigFeatures.dalvaRiaEffect = twsConfigBean.getFeature().getDalvaRiaEffect();
                            dbTwsConfigFeatures.ralleLix = twsConfigBean.getFeature().getRalleLix();
                            dbTwsConfigFeatures.personalizedTheme = twsConfigBean.getFeature().getPersonalizedTheme();
                            dbTwsConfigFeatures.quabeTra = twsConfigBean.getFeature().getQuabeTra();
                            dbTwsConfigFeatures.noiseNoTrans = twsConfigBean.getFeature().getNoiseNoTrans();
                            dbTwsConfigFeatures.temperature = twsConfigBean.getFeature().getTemperature();
                            dbTwsConfigFeatures.quickVoiceSwitch = twsConfigBean.getFeature().getQuickVoiceSwitch();
                            dbTwsConfigFeatures.themeTone = twsConfigBean.getFeature().getThemeTone();
                            dbTwsConfigFeatures.noiseAntiWind = twsConfigBean.getFeature().getNoiseAntiWind();
                            dbTwsConfigFeatures.hearingProtection = twsConfigBean.getFeature().getHearingProtection();
                            dbTwsConfigFeatures.lowLatencyGaming = twsConfigBean.getFeature().getLowLatencyGaming();
                            dbTwsConfigFeatures.superAudio = twsConfigBean.getFeature().getSuperAudio();
                            dbTwsConfigFeatures.volumeAutoAdapt = twsConfigBean.getFeature().getVolumeAutoAdapt();
                            dbTwsConfigFeatures.selfSpeechRecognition = twsConfigBean.getFeature().getSelfSpeechRecognition();
                            dbTwsConfigFeatures.talkbackRecognition = twsConfigBean.getFeature().getTalkbackRecognition();
                            dbTwsConfigFeatures.featuresBoot = twsConfigBean.getFeature().getFeaturesBoot();
                            dbTwsConfigFeatures.tapAdjustVolume = twsConfigBean.getFeature().getTapAdjustVolume();
                            dbTwsConfigFeatures.singleEarANC = twsConfigBean.getFeature().getSingleEarANC();
                            dbTwsConfigFeatures.listeningMode = twsConfigBean.getFeature().getListeningMode();
                            // featuresIntroduceWeb takes the app name from a separate introduce
                            // object and stays unset when that object is null.
                            if (twsConfigBean.getFeaturesIntroduce() != null) {
                                dbTwsConfigFeatures.featuresIntroduceWeb = twsConfigBean.getFeaturesIntroduce().getAppName();
                            }
                            dbTwsConfigFeatures.leftRightAutoAdapt = twsConfigBean.getFeature().getLeftRightAutoAdapt();
                            dbTwsConfigFeatures.dropReminder = twsConfigBean.getFeature().getDropReminder();
                        }
                        // Packs the three entities for case 1, which runs their inserts inside
                        // runInTransaction on the shared AppDataBase.
                        AnimationHost entities = new AnimationHost(dbTwsConfig, dbTwsConfigBitmapData, dbTwsConfigFeatures);
                        // A failure for one bean is logged together with that bean, and the loop
                        // carries on with the next bean, so one bad entry does not stop the rest.
                        try {
                            ((AppDataBase) TypedDelegate.getInstance().target).runInTransaction(new DispatchRunnable(1, entities));
                        } catch (Exception e) {
                            TwsLogUtils.logErrorWithThrowable("RoomApi", "update database fail: " + twsConfigBean, e);
                        }
                    }
                }
                return;
            case 17:
                CheckResTask checkResTask = (CheckResTask) obj;
                // A non-null result from checkNewVersion(1) resumes the download stored in
                // lastNetChangeId. A null result cancels it and reports false to the callback if
                // one is set.
                if (checkResTask.checkNewVersion(1) != null) {
                    DownloadManager.getInstance().resume(checkResTask.lastNetChangeId);
                } else {
                    DownloadManager.getInstance().cancel(checkResTask.lastNetChangeId);
                    PackageMonitor packageMonitor = checkResTask.callback;
                    if (packageMonitor != null) {
                        packageMonitor.notifyResult(false);
                    }
                }
                // The stored download id is reset to 0 on both paths.
                checkResTask.lastNetChangeId = 0L;
                return;
            case 18:
                ((DebugIpcClient) ((ServiceConnectionDispatcher) obj).getReceiver()).bindHub();
                return;
            case 19:
                ZendeDexFragment zendeDexFragment = ((AnimationLoadListener) obj).fragment;
                // Progress and frame both go back to zero before playAnimation() is called.
                zendeDexFragment.animationView.setProgress(0.0f);
                zendeDexFragment.animationView.setFrame(0);
                zendeDexFragment.animationView.playAnimation();
                return;
            case 20:
                ((BallColorShader) obj).changeColorPlate(102, true);
                return;
            case 21:
                ((BleScanClient) ((DialogSwitchListener) obj).owner).startScanning();
                return;
            case 22:
                ((TrailStrokeEffect) obj).getClass();
                return;
            case 23:
                NetThemeListFragment netThemeListFragment = (NetThemeListFragment) obj;
                TwsLogUtils.logInfo("NetThemeListFragment", "onThemeListVisible");
                FragmentNetThemeListBinding fragmentNetThemeListBinding = netThemeListFragment.binding;
                // When the binding is null, a null view is passed. An AnimationTask of type 17 on
                // the same fragment is handed over with the shared ease interpolator.
                AnimationUtils2.fadeWithInterpolator(fragmentNetThemeListBinding != null ? fragmentNetThemeListBinding.llLoading : linearLayout, new AnimationTask(17, netThemeListFragment), AnimationUtils2.easeInterpolator, false);
                return;
            case 24:
                BgColorSelectorView bgColorSelectorView = (BgColorSelectorView) obj;
                int stickerFlag = StickerThemeCreateActivity.DEFAULT_FLAG;
                // Forces a redraw of the selector view.
                bgColorSelectorView.invalidate();
                return;
            case 25:
                ActivityCallbackAction activityCallbackAction = (ActivityCallbackAction) obj;
                int actionFlag = StickerThemeCreateActivity.DEFAULT_FLAG;
                // Invokes the stored callback action.
                activityCallbackAction.invoke();
                return;
            case 26:
                TextureMediaPlayerView textureMediaPlayerView = ((SwVideoPlayerController) obj).listener;
                // Completion is forwarded only when a listener is attached; otherwise the event is
                // dropped.
                if (textureMediaPlayerView != null) {
                    textureMediaPlayerView.onCompletion();
                    return;
                }
                return;
            default:
                // Any type without its own case, such as 12, 14, 15 or any value above 26, arrives
                // here, and the target must then be a ThemeDetailUseCase.
                ThemeDetailUseCase themeDetailUseCase = (ThemeDetailUseCase) obj;
                Context context = themeDetailUseCase.context;
                // The detail request needs a non-null context, and both themeType and modelId must
                // be at least zero. Any failing check returns with no request and no log; for
                // example, modelId -1 skips the request.
                if (context != null) {
                    int themeType = themeDetailUseCase.themeType;
                    if (themeType >= 0) {
                        int modelId = themeDetailUseCase.modelId;
                        if (modelId >= 0) {
                            themeDetailUseCase.requestDetail(context, modelId, themeType);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
