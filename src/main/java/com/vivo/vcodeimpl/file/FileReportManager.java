/*
 * Uploads event attachments, directly or through a database queue. An immediate event is uploaded
 * at once only when its event config exists, the network matches and the device is ready with the
 * screen on. Otherwise, or after a failed upload, the data is copied to the cache dir and stored
 * as a record by handleDelayEvent. reportFileDataFromDb later reads a module's records, filters
 * them, and uploadFileList sends them one at a time, waiting on a shared lock that each
 * DelayUploadCallback notifies. Static per-module busy and skip-once flags keep DB rounds from
 * overlapping. Each successful upload is turned into a single event that carries the returned uri.
 */
package com.vivo.vcodeimpl.file;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.FileUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.config.ConfigSwitch;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigManager;
import com.vivo.vcodeimpl.core.ConditionManager;
import com.vivo.vcodeimpl.db.file.FileDbEntity;
import com.vivo.vcodeimpl.db.file.FileRecordDao;
import com.vivo.vcodeimpl.event.quality.QualityEventReporter;
import com.vivo.vcodeimpl.listenerbus.ListenerBus;
import com.vivo.vcodeimpl.listenerbus.NetworkListener;
import com.vivo.vcodeimpl.utils.CacheDirUtil;
import com.vivo.vcodeimpl.utils.MapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 附件上报管理类
 */
public final class FileReportManager implements NetworkListener {
	private static final String TAG = RuleUtil.genTag("FileManager");
	/**
	 * Holds a module's skip-once flag. A non-forced reportFileDataFromDb clears a true flag and
	 * returns. The flag is set true when a non-forced query came back empty. onNetworkChanged
	 * clears all flags.
	 */
	private static final Map<String, Boolean> pendingModules = new ConcurrentHashMap<>();
	/**
	 * True while a reportFileDataFromDb round owns the module's records. It is set before the
	 * query and reset through setModuleIdle on each return path of that round, including the early
	 * break and the end of uploadFileList.
	 */
	private static final Map<String, Boolean> dbBusyModules = new ConcurrentHashMap<>();
	private final Context context;
	/**
	 * Created lazily by getInstance with double-checked locking on the class.
	 */
	private static FileReportManager instance;

	/**
	 * Monitor that uploadFileList waits on after starting each upload and that DelayUploadCallback
	 * notifies when the upload ends; getLock hands it to outside code.
	 */
	private final Object lock = new Object();

	private FileReportManager() {
		// Kept for the network checks in ConfigSwitch.isNetworkMatched.
		context = TrackerConfigImpl.getInstance().getContext();
		// 注册监听器
		ListenerBus.register(this);
	}

	public static FileReportManager getInstance() {
		if (instance == null) {
			synchronized (FileReportManager.class) {
				if (instance == null) {
					instance = new FileReportManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 删除指定模块的所有缓存的文件记录
	 *
	 * @param moduleId 模块名
	 */
	public void deleteModuleRecords(String moduleId) {
		FileRecordDao.getInstance().deleteByModule(moduleId);
	}

	/**
	 * 释放模块的数据库busy状态
	 * @param moduleId 模块名
	 */
	private void setModuleIdle(String moduleId) {
		// Stores false rather than removing the key; MapUtil.getOrDefault with a default of false
		// reads a missing key the same way.
		dbBusyModules.put(moduleId, false);
	}

	/**
	 * 即时附件上报
	 * @param event 上报事件
	 */
	public void handleImmediateEvent(DataEvent event) {
		// Each fallback below calls handleDelayEvent with inserted=false because no upload was
		// tried, so the stored retry count starts at 0.
		final String moduleId = event.getModuleId();
		ModuleConfig.EventConfig eventConfig = ModuleConfigManager.getInstance()
				.getEventConfig(event.getModuleId(), event.getEventId());
		// 1、事件配置不存在
		if (eventConfig == null) {
			LogUtil.e(TAG, "data event config null. immediate -> delay");
			PCConnUtil.eventReport(event.getRid(), 1, "module config null");
			FileReportManager.getInstance().handleDelayEvent(event, false);
			return;
		}
		LogUtil.d(TAG, "onFileImmediateEvent moduleId:" + moduleId
				+ "eventID : " + event.getEventId() + " eventType: " + eventConfig.getEventType());
		// 2、判断网络是否OK，如果不符合切换到延时直传
		if (!ConfigSwitch.isNetworkMatched(context, moduleId, event.getEventId())) {
			LogUtil.e(TAG, "data event immediate network not ok. immediate -> delay");
			PCConnUtil.eventReport(event.getRid(), 1, "net not match");
			// 上报上传失败打点
			QualityEventReporter.getInstance().report(moduleId, 2);
			FileReportManager.getInstance().handleDelayEvent(event, false);
			return;
		}
		// 3、判断息屏状态和电量
		if (!ConditionManager.getInstance().isReady() || !ConditionManager.getInstance().isScreenOn()) {
			// Either a not-ready state or a screen that is off sends the event to the queue
			// instead of uploading now.
			LogUtil.i(TAG, "trace imm break by power saving");
			PCConnUtil.eventReport(event.getRid(), 1, "screen off");
			FileReportManager.getInstance().handleDelayEvent(event, false);
			return;
		}

		// After an actual upload attempt, a failure is stored with retry count 1. The module's busy
		// flag belongs to a DB batch, so neither callback releases it.
		FileUploader.uploadFile(moduleId, event.getEventId(), event.getData(), event.getFileName(), new UploadCallback() {
			@Override
			public void onSuccess(String uri) {
				LogUtil.i(TAG, "imme file upload success ");
				if (!RuleUtil.isLegalFileUri(uri)) {
					LogUtil.e(TAG, "onUpload response uri invalid " + uri);
					// 存储下次重发
					FileReportManager.getInstance().handleDelayEvent(event, true);
				} else {
					// The record built by saveDelayEvent only feeds the single event and quality
					// report; it is not inserted into the database.
					PCConnUtil.eventReport(event.getRid(), 2, null);
					saveDelayEvent(moduleId, event, uri);
				}
			}

			@Override
			public void onFailure(int errorCode) {
				// 存储下次重发
				LogUtil.e(TAG, "imme file upload fail. immediate -> delay");
				// Passing true stores the record with retry count 1, counting this attempt.
				FileReportManager.getInstance().handleDelayEvent(event, true);
				PCConnUtil.eventReport(event.getRid(), 1, "upload fail");
				QualityEventReporter.getInstance().report(moduleId, 1);
			}
		});
	}

	/**
	 * 延时上传成功后的处理
	 * @param moduleId 模块id
	 * @param record 上报记录
	 */
	private void finishRecord(String moduleId, FileDbEntity record) {
		// 删除文件
		deleteRecordFile(record);
		// By this point the caller has set the record's url, so the single event built next
		// carries it; the DB row is deleted last.
		QualityEventReporter.getInstance().report(moduleId, 1, new String[]{record.getEventId()});
		// 创建单事件数据
		reportSingleEvent(record);
		FileRecordDao.getInstance().delete(record);
	}

	/**
	 * 删除文件
	 * @param record 上报记录
	 */
	private void deleteRecordFile(FileDbEntity record) {
		// 删除文件
		String baseFileName = record.getFileId();
		// The stored fileId is a path relative to the cache dir, so it is joined to
		// CacheDirUtil.getDir() here and in uploadFileList.
		String filePath = CacheDirUtil.getDir() + "/" + baseFileName;
		LogUtil.d(TAG, "deleteFile filePath = " + filePath);
		File file = new File(filePath);
		FileUtil.deleteFile(file);
	}

	/**
	 * 上传成功
	 *
	 * @param moduleId 模块name
	 * @param event    事件
	 * @param uri      附件上传成功后返回的有效uri
	 */
	private void saveDelayEvent(String moduleId, DataEvent event, String uri) {
		// Retry 0 and the returned uri mark the record as already uploaded.
		FileDbEntity record = buildRecord(event, uri, 0, CacheDirUtil.buildFilePath(event.getModuleId(),
				event.getFileName()));
		// 生成单事件上报
		reportSingleEvent(record);
		QualityEventReporter.getInstance().report(moduleId, 1, new String[]{event.getEventId()});
	}

	/**
	 * 延时上传入库，上传失败入库、没网络入库、息屏入库、接口入库
	 * @param event 当前上报事件
	 * @param inserted 是否已尝试上传过，为true时重试次数从1开始
	 */
	public void handleDelayEvent(DataEvent event, boolean inserted) {
		// With too little space the event is dropped after a quality report; nothing is copied or
		// stored.
		if (!ModuleConfigManager.getInstance().hasEnoughSpace()) {
			LogUtil.e(TAG, "sdcard no enough space");
			QualityEventReporter.getInstance()
					.report(event.getModuleId(), 1, event.getEventId());
			return;
		}
		String filePath = CacheDirUtil.buildFilePath(event.getModuleId(), event.getFileName());
		String copiedFilePath = CacheDirUtil.copyDataFile(event.getModuleId(), event.getData(),
				filePath, event.getEventId());
		// An empty copy result means the data was not written, so no DB record is made for a file
		// that does not exist.
		if (TextUtils.isEmpty(copiedFilePath)) {
			LogUtil.e(TAG, "onFileDelayEvent copy file fail.");
			return;
		}
		// The record keeps the built relative path, not copiedFilePath.
		FileDbEntity record = buildRecord(event, null, inserted ? 1 : 0, filePath);
		FileRecordDao.getInstance().insert(record);
	}

	/**
	 * 构建文件记录
	 *
	 * @param event   埋点事件
	 * @param uri     附件链接
	 * @param retry   重试次数
	 * @param fileName     文件路径
	 *
	 * @return 埋点Db 实体对象
	 */
	private FileDbEntity buildRecord(DataEvent event, String uri, int retry, String fileName) {
		FileDbEntity record;
		// A non-empty rid becomes the record's id; otherwise the entity's no-arg constructor is
		// used.
		if (TextUtils.isEmpty(event.getRid())) {
			record = new FileDbEntity();
		} else {
			record = new FileDbEntity(event.getRid());
		}
		record.setModuleId(event.getModuleId());
		record.setFileId(fileName);
		record.setEventId(event.getEventId());
		record.setEventTime(event.getStartTime());
		record.setUrl(uri);
		record.setFileRetry(retry);

		Map<String, String> params = event.getParams();
		record.setParams(params);

		int randomDelay = 0;
		int reportDelay = 0;
		ModuleConfig.EventConfig config = ModuleConfigManager.getInstance().getEventConfig(event.getModuleId(), event.getEventId());
		// The "_vcode_regular_report" param gives a delay in hours; a non-numeric value is logged
		// and leaves the delay at 0.
		if (params != null && params.containsKey("_vcode_regular_report")) {

			try {
				String value = params.get("_vcode_regular_report");
				if (value != null) {
					reportDelay = Integer.parseInt(value);
				}
			} catch (NumberFormatException e) {
				LogUtil.e(TAG, "parse delay time error!");
			}
		}

		// 事件配置的延时时间大于0时,以事件配置为准
		if (config != null && config.getDelayHours() > 0) {
			// A positive configured delay overrides the param value.
			reportDelay = config.getDelayHours();
		}

		// The delay is clamped to 0 through 12 hours, which keeps the millisecond bound below the
		// int limit: 12 h is 43,200,000 ms.
		if (reportDelay < 0) {
			reportDelay = 0;
		} else if (reportDelay > 12) {
			reportDelay = 12;
		}

		if (reportDelay > 0) {
			// Example: a 3-hour delay gives a bound of 10,800,000, so randomDelay is a whole
			// number of ms from 0 to 10,799,999. With 0 hours it stays 0, since nextInt needs a
			// positive bound.
			randomDelay = new Random().nextInt(reportDelay * 60 * 60 * 1000);
		}
		LogUtil.d(TAG, "set " + event.getEventId() + " delay " + randomDelay);
		record.setDelayTime(randomDelay);

		return record;
	}

	/**
	 * 批量数据库数据上传
	 * @param moduleId 模块name
	 * @param fileList 分批上传数据List
	 * @param maxRetries 最大重传次数
	 */
	private void uploadFileList(final String moduleId, List<FileDbEntity> fileList, final int maxRetries) {
		DelayUploadCallback callback = null;
		// Uploads run one at a time, each with a callback of its own record, and the loop waits on
		// lock between files.
		for (final FileDbEntity record : fileList) {
			// 1、省电、断网或息屏时退出循环
			if (ConditionManager.getInstance().isLimited() || !ConditionManager.getInstance().isReady() ||
					!ConditionManager.getInstance().isScreenOn()) {
				LogUtil.i(TAG, "file report break by power saving");
				setModuleIdle(moduleId);
				return;
			}
			final String baseFileName = record.getFileId();
			String filePath = CacheDirUtil.getDir() + "/" + baseFileName;

			LogUtil.d(TAG, "upload filePath = " + filePath);
			File file = new File(filePath);
			// 2、直接删除已经上传的文件
			if (!TextUtils.isEmpty(record.getUrl())) {
				// A record that already has a url only has its cache file removed here.
				LogUtil.d(TAG, "has upload before, delete file! " + filePath);
				FileUtil.deleteFile(file);
				continue;
			}
			// 3、文件不存在
			if (!file.exists()) {
				// A missing file or an unreadable one is reported and its record deleted, because
				// it can never be uploaded.
				LogUtil.d(TAG, "file no exists, filePath = " + filePath);
				QualityEventReporter.getInstance().report(moduleId, 51);
				QualityEventReporter.getInstance().report(moduleId, 5, record.getEventId());
				FileRecordDao.getInstance().delete(record);
				continue;
			}
			// 4、文件无读权限
			if (!file.canRead()) {
				LogUtil.d(TAG, "file can no read filePath = " + filePath);
				QualityEventReporter.getInstance().report(moduleId, 52);
				QualityEventReporter.getInstance().report(moduleId, 5, record.getEventId());
				FileRecordDao.getInstance().delete(record);
				continue;
			}
			// 5、直接清除重传次数超过上限的数据
			if (record.getFileRetry() > maxRetries) {
				// The record is dropped only once the count exceeds the limit: with maxRetries 3,
				// a record at retry 3 is still sent and one at retry 4 is deleted with its file.
				LogUtil.i(TAG, "file upload too many retries = " + record.getFileRetry());
				QualityEventReporter.getInstance().report(moduleId, 6, record.getEventId());
				FileUtil.deleteFile(file);
				FileRecordDao.getInstance().delete(record);
				continue;
			}
			// 6、读取文件数据
			byte[] data = FileUtil.readFileData(file);
			if (data == null) {
				// A null read skips the record without changing its retry count, so the next round
				// tries it again.
				LogUtil.i(TAG, "readFileData null, skip!");
				continue;
			}

			// A new callback per upload, so a reply arriving after the wait acts on its own record.
			callback = new DelayUploadCallback(record);

			// 7、上传文件
			FileUploader.uploadFile(moduleId, record.getEventId(), data, CacheDirUtil.getMimeType(record.getFileId()), callback);
			// Waits up to 16 s for the callback's notifyAll; when it times out, the loop goes on
			// to the next file anyway.
			try {
				synchronized (lock) {
					lock.wait(16 * 1000);
				}
			} catch (Exception e) {
				LogUtil.w(TAG, "wait error " + e.getMessage());
			}
		}

		// Reached after the whole list has been walked, whatever each upload's outcome was.
		setModuleIdle(moduleId);
	}

	/**
	 * 延时直传上传回调
	 */
	public class DelayUploadCallback implements UploadCallback {
		/**
		 * The record of this callback's upload.
		 */
		private FileDbEntity record;

		/**
		 * Each instance is bound to one record, so a reply that arrives after its wait has timed
		 * out still updates the right row.
		 */
		private DelayUploadCallback(FileDbEntity record) {
			this.record = record;
		}

		private void setRecord(FileDbEntity record) {
			this.record = record;
		}

		@Override
		public void onSuccess(String uri) {
			LogUtil.i(TAG, "delay file upload success " );
			// The finally block notifies the lock even if the DB work throws, so uploadFileList is
			// not held for the full timeout.
			try {
				if (!RuleUtil.isLegalFileUri(uri)) {
					LogUtil.e(TAG, "onUpload response uri invalid " + uri);
					// 增加重试次数并更新数据库
					record.setFileRetry(record.getFileRetry() + 1);
					// The raised count is persisted, so a later round drops the record once it
					// passes maxRetries.
					FileRecordDao.getInstance().update(record);
					QualityEventReporter.getInstance().report(record.getModuleId(), 1);
				} else {
					// The url is set before finishRecord so that the single event reports it.
					record.setUrl(uri);
					PCConnUtil.eventReport(record.getRid(), 2, null);
					finishRecord(record.getModuleId(), record);
				}
			} finally {
				try {
					synchronized (lock) {
						// Wakes uploadFileList, which waits on the same lock.
						lock.notifyAll();
					}
				} catch (Exception e) {
					LogUtil.w(TAG, "notify error " + e.getMessage());
				}
			}
		}

		@Override
		public void onFailure(int errorCode) {
			LogUtil.i(TAG, "delay file upload fail error code = " + errorCode);
			// The retry count is raised and saved before the notify in finally releases the
			// waiting loop.
			try {
				// 增加重试次数并更新数据库
				record.setFileRetry(record.getFileRetry() + 1);
				PCConnUtil.eventReport(record.getRid(), 1, "upload fail");
				FileRecordDao.getInstance().update(record);
				QualityEventReporter.getInstance().report(record.getModuleId(), 1);
			} finally {
				try {
					synchronized (lock) {
						lock.notifyAll();
					}
				} catch (Exception e) {
					LogUtil.w(TAG, "notify error " + e.getMessage());
				}
			}
		}
	}

	/**
	 * 从数据库读取附件记录并上传
	 * @param moduleId 模块id
	 * @param forceUpload 是否强制上传
	 */
	public void reportFileDataFromDb(final String moduleId, boolean forceUpload) {
		// Preconditions are checked in order: skip-once flag (non-forced only), busy flag, then
		// module report switch; none of these returns changes the busy flag.
		LogUtil.i(TAG, "reportFileDataFromDB moduleId: " + moduleId);
		// 非强制上传且模块处于pending状态时，清除pending状态并跳过本次上报
		if (!forceUpload && (Boolean) MapUtil.getOrDefault(pendingModules, moduleId, false)) {
			// Consuming the flag means only one non-forced round is skipped.
			pendingModules.put(moduleId, false);
			return;
		}

		// 数据库busy，不继续上报
		if ((Boolean) MapUtil.getOrDefault(dbBusyModules, moduleId, false)) {
			LogUtil.i(TAG, "reportFileDataFromDB db is busy");
			return;
		}

		ModuleConfig module = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
		// 状态不可用，不处理数据
		if (!ConfigSwitch.isReportEnabled(module)) {
			return;
		}

		// Db Busy
		dbBusyModules.put(moduleId, true);

		// 其他状态查询数据库条目
		List<FileDbEntity> list = FileRecordDao.getInstance().queryByModule(moduleId);
		// A null or empty query releases the module and, for non-forced rounds, sets the skip-once
		// flag.
		if (list == null || list.isEmpty()) {
			LogUtil.d(TAG, "doReportFileDataFromDB db is empty");
			if (!forceUpload) {
				// Synchronized on the map itself, like the clear in onNetworkChanged.
				synchronized (pendingModules) {
					// The module is marked so that its next non-forced round is skipped.
					pendingModules.put(moduleId, true);
				}
			}
			// 释放状态
			setModuleIdle(moduleId);
			return;
		}

		LogUtil.d(TAG, "doReportFileDataFromDB list size: " + list.size());
		// 筛选事件配置可用且网络允许的记录
		List<FileDbEntity> availableFiles = new ArrayList<>();
		// Records skipped here for a disabled config or an unmatched network stay in the DB for a
		// later round.
		for (FileDbEntity record : list) {
			String eventId = record.getEventId();
			ModuleConfig.EventConfig eventConfig = ModuleConfigManager.getInstance().getEventConfig(moduleId, eventId);
			// 事件配置不存在或未启用
			if (eventConfig == null || !eventConfig.isEnabled()) {
				LogUtil.i(TAG, "event config is null or no enabled, eventId: " + eventId);
				continue;
			}

			boolean networkAllowed = ConfigSwitch.isNetworkMatched(context, moduleId, eventId);
			if (!networkAllowed) {
				// 上报上传失败打点
				QualityEventReporter.getInstance().report(moduleId, 2);
				continue;
			}

			availableFiles.add(record);
		}
		// If no record passes the filters, the module is released without uploading.
		if (availableFiles.size() == 0) {
			setModuleIdle(moduleId);
			return;
		}

		LogUtil.d(TAG, "forceUpload: " + forceUpload);
		// Example: with trigger size 10 the threshold is (int) 3.0 = 3, so 2 records cancel the
		// round and 3 proceed; with trigger size 3 the threshold is (int) 0.9 = 0 and never
		// cancels.
		if (!forceUpload) {
			//非强制上传时，若列表<该模块trigger size的30%，则取消本次上传,log提示
			if (availableFiles.size() < (int) (module.getLimitConfig().getTriggerSize() * 0.3)) {
				LogUtil.i(TAG, "get db list size smaller than 0.30 of trigger size!");
				setModuleIdle(moduleId);
				return;
			}
		}

		// 统一：批量分批上传
		uploadFileList(moduleId, availableFiles, module.getLimitConfig().getMaxRetries());
	}

	@Override
	public void onNetworkChanged(Bundle bundle) {
		// Only network_type 1 clears the flags, letting modules whose last query came back empty
		// run their next non-forced round.
		int type = bundle.getInt("network_type");
		if (type == 1) {
			// network_type 为 1 时清空所有模块的pending状态
			synchronized (pendingModules) {
				pendingModules.clear();
			}
		}
	}

	/**
	 * Releases the module's busy flag from outside the class.
	 */
	public static void clearModuleBusy(FileReportManager fileReportManager, String module) {
		fileReportManager.setModuleIdle(module);
	}

	/**
	 * 生成单事件上报
	 * @param record 上传记录
	 */
	private void reportSingleEvent(FileDbEntity record) {
		if (TestUtil.isLogSensitiveTestMode()) {
			LogUtil.d(TAG, "report single id = " + record.getId() + ", uri = " + record.getUrl());
		}

		// The record's own params map is used when present, so the two keys below are written into
		// it; a new map is made only for null.
		Map<String, String> paramMaps = record.getParams();
		if (paramMaps == null) {
			paramMaps = new HashMap<>();
		}
		// "__vcode_fid" carries the record id and "uriId" the uploaded uri.
		paramMaps.put("__vcode_fid", String.valueOf(record.getId()));
		paramMaps.put("uriId", record.getUrl());

		SingleEvent event =
				new SingleEvent(record.getModuleId(), record.getEventId(), record.getEventTime(), 0L, paramMaps);
		// The rid is carried over so that the single event can be matched to the file upload.
		event.setRid(record.getRid());
		TrackerImpl.getInstance().onSingleEvent(event);
	}

	public static String getTag() {
		return TAG;
	}

	/**
	 * These static helpers take the instance explicitly and hand outside code access to private
	 * members.
	 */
	public static Object getLock(FileReportManager fileReportManager) {
		return fileReportManager.lock;
	}

	public static void saveDelayEventFor(FileReportManager fileReportManager, String moduleId, DataEvent event, String uri) {
		fileReportManager.saveDelayEvent(moduleId, event, uri);
	}

	public static void finishRecordFor(FileReportManager fileReportManager, String moduleId, FileDbEntity record) {
		fileReportManager.finishRecord(moduleId, record);
	}

}
