/*
 * Merges up to three optional database records (general settings, bitmap resources and feature
 * flags) into one TwsConfigBean. Any null argument leaves its part of the bean unset, and three
 * nulls give a bean with default values. The records are applied in a fixed order: config, then
 * bitmap data, then features. Each non-null record writes the model field, so the last non-null
 * one decides the model.
 */
package app.core2;

import android.text.TextUtils;

import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.database.data.DbTwsConfig;
import com.vivo.database.data.DbTwsConfigBitmapData;
import com.vivo.database.data.DbTwsConfigFeatures;

public abstract class TwsConfigConverter {
    /**
     * No argument is required. Fields are copied one by one only from arguments that are not null.
     */
    public static TwsConfig.TwsConfigBean toTwsConfigBean(DbTwsConfig config, DbTwsConfigBitmapData configBitmapData, DbTwsConfigFeatures features) {
        TwsConfig.TwsConfigBean configBean = new TwsConfig.TwsConfigBean();
        if (config != null) {
            configBean.setModel(config.model);
            configBean.setName(config.name);
            configBean.setProjectName(config.projectName);
            configBean.setQcomMinRssi(config.qcomMinRssi);
            configBean.setMtkMinRssi(config.mtkMinRssi);
            configBean.setSamsungMinRssi(config.samsungMinRssi);
            configBean.setDeviceType(config.deviceType);
            configBean.setHoldSecond(config.holdSecond);
            configBean.setHoldType(config.holdType);
            configBean.setRssiData(config.rssiData);
        }

        if (configBitmapData != null) {
            TwsConfig.TwsConfigBean.BitmapDataBean bitmapDataBean = new TwsConfig.TwsConfigBean.BitmapDataBean();
            // This overwrites the model taken from config. If config says "A" and configBitmapData
            // says "B", the bean ends with "B", unless a features record replaces it again below.
            configBean.setModel(configBitmapData.model);
            bitmapDataBean.setFileModel(configBitmapData.fileModel);
            bitmapDataBean.setEnter(configBitmapData.enter);
            bitmapDataBean.setChange(configBitmapData.change);
            bitmapDataBean.setCircle(configBitmapData.circle);
            bitmapDataBean.setConnecting(configBitmapData.connecting);
            bitmapDataBean.setLeft(configBitmapData.left);
            bitmapDataBean.setRight(configBitmapData.right);
            bitmapDataBean.setBox(configBitmapData.box);
            bitmapDataBean.setExhibit(configBitmapData.exhibit);

            // The online sub-bean is built only when onLineDataPre is neither null nor empty. Once
            // that check passes, touch and normal are copied as they are, even when empty. With an
            // empty pre there is no online data at all, whatever touch and normal hold.
            if (!TextUtils.isEmpty(configBitmapData.onLineDataPre)) {
                TwsConfig.TwsConfigBean.BitmapOnlineDataBean onlineDataBean = new TwsConfig.TwsConfigBean.BitmapOnlineDataBean();
                onlineDataBean.setPre(configBitmapData.onLineDataPre);
                onlineDataBean.setTouch(configBitmapData.onLineDataTouch);
                onlineDataBean.setNormal(configBitmapData.onLineDataNormal);

                configBean.setBitmapOnlineData(onlineDataBean);
            }
            // Bitmap data is attached whenever its record exists, whether or not online data was.
            configBean.setBitmapData(bitmapDataBean);
        }

        if (features != null) {
            TwsConfig.TwsConfigBean.FeatureBean featureBean = new TwsConfig.TwsConfigBean.FeatureBean();
            // This is the third and last write of model, so a non-null features record always
            // decides its final value.
            configBean.setModel(features.model);
            featureBean.setNoiseReduction(features.noiseReduction);
            featureBean.setEarphoneMonitor(features.earphoneMonitor);
            featureBean.setTouchOperation(features.touchOperation);
            featureBean.setAudioEffect(features.audioEffect);
            featureBean.setEarphoneFitTest(features.earPhoneFitTest);
            featureBean.setJoviVoice(features.joviVoice);
            featureBean.setTranslationMode(features.translationMode);
            featureBean.setSmartUnlock(features.smartUnlock);
            // Source and setter names differ here and at earPhoneFitTest, so match fields by
            // position when editing.
            featureBean.setVersionUpgrade(features.versionUpdate);
            featureBean.setFindNetwork(features.findNetwork);
            featureBean.setFindEarphone(features.findEarphone);
            featureBean.setFeaturesIntroduce(features.featuresIntroduce);
            featureBean.setPrivacy(features.privacy);
            featureBean.setRecordingMode(features.recordingMode);
            featureBean.setKtv(features.ktv);
            featureBean.setZendeDex3d(features.zendeDex3d);
            featureBean.setZendeDex(features.zendeDex);
            featureBean.setDalvaRiaEffect(features.dalvaRiaEffect);
            featureBean.setRalleLix(features.ralleLix);
            featureBean.setPersonalizedTheme(features.personalizedTheme);
            featureBean.setTemperature(features.temperature);
            featureBean.setQuickVoiceSwitch(features.quickVoiceSwitch);
            featureBean.setQuabeTra(features.quabeTra);
            featureBean.setNoiseNoTrans(features.noiseNoTrans);
            featureBean.setThemeTone(features.themeTone);
            featureBean.setNoiseAntiWind(features.noiseAntiWind);
            featureBean.setHearingProtection(features.hearingProtection);
            featureBean.setLowLatencyGaming(features.lowLatencyGaming);
            featureBean.setSuperAudio(features.superAudio);
            featureBean.setVolumeAutoAdapt(features.volumeAutoAdapt);
            featureBean.setSelfSpeechRecognition(features.selfSpeechRecognition);
            featureBean.setTalkbackRecognition(features.talkbackRecognition);
            featureBean.setFeaturesBoot(features.featuresBoot);
            featureBean.setTapAdjustVolume(features.tapAdjustVolume);
            featureBean.setSingleEarANC(features.singleEarANC);
            featureBean.setListeningMode(features.listeningMode);

            // The web introduction goes on the top-level bean, not on featureBean, and only when
            // featuresIntroduceWeb is non-empty; its string becomes the introduction's app name.
            // It is independent of the featuresIntroduce flag set above.
            if (!TextUtils.isEmpty(features.featuresIntroduceWeb)) {
                TwsConfig.TwsConfigBean.FeaturesIntroduce introduce = new TwsConfig.TwsConfigBean.FeaturesIntroduce();
                introduce.setAppName(features.featuresIntroduceWeb);

                configBean.setFeaturesIntroduce(introduce);
            }

            // These two flags come after the introduce block but still belong to featureBean,
            // which is attached only after them.
            featureBean.setLeftRightAutoAdapt(features.leftRightAutoAdapt);
            featureBean.setDropReminder(features.dropReminder);
            configBean.setFeature(featureBean);
        }

        // This is never null; with no input it is a freshly constructed bean.
        return configBean;
    }
}
