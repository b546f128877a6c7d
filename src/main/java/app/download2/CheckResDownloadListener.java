/*
 * Handles download-manager callbacks for a CheckResTask and reports each outcome through the
 * task's callback. When a "model_<id>" package succeeds, it is unzipped into the cache and checked
 * through its key info and ContentHolder. A verified package is moved under files/res/<id>, and a
 * ShaderConfig record of the result is saved with TwsUtils. A failure also saves a record, keyed
 * by the model ID taken from the title. A pause caused by a network change schedules message 1 on
 * the task's ResultHandler after 3 s, and a matching restart cancels it; lastNetChangeId and
 * handler are the task fields the two callbacks share.
 */
package app.download2;

import android.support.v4.media.DeviceScreenShortcuts;
import android.support.v4.media.session.EarbudHelpers;
import android.text.TextUtils;

import com.vivo.commonbase.bean.ResKeyInfo;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.impl.SimpleDownloadLifeListener;
import com.vivo.ic.dm.network.IHttpDownload;

import app.jovi.FileUtils2;
import app.media.ui.ResultHandler;
import core.data.ShaderConfig;
import device2.TwsUtils;
import logutil.TwsLogUtils;
import resverify.ContentHolder;

import java.io.File;
import java.util.Arrays;

/** 下载监听.. */
public final class CheckResDownloadListener extends SimpleDownloadLifeListener {

  /** 任务. */
  public final CheckResTask task;

  public CheckResDownloadListener(CheckResTask task) {
    this.task = task;
  }

  @Override
  public void onBeforeDownload(DownloadInfo downloadInfo) {
    if (downloadInfo != null) {
      TwsLogUtils.logDebug("CheckResWhenPairTask", "onBeforeDownload  title:" + downloadInfo.getTitle());
    }

    super.onBeforeDownload(downloadInfo);
  }

  @Override
  public void onDownloadFailed(DownloadInfo downloadInfo, int i) {
    // A null info still reports failure below. Downloads tagged "theme" in extra five skip the
    // record-keeping and only reach the callback.
    if (downloadInfo != null) {
      if (!TextUtils.equals(downloadInfo.getAppExtraFive(), "theme")) {
        try {
          TwsUtils.setDownloadStatus(task.context, false);
          ShaderConfig tmp = new ShaderConfig();
          // The tws_config download saves an empty ShaderConfig as its config record. Other titles
          // are read as "model_<id>", e.g. "model_12" gives startIndex 12.
          if ("tws_config".contains(downloadInfo.getTitle())) {
            TwsUtils.saveDownloadConfig(task.context, tmp);
          } else {
            // The inner try catches a title with no "_" part, so the DeviceScreenShortcuts.L
            // report below still runs.
            try {
              tmp.startIndex = Integer.parseInt(downloadInfo.getTitle().split("_")[1]);
              TwsUtils.saveDownloadRes(task.context, tmp);
            } catch (Exception e) {
              TwsLogUtils.logDebugWithThrowable("CheckResWhenPairTask", "onDownloadFailed",
                e);
            }
          }

          // startDownload sets extra_two to 3, so this parses to 3; a non-numeric value is caught
          // by the outer catch.
          DeviceScreenShortcuts.L(Integer.parseInt(downloadInfo.getAppExtraTwo()),
            "fail",
            downloadInfo.getErrorMsg());
        } catch (Exception e) {
          TwsLogUtils.logDebugWithThrowable("CheckResWhenPairTask", "onDownloadFailed", e);
        }
        TwsLogUtils.logDebug("CheckResWhenPairTask",
          "onDownloadFailed title :" + downloadInfo.getTitle());
      }

    } else {
      TwsLogUtils.logDebug("CheckResWhenPairTask", "onDownloadFailed title null");
    }

    // Failure is reported on every call, whichever branch ran above.
    if (task.callback != null) {
      task.callback.onDownloadResult(false);
    }
  }

  @Override
  public void onDownloadPaused(DownloadInfo downloadInfo, int i) {
    super.onDownloadPaused(downloadInfo, i);
    TwsLogUtils.logInfo("CheckResWhenPairTask", "onDownloadPaused: downloadInfo= " + downloadInfo.toString() + " , i= " + i);
  }

  @Override
  public void onDownloadPausedByNetChange(long[] ids) {
    super.onDownloadPausedByNetChange(ids);
    TwsLogUtils.logInfo("CheckResWhenPairTask", "onDownloadPausedByNetChange: " + Arrays.toString(ids));
    // Only the first ID is kept; onDownloadStartByNetChange compares against it to decide whether
    // to cancel the pending message.
    if (ids != null && ids.length > 0) {
      task.lastNetChangeId = ids[0];
    }

    // Created lazily and stored on the task, so startDownload and this listener share one
    // ResultHandler.
    if (task.handler == null) {
      task.handler = new ResultHandler(task);
    }

    // Message 1 is delivered after 3000 ms unless a matching net-change restart removes it first.
    task.handler.sendEmptyMessageDelayed(1, 3 * 1000);
  }

  @Override
  public void onDownloadSizeChange(DownloadInfo downloadInfo, long actual, long total,
                                   long steps) {
    super.onDownloadSizeChange(downloadInfo, actual, total, steps);
    float numActual = 0;
    // Progress is the fraction done, e.g. 512 of 2048 bytes gives 0.25. A total of zero or less
    // reports 0 rather than dividing by it.
    if (total > 0) {
      numActual = actual / (float) total;
    }
    if (task.callback != null) {
      task.callback.onProgress(numActual);
    }
  }

  @Override
  public void onDownloadStartByNetChange(long[] ids) {
    super.onDownloadStartByNetChange(ids);
    TwsLogUtils.logInfo("CheckResWhenPairTask", "onDownloadStartByNetChange: " + Arrays.toString(ids));
    // The pending message is cancelled only when the restart's first ID matches the one stored at
    // pause; the stored ID is cleared either way.
    if (ids != null && ids.length > 0 && task.lastNetChangeId == ids[0]) {
      if (task.handler != null) {
        task.handler.removeMessages(1);
      }
    }

    task.lastNetChangeId = 0;
  }

  @Override
  public void onDownloadSucceed(DownloadInfo downloadInfo, int i) {
    // A null info or file name reports failure with no processing.
    if (downloadInfo != null && downloadInfo.getFileName() != null) {

      // Theme downloads are reported as successful at once, with no unzip, verification or saved
      // record.
      if (TextUtils.equals(downloadInfo.getAppExtraFive(), "theme")) {
        if (task.callback != null) {
          task.callback.onDownloadResult(true);
        }
        return;
      }

      // Set before each callback inside the try, so the catch does not send a second,
      // contradicting result when a later step throws.
      boolean reported = false;
      try {
        // Installed resources go under <filesDir>/res/<modelId>; the parent directory is created
        // on demand.
        File file = new File(task.context.getFilesDir().getAbsolutePath() +
          File.separator + "res");
        if (!file.exists()) {
          file.mkdir();
        }

        ShaderConfig downloadResult = new ShaderConfig();

        // extra_one holds the server vercode set by startDownload. It becomes the record's
        // endIndex, which checkNewVersion compares to decide whether a newer package exists.
        downloadResult.endIndex = Integer.parseInt(downloadInfo.getAppExtraOne());
        if (downloadInfo.getTitle().contains("model_")) {
          // Titles look like "model_<id>", e.g. "model_12" gives modelId 12.
          int modelId = Integer.parseInt(downloadInfo.getTitle().split("_")[1]);
          downloadResult.startIndex = modelId;
          File source = new File(downloadInfo.getFileName());
          // Locks on this listener, so success callbacks delivered to the same instance unzip and
          // install one at a time.
          synchronized (this) {
            if (!source.exists()) {
              TwsLogUtils.logWarning("CheckResWhenPairTask", "source file is not exist");

              if (task.callback != null) {
                task.callback.onDownloadResult(false);
              }
              return;
            }
            // Unzips into <cacheDir>/res/<title>, beside the downloaded archive.
            String destDirUnzip = task.context.getCacheDir()
              .getAbsolutePath() + File.separator + "res" + File.separator +
              downloadInfo.getTitle();
            // 解压失败时返回错误信息
            String error = DeviceScreenShortcuts.R(downloadInfo.getFileName(), destDirUnzip);
            // The archive is deleted before the unzip result is checked, so it is gone on both
            // paths and a retry must download it again.
            FileUtils2.deleteFile(new File(downloadInfo.getFileName()));
            if (!TextUtils.isEmpty(error)) {
              TwsLogUtils.logWarning("CheckResWhenPairTask", "unZip filed");
              FileUtils2.deleteFile(new File(destDirUnzip));
              if (task.callback != null) {
                task.callback.onDownloadResult(false);
              }
              return;
            }
            // Installed only when the key file is of version 1 and the tree passes its
            // verification.
            ResKeyInfo keyInfo = EarbudHelpers.a0(destDirUnzip);
            boolean verify = keyInfo != null && keyInfo.getVersion() == 1 && new ContentHolder(destDirUnzip, modelId, downloadResult, null).verify();
            downloadResult.startIndex = modelId;
            // enabled mirrors the verification result, so the saved record shows whether the
            // installed tree may be used.
            downloadResult.enabled = verify;
            if (verify) {
              downloadResult.flags = 0;
              // Any earlier install for the same model is removed first, so the move or copy
              // starts from an empty destination.
              File destFile = new File(file.getAbsolutePath() + File.separator + modelId);
              if (destFile.exists()) {
                FileUtils2.deleteFile(destFile);
              }
              // A move is tried first and a copy only if the move fails. label is set to the final
              // path only on success; checkNewVersion later passes that path to EarbudHelpers.b0.
              boolean isSuccess = FileUtils2.moveFile(destDirUnzip, file.getAbsolutePath() + File.separator + modelId);
              if (!isSuccess) {
                isSuccess = FileUtils2.copyFile(destDirUnzip, file.getAbsolutePath() + File.separator + modelId);
              }

              if (isSuccess) {
                downloadResult.label = file.getAbsolutePath() + File.separator + modelId;
                TwsLogUtils.logDebug("CheckResWhenPairTask", "file verify & move success");
                reported = true;
                if (task.callback != null) {
                  task.callback.onDownloadResult(true);
                }
              } else {
                TwsLogUtils.logDebug("CheckResWhenPairTask", "file move fail");
                // A failed copy may leave a partial tree behind, so the destination is removed.
                FileUtils2.deleteFile(new File(file.getAbsolutePath() + File.separator + modelId));
                reported = true;
                if (task.callback != null) {
                  task.callback.onDownloadResult(false);
                }
              }
            } else {
              TwsLogUtils.logDebug("CheckResWhenPairTask", "file verify fail");
              ShaderConfig config = TwsUtils.findDownloadRes(task.context,
                modelId);
              // flags counts consecutive verification failures for this model. With no earlier
              // record it becomes 1, and a record with flags 2 gives 3; a verified install resets
              // it to 0.
              int flag = 1;
              if (config != null) {
                flag = config.flags + 1;
              }
              downloadResult.flags = flag;
              FileUtils2.deleteFile(new File(destDirUnzip));
              reported = true;
              if (task.callback != null) {
                task.callback.onDownloadResult(false);
              }
            }

            // The record is saved for both verified and failed trees. The earlier returns for a
            // missing source or an unzip error save nothing.
            TwsUtils.saveDownloadRes(task.context, downloadResult);
          }
        } else {
          // Non-model downloads, such as tws_config, are reported as successful with no unzip or
          // verification.
          reported = true;
          if (task.callback != null) {
            task.callback.onDownloadResult(true);
          }
        }

        // Reached only when no early return was taken; extra_two parses to 3 as set in
        // startDownload.
        DeviceScreenShortcuts.L(Integer.parseInt(downloadInfo.getAppExtraTwo()),
          "suc",
          downloadInfo.getErrorMsg());

        TwsLogUtils.logDebug("CheckResWhenPairTask", "onDownloadSucceed  title:" +
          downloadInfo.getTitle() + " ;FileName:" + downloadInfo.getFileName() +
          "; AppExtraOne:" + downloadInfo.getAppExtraOne() + downloadInfo);

      } catch (Exception e) {
        // Exceptions are logged here; failure is reported unless a result was already reported.
        TwsLogUtils.logDebugWithThrowable("CheckResWhenPairTask", "onDownloadSucceed",
          e);
        if (!reported && task.callback != null) {
          task.callback.onDownloadResult(false);
        }
      }
    } else {
      if (task.callback != null) {
        task.callback.onDownloadResult(false);
      }
    }
  }

  @Override
  public void onRequestFailed(DownloadInfo downloadInfo, IHttpDownload iHttpDownload) {
    super.onRequestFailed(downloadInfo, iHttpDownload);
    TwsLogUtils.logInfo("CheckResWhenPairTask", "onRequestFailed: downloadInfo= " + downloadInfo.toString() + " , iHttpDownload= " + iHttpDownload);
  }
}
