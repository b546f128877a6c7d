package app.media.ui;

import android.content.Context;
import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import com.vivo.config.TwsConfigClient;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.database.AppDataBase;
import com.vivo.tws.theme.PersonalizedThemeListActivity;
import com.vivo.tws.theme.R;
import com.vivo.tws.settings.home.bean.TemperatureStatus;
import com.vivo.tws.settings.home.widget.CommonListPreference;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.concurrent.TaskExecutor;
import app.home.presenter.FeatureSubscriber;
import app.home.presenter.HomePresenter;
import app.menu.ActionDispatcher;
import app.tabs.anim.TabLayoutMediator;
import app.theme.tws.PartCallback;
import app.touch.GuidePagerAdapter;
import config.subscribe.ConfigPreparedListener;
import home.HomeFragment;

import kotlin.jvm.internal.Ref;
import logutil.TwsLogUtils;

/**
 * One Runnable for several posted tasks; kind chooses the job and fixes the classes of the
 * objects it gets. 0 loads a video file into a VideoDataSource, 2 loads the config client's
 * config, 10 shows the selected key of a head-wear list preference, 12 shows an earbud's
 * temperature report on the device page's card, 19 opens the app
 * database off the main thread, 24 gives the theme list page its pager's adapter and its tabs,
 * one page and tab a part.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public TaskRunnable(Object first, Object second, int kind, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public TaskRunnable(Object first, Object second, Object third, int kind) {
        this(first, second, kind, third);
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Reads the whole file into the source's buffer; the result goes to the load
                // callback on the main thread.
                VideoDataSource source = (VideoDataSource) this.first;
                String path = (String) this.second;
                LoadCallback callback = (LoadCallback) this.third;
                File file = new File(path);
                long size = file.length();
                long maxMemory = Runtime.getRuntime().maxMemory();
                if (size > maxMemory) {
                    TaskExecutor.getInstance().postToMain(new FileSizeErrorTask(source, size, maxMemory));
                    return;
                }
                byte[] data;
                try {
                    data = new byte[(int) size];
                } catch (OutOfMemoryError oom) {
                    IOException error = new IOException("not enough memory for file of " + size + " bytes", oom);
                    TwsLogUtils.logErrorWithThrowable("VideoDataSource", "loadVideo failed: " + path, error);
                    TaskExecutor.getInstance().postToMain(() -> callback.onError(error));
                    return;
                }
                try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                    in.readFully(data);
                } catch (IOException e) {
                    TwsLogUtils.logErrorWithThrowable("VideoDataSource", "loadVideo failed: " + path, e);
                    TaskExecutor.getInstance().postToMain(() -> callback.onError(e));
                    return;
                }
                synchronized (source.buffer) {
                    source.buffer.data = data;
                    source.buffer.size = data.length;
                }
                TaskExecutor.getInstance().postToMain(new ActionDispatcher(5, source));
                return;
            }
            case 2:
                // The bundled and downloaded earbud lists, read off the main thread.
                TwsConfigClient.runLoadConfig((TwsConfigClient) this.first, (Context) this.second, (ConfigPreparedListener) this.third);
                return;
            case 10: {
                // The key was already mapped to one among the options ("255" otherwise), so the
                // summary is that option's text.
                CommonListPreference preference = (CommonListPreference) this.first;
                String key = (String) ((Ref.ObjectRef) this.second).element;
                Map options = (Map) this.third;
                preference.setValue(key);
                preference.setSummary(options != null ? (CharSequence) options.get(key) : null);
                return;
            }
            case 12: {
                // The report is the unit's text: its type (or error code), time, value in
                // 0.01 °C and wait. A measure (0 or 1) is shown as the stored one is, in °C at the
                // phone's time; the continuous-measure switch has nothing on the card.
                HomePresenter presenter = ((FeatureSubscriber) this.first).presenter;
                if (presenter.receiver == null || !"ear_temperature_report".equals(this.third)) {
                    return;
                }
                String[] unit = presenter.gson.fromJson(((TwsVipcPacket) this.second).getParam(), String.class).split(",");
                if ("0".equals(unit[0]) || "1".equals(unit[0])) {
                    ((HomeFragment) presenter.receiver).updateTemperature(TemperatureStatus.TEMPERATURE, 0L,
                            System.currentTimeMillis(), String.valueOf(Float.parseFloat(unit[2]) / 100));
                }
                return;
            }
            case 19: {
                // Opening the database runs the migrations here rather than on the first query
                // from the main thread. A failure is only logged with the file's path.
                AppDataBase db = (AppDataBase) this.first;
                String path = (String) this.third;
                try {
                    db.getOpenHelper().getWritableDatabase();
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("TwsApplication", "open database failed: " + path, e);
                }
                return;
            }
            case 24: {
                // The parts are the pages (Net first); the page the intent names is shown, as
                // onNewIntent shows it.
                PersonalizedThemeListActivity activity = (PersonalizedThemeListActivity) this.first;
                Intent intent = (Intent) this.second;
                ArrayList parts = new ArrayList((List) this.third);
                ViewPager2 pager = activity.binding.pageMainContent;
                pager.setAdapter(new GuidePagerAdapter(activity, parts));
                // One tab a part, named by its page's title; a tap on a tab shows its page.
                new TabLayoutMediator(activity.binding.tabLayout, pager, (tab, i) -> tab.setText(
                        parts.get(i) == PartCallback.Net ? R.string.personalize_theme : R.string.minelin_tws_features_custom_theme)).attach();
                int position = intent == null ? 0 : intent.getIntExtra("position", 0);
                if (position > 0 && position < parts.size()) {
                    pager.setCurrentItem(position, false);
                }
                return;
            }
            default:
                return;
        }
    }
}
