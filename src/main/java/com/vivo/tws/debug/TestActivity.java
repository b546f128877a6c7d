/*
 * Debug screen that reads a model id and a resource id from two text fields. Its buttons query the
 * theme list or theme details on the thread pool, start a download, or insert rows into the
 * database, and the results are logged or shown as toasts. It also observes all stored theme infos
 * and earbud records and logs each change. Separately, a progress button steps through a
 * five-state demo. Clicks, a 3 second handler delay and a 20 second countdown timer drive that
 * demo, and they all share the state, progress and buttonModel fields. onDestroy cancels the
 * pending delay and the timer.
 */
package com.vivo.tws.debug;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import com.vivo.commonbase.widget.ProgressButton;
import com.vivo.database.data.DownloadThemeInfo;
import com.vivo.database.data.EarbudData;
import com.vivo.tws.theme.download.DownloadingInfo;

import com.vivo.tws.ui.databinding.ActivityTestBinding;
import util.Logger;

import java.util.List;

import model.ProgressButtonModel;
import base.BaseActivity;
import detail.DetailQuery;
import repository.ThemeRepository;
import query.ThemeQuery;
import download.DownloadListener;
import download.DownloadRepository;
import storage.DatabaseRepository;
import concurrent.ThreadPool;
import res.LayoutIds;

public class TestActivity extends BaseActivity {

    private ActivityTestBinding binding;
    private Context context;
    /**
     * A single model instance that advanceState and the timer change. It is re-bound to the layout
     * after each change so the button redraws.
     */
    private ProgressButtonModel buttonModel = new ProgressButtonModel();
    /**
     * Tick count of the current countdown. It is reset to 0 at each start and goes up once per 200
     * ms tick, so it reaches at most about 100 over 20 seconds.
     */
    int progress = 0;
    /**
     * Created along with the activity on the main thread. Its delayed wait callback is removed in
     * onDestroy.
     */
    private Handler handler = new Handler();
    private CountDownTimer countDownTimer;

    /**
     * Steps of the progress-button demo. The state field holds the step that the next advanceState
     * call will apply, not the step currently shown.
     */
    public enum DownloadState {
        normal,
        wait,
        downloading,
        finish,
        selected
    }

    /**
     * Starts at normal, so the first click applies the normal look and at once falls through to
     * wait.
     */
    private DownloadState state = DownloadState.normal;


    private static void logThemeInfoList(List<DownloadThemeInfo> downloadThemeInfoList) {
        Logger.debug("TestActivity", "downloadThemeInfoList onChange : " + downloadThemeInfoList.toString());
    }

    private static void logEarbudDataList(List<EarbudData> earbudDataList) {
        Logger.debug("TestActivity", "earbudDataList onChange : " + earbudDataList.toString());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, LayoutIds.activity_test);
        context = this;
        // Both observers are tied to this activity's lifecycle, so their logging stops once it is
        // destroyed.
        ThemeRepository.getInstance().getThemeInfoSource().getAll().observe(this, TestActivity::logThemeInfoList);
        ThemeRepository.getInstance().getEarbudDataSource().getAll().observe(this, TestActivity::logEarbudDataList);
        binding.btnThemeList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeQuery themeQuery = new ThemeQuery();
                String inputModel = binding.editModelId.getText().toString();
                // Empty input ends the click quietly. Non-numeric input throws in parseInt, is
                // caught below and is only logged.
                if (TextUtils.isEmpty(inputModel)) {
                    return;
                }
                try {
                    int modelId = Integer.parseInt(inputModel);
                    // Only parsing happens on the click thread. The query itself runs on the
                    // thread pool with the fixed arguments 1 and 6.
                    ThreadPool.getInstance().execute(() -> logThemes(themeQuery, modelId));
                } catch (Exception e) {
                    Logger.error("TestActivity", "parseInt", e);
                }
            }

            private void logThemes(ThemeQuery themeQuery, int modelId) {
                Logger.debug("TestActivity", "theme list data : " + themeQuery.queryThemeList(context, modelId, 1, 6));
            }
        });
        binding.btnThemeDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailQuery detailQuery = new DetailQuery();
                String modelIdInput = binding.editModelId.getText().toString();
                String resIdInput = binding.editResId.getText().toString();
                if (TextUtils.isEmpty(modelIdInput) || TextUtils.isEmpty(resIdInput)) {
                    return;
                }
                try {
                    // only validates the model id input
                    Integer.parseInt(modelIdInput);
                    int resId = Integer.parseInt(resIdInput);
                    // Each click registers a new observer for the entered resId, and it stays
                    // until the activity is destroyed.
                    ThemeRepository.getInstance().getThemeInfoSource().getByResId(resId).observe(TestActivity.this, new Observer<DownloadThemeInfo>() {
                        public void onDownloadInfoChanged(DownloadThemeInfo downloadThemeInfo) {
                            Logger.debug("TestActivity", "DownloadThemeInfo onChange : " + downloadThemeInfo);
                        }

                        @Override
                        public void onChanged(DownloadThemeInfo downloadThemeInfo) {
                            // Delegates to the named helper so the logging sits in one place.
                            onDownloadInfoChanged(downloadThemeInfo);
                        }
                    });
                    ThreadPool.getInstance().execute(() -> logDetail(detailQuery, resId));
                } catch (Exception e) {
                    Logger.error("TestActivity", "parseInt", e);
                }

            }

            private void logDetail(DetailQuery detailQuery, int resId) {
                // The detail query gets -1 in place of the entered model id, which is parsed above
                // only to validate it.
                Logger.debug("TestActivity", "detail data : " + detailQuery.queryDetail(context, -1, resId));
            }
        });
        binding.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String modelIdInput = binding.editModelId.getText().toString();
                String resIdInput = binding.editResId.getText().toString();
                // There is no empty check here, unlike the query buttons. Empty or non-numeric
                // text makes parseInt throw, which shows the "input Integer" toast.
                try {
                    int modelId = Integer.parseInt(modelIdInput);
                    int resId = Integer.parseInt(resIdInput);
                    // Of the four callbacks, only onSuccess stores anything. It writes a theme
                    // info row for the entered ids on the thread pool; the other callbacks only
                    // show a toast.
                    DownloadRepository.getInstance().download(resId, new DownloadListener() {
                        @Override
                        public void onSuccess(DownloadingInfo downloadingInfo) {
                            Toast.makeText(context, "download successful [id:" + downloadingInfo.getId() + "], [status:" + downloadingInfo.getStatus() + "]", Toast.LENGTH_SHORT).show();
                            ThreadPool.getInstance().execute(() -> saveDownloadThemeInfo(modelId, resId));
                        }

                        @Override
                        public void onPause(DownloadingInfo downloadingInfo) {
                            Toast.makeText(context, "download pause [id:" + downloadingInfo.getId() + "], [status:" + downloadingInfo.getStatus() + "]", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onProgress(DownloadingInfo downloadingInfo, float progress) {
                            Toast.makeText(context, "download[id:" + downloadingInfo.getId() + "], [progress:" + progress + "]", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailed(DownloadingInfo downloadingInfo, int errorCode) {
                            Toast.makeText(context, "download failed [id:" + downloadingInfo.getId() + "], [status:" + downloadingInfo.getStatus() + "]", Toast.LENGTH_SHORT).show();
                        }

                        private void saveDownloadThemeInfo(int modelId, int resId) {
                            // Runs on the thread pool. Each record gets a timestamped title and
                            // description from buildDownloadThemeInfo.
                            DatabaseRepository.insertDownloadThemeInfo(buildDownloadThemeInfo(modelId, resId));
                            Logger.debug("TestActivity", "DatabaseRepository.insert");
                        }
                    });
                } catch (Exception e) {
                    Toast.makeText(context, "input Integer !!!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        binding.btnInsertEarbud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String modelIdInput = binding.editModelId.getText().toString();
                String resIdInput = binding.editResId.getText().toString();
                try {
                    int modelId = Integer.parseInt(modelIdInput);
                    int resId = Integer.parseInt(resIdInput);
                    // The insert runs on the thread pool. Nothing is shown on success, and only a
                    // parse failure gives a toast.
                    ThreadPool.getInstance().execute(() -> saveEarbudData(modelId, resId));
                } catch (Exception e) {
                    Toast.makeText(context, "input Integer !!!", Toast.LENGTH_SHORT).show();
                }
            }

            private void saveEarbudData(int modelId, int resId) {
                DatabaseRepository.insertEarbudData(buildEarbudData(modelId, resId));
            }
        });
        binding.progressButton.setOnClickListener((view -> onButtonClick(view)));
        // Starts with the normal look so the screen matches the initial DownloadState before the
        // first click.
        buttonModel.setState(ProgressButton.State.STATE_NORMAL);
        buttonModel.setText("download");
        binding.setButtonModel(buttonModel);
    }

    /**
     * The title and description include the current time in milliseconds, so each insert differs.
     * For example, the title is "t" followed by that timestamp, and the description also ends with
     * the data directory path.
     */
    private DownloadThemeInfo buildDownloadThemeInfo(int modelId, int resId) {
        DownloadThemeInfo.Builder builder = new DownloadThemeInfo.Builder();
        builder.setResId(resId).setModelId(modelId).setTitle("t" + System.currentTimeMillis())
                .setDescription("description" + System.currentTimeMillis() + Environment.getDataDirectory());
        return builder.build();
    }

    /**
     * Only the resource and model ids are set; every other field keeps the builder's default.
     */
    private EarbudData buildEarbudData(int modelId, int resId) {
        EarbudData.Builder builder = new EarbudData.Builder();
        builder.setResId(resId).setModelId(modelId);
        return builder.build();
    }

    /**
     * Applies the step held in state, then moves state to the next step. Starting from normal, a
     * click draws normal and recurses into wait. Wait shows 0% and schedules a 3 s delay. That
     * delay applies downloading, which starts the 20 s countdown, and the countdown's onFinish
     * applies finish. The next click applies selected, and the one after returns to normal. A
     * click during the wait or the countdown moves state on early, and the pending delay or timer
     * still calls advanceState later.
     */
    private void advanceState() {
        switch (state) {
            case normal:
                buttonModel.setState(ProgressButton.State.STATE_NORMAL);
                buttonModel.setText("download");
                state = DownloadState.wait;
                // The recursion happens in the same call, so the normal look is replaced at once
                // and the button shows the wait look.
                advanceState();
                break;
            case wait:
                buttonModel.setState(ProgressButton.State.STATE_WAIT_PROGRESS);
                buttonModel.setText("0%");
                state = DownloadState.downloading;
                // state is already downloading here, so the delayed callback draws the progress
                // step.
                scheduleWait();
                break;
            case downloading:
                buttonModel.setState(ProgressButton.State.STATE_PROGRESS);
                buttonModel.setText("downloading ...");
                state = DownloadState.finish;
                // state is set to finish before the timer starts, so the timer's onFinish draws
                // the end step.
                startCountdown();
                break;
            case finish:
                buttonModel.setState(ProgressButton.State.STATE_END);
                buttonModel.setText("finish");
                state = DownloadState.selected;
                break;
            case selected:
                buttonModel.setState(ProgressButton.State.STATE_SELECTED);
                buttonModel.setText("selected");
                state = DownloadState.normal;
                break;
        }
        // Setting the binding variable again pushes the changed model to the layout.
        binding.setButtonModel(buttonModel);
    }

    private void startCountdown() {
        // Reset so that each countdown starts from zero progress.
        progress = 0;
        // 20000 ms with a 200 ms interval gives up to 100 ticks, and each tick adds one to
        // progress.
        countDownTimer = new CountDownTimer(20000, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                progress++;
                Logger.debug("TestActivity", "onTick() called with: progress = [" + progress + "]");
                buttonModel.setProgress(progress);
                binding.setButtonModel(buttonModel);
            }

            @Override
            public void onFinish() {
                advanceState();
            }
        };
        countDownTimer.start();
    }

    private void onButtonClick(View view) {
        Logger.debug("TestActivity", "onClick() called with: mState = [" + state + "]");
        advanceState();
    }

    private void scheduleWait() {
        // The 3000 ms delay's runnable is dropped in onDestroy if it has not run yet.
        handler.postDelayed(() -> onWaitFinished(), 3000);
    }

    private void onWaitFinished() {
        advanceState();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message on this handler, including the
        // scheduled wait step.
        handler.removeCallbacksAndMessages(null);
        // Null until the first countdown starts.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
