/*
 * Manages background music and voice tracks as AudioLayer objects inside a VideoProject, keyed by
 * type (BGM or VOICE) and by the uuid in each clip's ClipAudioParams. The public methods forward
 * to private helpers. These helpers check the injected collaborators, then update both the
 * ResourceManager registry and the project's layer list, call updateProject, and ask the
 * VideoFactory to refresh. init must run before anything else. release drops the factory, project
 * and context but keeps the ResourceManager.
 */
package com.vivo.videoeditorsdk.editor.api;

import android.content.Context;

import com.vivo.videoeditorsdk.editor.api.entity.input.ClipAudioParams;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMClip;
import com.vivo.videoeditorsdk.editor.base.ResourceManager;
import com.vivo.videoeditorsdk.layer.AudioLayer;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoFactory;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;

import java.util.List;

public class VMAudioEditor {

    private static final String TAG = "VMAudioEditor";

    protected Context mContext;

    protected VideoFactory mVideoFactory;

    protected ResourceManager mResourceManager;

    /**
     * Holds the layers that actually play; ResourceManager keeps the type-and-uuid index, and the
     * helpers change both together.
     */
    protected VideoProject mVideoProject;

    /**
     * Returns true only when the clip has audio params, its uuid is not yet registered for this
     * type, and an AudioLayer can be built from its path. Every exit, success or failure,
     * refreshes the video.
     */
    private boolean addAudio(VMClip audioClip, VMClip.Type type) {

        if (mVideoProject == null || mResourceManager == null || audioClip == null) {
            refreshAndRestart();
            Logger.d(TAG, "addAudio result = " + false + ", audioClip = " + audioClip);
            return false;
        }

        ClipAudioParams audioParams = audioClip.getAudioParams();

        if (audioParams == null) {
            refreshAndRestart();
            Logger.d(TAG, "addAudio result = " + false + ", audioClip = " + audioClip);
            return false;
        }

        boolean result = true;

        String uuid = audioParams.getUuid();
        // A null uuid makes isAudioExists report false, so such a clip still passes this check and
        // is added.
        boolean isExit = isAudioExists(uuid, type);
        Logger.d(TAG, "addAudio uuid = " + uuid + ", uuid is Exit = " + isExit);

        if (!isExit) {
            audioClip.getAudioParams().setUuid(uuid);

            AudioLayer audioLayer = AudioLayer.createAudioLayer(audioClip.getPath());

            if (audioLayer != null) {
                // Order: the clip's parameters go onto the layer first, then the layer joins the
                // project, the project is rebuilt, and only then is the layer registered under its
                // uuid.
                mResourceManager.setAudioLayerParams(audioLayer, audioClip);
                mVideoProject.addAudioLayer(audioLayer);
                mVideoProject.updateProject();
                mResourceManager.addAudioLayer(type, uuid, audioLayer);
            } else {
                result = false;
            }

        } else {
            result = false;
        }

        refreshAndRestart();

        Logger.d(TAG, "addAudio result = " + result + ", audioClip = " + audioClip);
        return result;
    }

    /**
     * Returns a fresh empty VMClip, not null, before init or for a null uuid or type; otherwise it
     * returns whatever ResourceManager returns.
     */
    private VMClip getAudioInfo(String uuid, VMClip.Type type) {
        VMClip vmClip = new VMClip();
        if (mResourceManager != null && uuid != null && type != null) {
            vmClip = mResourceManager.getAudioLayerParams(uuid, type);
        }
        Logger.i(TAG, "getAudioInfo: type = " + type + ", vmClip = " + vmClip);
        return vmClip;
    }

    /**
     * Reports false before init and for a null uuid or type, and never throws on them.
     */
    private boolean isAudioExists(String uuid, VMClip.Type type) {
        Logger.i(TAG, "isAudioExists: audioId = " + uuid + ", type = " + type);
        boolean isAudioLayerExists = false;
        if (mResourceManager != null && uuid != null && type != null) {
            isAudioLayerExists = mResourceManager.containsAudioLayer(type, uuid);
        }
        return isAudioLayerExists;
    }

    private void refreshAndRestart() {
        if (mVideoFactory != null) {
            mVideoFactory.refreshVideo();
        }
    }

    /**
     * Removes every layer of this type from the registry and then from the project; unlike the
     * other helpers, it does not refresh the video itself.
     */
    private void removeAllAudio(VMClip.Type type) {
        if (mResourceManager != null) {
            Logger.d(TAG, "removeAllAudio");
            List<AudioLayer> audioLayerList = mResourceManager.removeAllAudio(type);
            if (audioLayerList != null) {
                for (AudioLayer audioLayer : audioLayerList) {
                    mVideoProject.removeAudioLayer(audioLayer);
                }
            }
        }
        // Runs even when ResourceManager is null, so the project is rebuilt either way.
        mVideoProject.updateProject();
    }

    private void removeAudio(VMClip audioClip, VMClip.Type type) {
        if (mVideoProject == null || mResourceManager == null) {
            return;
        }

        // A null clip means removing all audio of this type, and this path returns without the
        // refresh that the other paths do.
        if (audioClip == null) {
            removeAllAudio(type);
            return;
        }

        ClipAudioParams audioParams = audioClip.getAudioParams();
        // A clip without audio params removes nothing and skips the refresh.
        if (audioParams == null) {
            return;
        }
        String uuid = audioParams.getUuid();

        AudioLayer audioLayer = mResourceManager.getAudioLayer(type, uuid);

        // A missing uuid or an unregistered layer only logs an error; the refresh below still
        // runs.
        if (uuid == null || audioLayer == null) {
            Logger.e(TAG, "removeAudio error: uuid == null or audioLayer == null ");
        } else {
            mResourceManager.removeAudioLayer(type, uuid, audioLayer);
            mVideoProject.removeAudioLayer(audioLayer);
            mVideoProject.updateProject();
        }

        refreshAndRestart();
        Logger.d(TAG, "removeAudio audioClip = " + audioClip);
    }

    /**
     * Only changes a layer that is already registered and never creates one; the refresh runs
     * whatever the outcome.
     */
    private void updateAudioInfo(VMClip audioClip, VMClip.Type type) {

        if (mVideoProject != null && mResourceManager != null && audioClip != null) {
            ClipAudioParams audioParams = audioClip.getAudioParams();

            if (audioParams != null) {
                String uuid = audioParams.getUuid();
                AudioLayer audioLayer = mResourceManager.getAudioLayer(type, uuid);
                if (audioLayer != null) {
                    mResourceManager.setAudioLayerParams(audioLayer, audioClip);
                    mVideoProject.updateProject();
                } else {
                    Logger.i(TAG, "updateAudioInfo: Audio does not exist. Please add audio first\uff01");
                }
            }
        }

        Logger.i(TAG, "updateAudioInfo:" + audioClip);
        refreshAndRestart();
    }

    public boolean addBGM(VMClip audioClip) {
        return addAudio(audioClip, VMClip.Type.BGM);
    }

    public boolean addVoice(VMClip audioClip) {
        return addAudio(audioClip, VMClip.Type.VOICE);
    }

    /**
     * Builds a temporary AudioLayer just to read its clip duration, and returns 0 for a null path
     * or when no layer can be created.
     */
    public long getAudioDuration(String path) {
        long duration = 0;
        if (path != null) {
            AudioLayer audioLayer = AudioLayer.createAudioLayer(path);
            if (audioLayer != null) {
                duration = audioLayer.getClip().getDuration();
            }
        }
        return duration;
    }

    public VMClip getBGMInfo(String uuid) {
        return getAudioInfo(uuid, VMClip.Type.BGM);
    }

    public VMClip getVoiceInfo(String uuid) {
        return getAudioInfo(uuid, VMClip.Type.VOICE);
    }

    /**
     * Stores all four collaborators as given; until this runs, add returns false and the other
     * helpers do nothing.
     */
    public void init(Context context, VideoProject videoProject, VideoFactory videoFactory, ResourceManager resourceManager) {
        mContext = context;
        mVideoProject = videoProject;
        mVideoFactory = videoFactory;
        mResourceManager = resourceManager;
    }

    public boolean isBGMExists(String uuid) {
        return isAudioExists(uuid, VMClip.Type.BGM);
    }

    public boolean isVoiceExists(String uuid) {
        return isAudioExists(uuid, VMClip.Type.VOICE);
    }

    /**
     * mResourceManager survives release, but mVideoProject becomes null, so later adds return
     * false and removes return early.
     */
    public void release() {
        mVideoFactory = null;
        mVideoProject = null;
        mContext = null;
    }

    public void removeBGM(VMClip audioClip) {
        removeAudio(audioClip, VMClip.Type.BGM);
    }

    public void removeVoice(VMClip audioClip) {
        removeAudio(audioClip, VMClip.Type.VOICE);
    }

    /**
     * Has three paths. A clip without audio params sets the project's single custom background
     * music from its path, volume and trim. A clip with params updates its registered layer. A
     * null clip clears the music path and removes every BGM layer.
     */
    public void updateBGMInfo(VMClip clip) {
        if (clip != null) {
            if (clip.getAudioParams() == null) {
                mVideoProject.setBackgroundMusicType(VideoProject.BackgroundMusicType.Custom);
                mVideoProject.setBackgroundMusicPath(clip.getPath());
                mVideoProject.setBackgroundMusicVolume(clip.getVolume());
                // The long start time and duration are cast to int milliseconds, for example
                // 90000L becomes 90000.
                mVideoProject.setBackgroundTrim((int) clip.getStartTimeMs(), (int) clip.getDurationMs());
            } else {
                updateAudioInfo(clip, VMClip.Type.BGM);
            }
        } else {
            mVideoProject.setBackgroundMusicPath(null);
            removeAllAudio(VMClip.Type.BGM);
        }
    }

    public void updateVoiceInfo(VMClip clip) {
        updateAudioInfo(clip, VMClip.Type.VOICE);
    }

}
