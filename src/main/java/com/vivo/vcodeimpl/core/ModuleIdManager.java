/*
 * Tracks which module IDs the running process knows about and resolves a ModuleInfo for any ID on
 * demand. init loads the process's own module from its metadata. Only in the AIE main process with
 * a valid self module does it restore persisted state from ModuleSPManager: the cached module
 * list, the pending F/N/K ID lists, group mappings and XR IDs. It also reads the compat and
 * uninstall asset files. getOrCreateModuleInfo checks moduleInfoMap, then fetchModuleInfo, which
 * draws on cachedModules, then the pending lists, then the XR list, building templates from
 * ModuleUtil and registering them with ConditionManager. Server and XR callbacks refill the lists
 * under the throttle in shouldRequestModule, and a package broadcast receiver keeps the persisted
 * module list in step with installs and removals.
 */
package com.vivo.vcodeimpl.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.task.TaskExecutor;
import com.vivo.vcode.xr.XrVCodeModuleFetcher;
import com.vivo.vcode.xr.XrVcodeContext;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.ModuleUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.bean.CompatModulesId;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigManager;
import com.vivo.vcodeimpl.config.sp.ModuleSPManager;
import com.vivo.vcodeimpl.constants.ModuleConstants;
import com.vivo.vcodeimpl.event.alert.FuseManager;
import com.vivo.vcodeimpl.event.quality.QualityEventReporter;
import com.vivo.vcodeimpl.http.HttpCallback;
import com.vivo.vcodeimpl.logcat.DbLogger;
import com.vivo.vcodeimpl.module.http.ModuleIdRequest;
import com.vivo.vcodeimpl.utils.CollectionUtil2;
import com.vivo.vcodeimpl.utils.DeviceInfoUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleIdManager {

   private static final String logTag = RuleUtil.genTag("ModuleIdManager");
   /**
    * Set only by loadSelfModuleId when the metadata carries a legal ID. requestModuleFromServer
    * and loadPendingModules dereference it directly, so they need it to be non-null before they
    * run.
    */
   private static ModuleInfo selfModuleInfo;
   /**
    * Parsed from the logsystemids.json asset; while it is null, getCompatLayer returns 0 for every
    * ID.
    */
   private static CompatModulesId compatModulesId;

   /**
    * Guards activeModuleIds and makes the lookup-then-fetch in getOrCreateModuleInfo one step.
    */
   private static final Object lock = new Object();
   /**
    * Modules loaded from SharedPreferences or ModuleUtil.loadNoNetModuleList that have not been
    * handed out yet. fetchModuleInfo removes an entry when it returns it. The find-then-remove
    * steps still lock the list, because a copy-on-write list makes single calls atomic but not
    * sequences of calls.
    */
   private static final List<ModuleInfo> cachedModules = new CopyOnWriteArrayList<>();

   /**
    * Pending IDs delivered by the server under the keys "fids", "nids" and "kids". fetchModuleInfo
    * consumes each ID once, and the full lists are persisted after every server success.
    */
   private static final List<String> fModuleIds = Collections.synchronizedList(new ArrayList());
   private static final List<String> nModuleIds = Collections.synchronizedList(new ArrayList());
   private static final List<String> kModuleIds = Collections.synchronizedList(new ArrayList());
   /**
    * XR module IDs from the XR fetcher or from SharedPreferences; fetchModuleInfo removes an ID
    * when it turns it into a module.
    */
   private static final List<String> xrModuleIds = Collections.synchronizedList(new ArrayList());

   /**
    * Maps a key to a group name; keys that share a group name are members of the same group, as
    * read by getGroupMembers.
    */
   private static final Map<String, String> moduleGroups = new ConcurrentHashMap<>();
   /**
    * Flat list of every F, N and K ID in the uninstall.json asset, filled once by
    * loadUninstallModules.
    */
   private static final List<String> uninstallModuleIds = Collections.synchronizedList(new ArrayList());
   /**
    * Resolved modules by ID, filled by addModule and emptied for a package on PACKAGE_REMOVED.
    * handlePackageChange does nothing while it is empty.
    */
   private static final Map<String, ModuleInfo> moduleInfoMap = new ConcurrentHashMap<>();

   /**
    * Insertion-ordered with no duplicates, and only touched under lock; the first entry is the
    * fallback for getFirstActiveModuleId.
    */
   private static final List<String> activeModuleIds = new ArrayList<>(1);

   /**
    * Counts failed server requests; shouldRequestModule passes it to getRetryTime to pick the
    * in-memory retry window.
    */
   private static int counter = 0;
   /**
    * In-memory time of the last request that shouldRequestModule approved. lastSpCheckTime caches
    * the persisted time of the last server success, and 0 means it has not been read yet.
    */
   private static long lastCheckTime = 0L;
   private static long lastSpCheckTime = 0L;

   /**
    * On success, the list is replaced only when the callback brings IDs. For example, [a, b]
    * followed by a callback with [c] becomes [c], while a callback with [] keeps [a, b]. Either
    * way the resulting list is written back to SharedPreferences. A failed callback changes
    * nothing.
    */
   private static XrVCodeModuleFetcher.ModuleIdCallBack xrModuleIdCallback = new XrVCodeModuleFetcher.ModuleIdCallBack() {
      @Override
      public void success(boolean isSuccess, List<String> list) {
         LogUtil.d(logTag, "XrVCodeModuleFetcher callBack isSuccess: " + isSuccess + ",moduleIds: " + String.join(",", list));
         if (isSuccess) {
            synchronized (xrModuleIds) {
               if (!list.isEmpty()) {
                  xrModuleIds.clear();
               }
               xrModuleIds.addAll(list);
               Context context = TrackerConfigImpl.getInstance().getContext();
               ModuleSPManager.getInstance().setXrModuleInfo(context, JsonUtil.strList2json(xrModuleIds));
            }

         }
      }
   };

   public static String getTag() {
      return logTag;
   }

   public static List getXrModuleIds() {
      return xrModuleIds;
   }

   public static List getFModuleIds() {
      return fModuleIds;
   }

   public static List getNModuleIds() {
      return nModuleIds;
   }

   public static List getKModuleIds() {
      return kModuleIds;
   }

   public static ModuleInfo getSelfModuleInfo() {
      return selfModuleInfo;
   }

   /**
    * Post-increment, so the value returned is the count before this call.
    */
   public static int nextCounter() {
      return counter++;
   }

   public static String getSelfModuleId() {
      return selfModuleInfo == null ? null : selfModuleInfo.getModuleId();
   }

   public static ModuleInfo getSelfInfo() {
      return selfModuleInfo;
   }

   /**
    * Returns the self module ID when one is set, otherwise the oldest active ID, otherwise null.
    */
   public static String getFirstActiveModuleId() {
      if (selfModuleInfo != null) {
         return selfModuleInfo.getModuleId();
      } else {
         synchronized(lock) {
            if (activeModuleIds.size() <= 0) {
               return null;
            } else {
               String id = activeModuleIds.get(0);
               return id;
            }
         }
      }
   }

   public static List<String> getActiveModuleIds() {
      synchronized(lock) {
         // Copies under lock and wraps the copy, so callers get a stable snapshot they cannot
         // modify.
         return Collections.unmodifiableList(new ArrayList(activeModuleIds));
      }
   }

   /**
    * Returns a fresh copy, or null (never an empty list) when no uninstall IDs were loaded.
    */
   public static List<String> getUninstallModuleIds() {
      if (uninstallModuleIds != null && uninstallModuleIds.size() > 0) {
         ArrayList<String> moduleIds = new ArrayList<>();
         moduleIds.addAll(uninstallModuleIds);
         return moduleIds;
      } else {
         return null;
      }
   }

   /**
    * loadModuleState has to run first, because it sets selfModuleInfo, which gates the rest of the
    * restoration. The two asset loads are independent of it.
    */
   public static void init() {
      loadModuleState();
      loadCompatModules();
      loadUninstallModules();
      LogUtil.d(logTag, "ModuleIdManager init");
   }

   private static void loadModuleState() {
      Context context = TrackerConfigImpl.getInstance().getContext();
      loadSelfModuleId();
      // The guard keeps loadPendingModules from dereferencing a null selfModuleInfo, and keeps the
      // other processes from restoring or requesting anything.
      if (selfModuleInfo != null && SystemUtil.isAIEMainProcess(context)) {
         loadCachedModuleList(context);
         loadPendingModules(context);
         loadGroups(context);
         loadXrModuleIds(context);
      }
   }

   /**
    * XR IDs are not counted here, so a process with only XR IDs still counts as having no pending
    * modules.
    */
   public static boolean noPendingModules() {
      return nModuleIds.size() == 0 && fModuleIds.size() == 0 && kModuleIds.size() == 0;
   }

   private static void loadCompatModules() {
      if (SystemUtil.isAIEMainProcess(TrackerConfigImpl.getInstance().getContext())) {
         // A missing or unreadable asset yields null from readAssetFile, which TextUtils.isEmpty
         // skips. A parse failure is logged and leaves compatModulesId null.
         String compatModules = readAssetFile("logsystemids.json");
         if (!TextUtils.isEmpty(compatModules)) {
            try {
               compatModulesId = JsonUtil.json2compatModulesId(compatModules);
               LogUtil.i(logTag, "compat moduleIds = " + compatModulesId);
            } catch (Exception e) {
               LogUtil.e(logTag, "parse compat modules id error " + e);
            }
         }
      }

   }

   private static void loadSelfModuleId() {
      LogUtil.d(logTag, "loadSelfModuleId");
      // When the metadata is absent or its ID fails RuleUtil.isLegalModuleId, selfModuleInfo stays
      // null and the main-process restoration is skipped.
      ModuleInfo moduleInfo = ModuleUtil.getMyModuleInfo(TrackerConfigImpl.getInstance().getContext());
      LogUtil.d(logTag, "moduleInfo = " + moduleInfo);
      if (moduleInfo != null && RuleUtil.isLegalModuleId(moduleInfo.getModuleId())) {
         selfModuleInfo = moduleInfo;
         addModule(moduleInfo);
         LogUtil.d(logTag, "load self module success! " + moduleInfo);
      } else {
         LogUtil.i(logTag, "has no module meta-data!!!");
      }

   }

   private static void loadUninstallModules() {
      if (SystemUtil.isAIEMainProcess(TrackerConfigImpl.getInstance().getContext())) {
         String compatModules = readAssetFile("uninstall.json");
         if (!TextUtils.isEmpty(compatModules)) {
            try {
               // This local variable shadows the static field, so the uninstall file never changes
               // compatModulesId. Only its F, N and K lists are appended to uninstallModuleIds.
               CompatModulesId compatModulesId = JsonUtil.json2compatModulesId(compatModules);
               if (compatModulesId != null) {
                  List<String> fCompat = compatModulesId.getfCompat();
                  List<String> nCompat = compatModulesId.getnCompat();
                  List<String> kCompat = compatModulesId.getkCompat();
                  if (fCompat != null && fCompat.size() > 0 && uninstallModuleIds != null) {
                     uninstallModuleIds.addAll(fCompat);
                  }

                  if (nCompat != null && nCompat.size() > 0 && uninstallModuleIds != null) {
                     uninstallModuleIds.addAll(nCompat);
                  }

                  if (kCompat != null && kCompat.size() > 0 && uninstallModuleIds != null) {
                     uninstallModuleIds.addAll(kCompat);
                  }
               }

               LogUtil.i(logTag, "Uninstall moduleIds = " + uninstallModuleIds);
            } catch (Exception e) {
               LogUtil.e(logTag, "parse uninstall modules id error " + e);
            }
         }
      }

   }

   /**
    * Requires selfModuleInfo. On success the returned lists are appended to the pending lists, not
    * swapped in, and each non-empty list is persisted and the check time recorded. On failure the
    * counter grows, which feeds a different retry time into shouldRequestModule, and a quality
    * event is reported.
    */
   private static void requestModuleFromServer() {
      LogUtil.d(logTag, "request module:" + selfModuleInfo.getModuleId());
      new ModuleIdRequest(selfModuleInfo.getModuleId(), new HttpCallback<Map<String, List<String>>>() {
         @Override
         public void onSuccess(Map<String, List<String>> data) {
            Context context = TrackerConfigImpl.getInstance().getContext();
            List<String> fIds = data.get("fids");
            List<String> nIds = data.get("nids");
            List<String> kIds = data.get("kids");
            if (fIds != null && fIds.size() > 0) {
               // Locking the list keeps the append and its JSON snapshot consistent against the
               // XR-free readers that also lock it.
               synchronized(ModuleIdManager.getFModuleIds()) {
                  ModuleIdManager.getFModuleIds().addAll(fIds);
                  ModuleSPManager.getInstance().setFModuleInfo(context, JsonUtil.strList2json(ModuleIdManager.getFModuleIds()));
               }
            }

            if (nIds != null && nIds.size() > 0) {
               synchronized(ModuleIdManager.getNModuleIds()) {
                  ModuleIdManager.getNModuleIds().addAll(nIds);
                  ModuleSPManager.getInstance().setNModuleInfo(context, JsonUtil.strList2json(ModuleIdManager.getNModuleIds()));
               }
            }

            if (kIds != null && kIds.size() > 0) {
               synchronized(ModuleIdManager.getKModuleIds()) {
                  ModuleIdManager.getKModuleIds().addAll(kIds);
                  ModuleSPManager.getInstance().setKModuleInfo(context, JsonUtil.strList2json(ModuleIdManager.getKModuleIds()));
               }
            }

            // Recorded after any success, even one with all three lists empty, so the persisted
            // interval starts again.
            ModuleIdManager.recordCheckTime(context);
         }

         @Override
         public void onFailure(int errorCode, String msg) {
            LogUtil.w(ModuleIdManager.getTag(), ModuleIdManager.getSelfModuleInfo().getModuleId() + " get module fail " + errorCode + ", " + msg);
            ModuleIdManager.nextCounter();
            // Quality codes by errorCode: 1 gives 5, 400 gives 2, 500 gives 1, 501 gives 7, and 0
            // or any other value gives 6.
            switch(errorCode) {
               case 0:
               default:
                  QualityEventReporter.getInstance().report(ModuleIdManager.getSelfModuleInfo().getModuleId(), 6);
                  break;
               case 1:
                  QualityEventReporter.getInstance().report(ModuleIdManager.getSelfModuleInfo().getModuleId(), 5);
                  break;
               case 400:
                  QualityEventReporter.getInstance().report(ModuleIdManager.getSelfModuleInfo().getModuleId(), 2);
                  break;
               case 500:
                  QualityEventReporter.getInstance().report(ModuleIdManager.getSelfModuleInfo().getModuleId(), 1);
                  break;
               case 501:
                  QualityEventReporter.getInstance().report(ModuleIdManager.getSelfModuleInfo().getModuleId(), 7);
            }

         }
      }).execute();
   }

   private static void requestXrModule() {
      LogUtil.d(logTag, "requestXRModule: ");
      // With no XR fetcher configured, the request is skipped silently and xrModuleIds stays as it
      // is.
      XrVCodeModuleFetcher xrVCodeModuleFetcher = XrVcodeContext.getInstance().getXrVCodeModuleFetcher();
      if (xrVCodeModuleFetcher != null) {
         xrVCodeModuleFetcher.fetchXrVcodeModuleIDs(xrModuleIdCallback);
      }

   }

   public static void saveGroups() {
      try {
         // The whole group map is written as one JSON object, replacing the stored value; a
         // failure is only logged.
         ModuleSPManager.getInstance().setModuleGroup(TrackerConfigImpl.getInstance().getContext(), (new JSONObject(moduleGroups)).toString());
      } catch (Exception e) {
         LogUtil.e(logTag, "group error", e);
      }

   }

   public static void recordCheckTime(Context context) {
      saveCheckTime(context);
   }

   private static long loadLastCheckTime(Context context) {
      // The stored value is read lazily the first time. If the store also yields 0, it is read
      // again on each later call.
      if (lastSpCheckTime == 0L) {
         lastSpCheckTime = ModuleSPManager.getInstance().getLastUpdateTime(context);
      }

      return lastSpCheckTime;
   }

   public static ModuleInfo getModuleInfo(String moduleId) {
      return moduleId == null ? null : moduleInfoMap.get(moduleId);
   }

   private static void loadGroups(Context context) {
      String json = ModuleSPManager.getInstance().getModuleGroup(context);
      if (!TextUtils.isEmpty(json)) {
         try {
            JSONObject jsonObject = new JSONObject(json);
            // An empty JSON object leaves moduleGroups untouched; the return inside the block only
            // ends the method after the copy.
            if (jsonObject.length() > 0) {
               synchronized(moduleGroups) {
                  Iterator<String> iterator = jsonObject.keys();

                  while(iterator.hasNext()) {
                     String key = (String)iterator.next();
                     String value = jsonObject.getString(key);
                     // Entries with an empty key or value are dropped, so the map never holds
                     // empty group names from storage.
                     if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        moduleGroups.put(key, value);
                     }
                  }

                  return;
               }
            }
         } catch (JSONException e) {
            LogUtil.e(logTag, " group error ", e);
         }
      }

   }

   /**
    * The map lookup and the fallback to fetchModuleInfo run under lock, so two threads asking for
    * an uncached ID do not fetch it twice at once. The result is null outside the AIE main process
    * or when no source yields a module.
    */
   public static ModuleInfo getOrCreateModuleInfo(String moduleId) {
      ModuleInfo result;
      synchronized(lock) {
         ModuleInfo moduleInfo = moduleInfoMap.get(moduleId);
         if (moduleInfo == null) {
            moduleInfo = fetchModuleInfo(moduleId);
         }

         result = moduleInfo;
      }

      return result;
   }

   public static boolean isSelfModule(String moduleId) {
      return !TextUtils.isEmpty(moduleId) && moduleId.equals(getSelfModuleId());
   }

   /**
    * Persisted XR IDs are appended without clearing the list. Only when the list is still empty
    * afterwards is the XR fetcher asked, and its callback then fills and persists it.
    */
   public static void loadXrModuleIds(Context context) {
      String moduleInfoStr = ModuleSPManager.getInstance().getXrModuleInfo(context);
      if (!TextUtils.isEmpty(moduleInfoStr)) {
         List<String> moduleInfo = JsonUtil.json2strArray(moduleInfoStr);
         if (moduleInfo != null && moduleInfo.size() != 0) {
            synchronized(xrModuleIds) {
               xrModuleIds.addAll(moduleInfo);
            }
         }
      }

      if (xrModuleIds.size() == 0) {
         requestXrModule();
      }

   }

   private static void saveCheckTime(Context context) {
      lastSpCheckTime = System.currentTimeMillis();
      ModuleSPManager.getInstance().setLastUpdateTime(context, lastSpCheckTime);
   }

   /**
    * Null modules and illegal IDs are ignored. A duplicate ID leaves activeModuleIds unchanged but
    * replaces the map entry with the new object.
    */
   public static void addModule(ModuleInfo module) {
      if (module != null) {
         LogUtil.d(logTag, " addModule " + module);
         String moduleId = module.getModuleId();
         if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.d(logTag, "add module, illegal moduleId " + moduleId);
         } else {
            synchronized(lock) {
               if (!activeModuleIds.contains(moduleId)) {
                  activeModuleIds.add(moduleId);
               }
            }

            moduleInfoMap.put(moduleId, module);
         }
      }
   }

   /**
    * An empty or "unknown" version on either side counts as changed. The current version is stored
    * whenever it is known and differs from the saved one.
    */
   private static boolean checkSoftwareVersionChanged(Context context) {
      String currentVersion = SystemUtil.getSoftwareVersion();
      if (TextUtils.isEmpty(currentVersion) || "unknown".equals(currentVersion)) {
         return true;
      }

      String savedVersion = ModuleSPManager.getInstance().getSoftVersion(context);
      if (TextUtils.isEmpty(savedVersion) || "unknown".equals(savedVersion)) {
         ModuleSPManager.getInstance().setSoftVersion(context, currentVersion);
         return true;
      }

      if (!currentVersion.equals(savedVersion)) {
         ModuleSPManager.getInstance().setSoftVersion(context, currentVersion);
         return true;
      }

      return false;
   }

   public static void loadCachedModuleList(Context context) {
      List<ModuleInfo> moduleInfoList = null;
      // Computed first, because the check also stores a newly seen software version.
      boolean versionChanged = checkSoftwareVersionChanged(context);
      // The SharedPreferences copy is used only on an unchanged software version with memory
      // optimization on; the package receiver then keeps that copy current.
      if (!versionChanged && SystemUtil.isMemoryOptimization(context)) {
         String moduleInfoStr = ModuleSPManager.getInstance().getModuleInfo(context);
         if (!TextUtils.isEmpty(moduleInfoStr)) {
            moduleInfoList = JsonUtil.json2moduleArray(moduleInfoStr);
            if (moduleInfoList != null && moduleInfoList.size() != 0) {
               registerPackageReceiver(context);
            }
         }
      }

      // Falls back to ModuleUtil.loadNoNetModuleList. The result is persisted and watched only
      // when memory optimization is on, so the next start with the same version can reuse it.
      if (moduleInfoList == null || moduleInfoList.size() == 0) {
         moduleInfoList = ModuleUtil.loadNoNetModuleList(context);
         if (moduleInfoList != null && moduleInfoList.size() != 0 && SystemUtil.isMemoryOptimization(context)) {
            String moduleListStr = JsonUtil.moduleArray2json(moduleInfoList);
            ModuleSPManager.getInstance().setModuleInfo(context, moduleListStr);
            registerPackageReceiver(context);
         }
      }

      // Appends, so whatever was already cached stays in the list.
      if (moduleInfoList != null && moduleInfoList.size() > 0) {
         synchronized(cachedModules) {
            cachedModules.addAll(moduleInfoList);
         }
      }

   }

   /**
    * Synchronized on the class as well as being called under lock. Outside the AIE main process it
    * returns null without touching any list. The order is cachedModules, then pending or
    * type-based templates, then the XR step. Only a cachedModules hit returns early.
    */
   private static synchronized ModuleInfo fetchModuleInfo(String moduleId) {
      Context context = TrackerConfigImpl.getInstance().getContext();
      if (!SystemUtil.isAIEMainProcess(context)) {
         return null;
      } else {
         LogUtil.i(logTag, "aie may init module , maybe manually add moduleInfo " + moduleId);
         ModuleInfo moduleInfo = null;
         int findIndex = -1;
         // The search and the removal happen under one lock, so a cached entry is handed to at
         // most one caller; the hit goes to ConditionManager and is returned at once.
         if (cachedModules != null && cachedModules.size() > 0) {
            synchronized(cachedModules) {
               for(int i = 0; i < cachedModules.size(); ++i) {
                  ModuleInfo info = cachedModules.get(i);
                  if (info != null && moduleId.equals(info.getModuleId())) {
                     findIndex = i;
                     moduleInfo = info;
                     break;
                  }
               }

               if (findIndex >= 0) {
                  cachedModules.remove(findIndex);
               }
            }

            if (moduleInfo != null) {
               ConditionManager.getInstance().addModule(moduleInfo);
               return moduleInfo;
            }
         }

         // With no pending IDs, a server request may be sent, and a template is built from the
         // type code. For example, a legal "F..." ID gives type 3 and the FW template with that ID
         // set. Types 4 and 5, and 0, leave moduleInfo null.
         if (noPendingModules()) {
            if (shouldRequestModule(context, moduleId)) {
               requestModuleFromServer();
            }

            switch(getModuleType(moduleId)) {
               case 1:
                  moduleInfo = ModuleUtil.getKNInitModuleInfo();
                  break;
               case 2:
                  moduleInfo = ModuleUtil.getNTInitModuleInfo();
                  break;
               case 3:
                  moduleInfo = ModuleUtil.getFWInitModuleInfo();
            }

            if (moduleInfo != null) {
               moduleInfo.setModuleId(moduleId);
               addModule(moduleInfo);
               LogUtil.d(logTag, moduleInfo.getModuleId() + " is not null , init");
               ConditionManager.getInstance().addModuleId(moduleId);
            }
         } else {
            // Each pending ID is consumed once and removed only from the in-memory list; the
            // persisted list is not rewritten here. If the ID is in none of the lists, a server
            // request may be sent.
            if (fModuleIds.remove(moduleId)) {
               moduleInfo = ModuleUtil.getFWInitModuleInfo();
            } else if (nModuleIds.remove(moduleId)) {
               moduleInfo = ModuleUtil.getNTInitModuleInfo();
            } else if (kModuleIds.remove(moduleId)) {
               moduleInfo = ModuleUtil.getKNInitModuleInfo();
            }

            if (moduleInfo != null) {
               moduleInfo.setModuleId(moduleId);
               ConditionManager.getInstance().addModule(moduleInfo);
            } else if (shouldRequestModule(context, moduleId)) {
               requestModuleFromServer();
            }
         }

         // Runs only when an XR fetcher exists. If the ID is in xrModuleIds, the XR template
         // replaces any earlier result. If it is not, an earlier result is registered again, or
         // with no result an XR fetch may be requested.
         if (XrVcodeContext.getInstance().getXrVCodeModuleFetcher() != null) {
            if (xrModuleIds != null && xrModuleIds.size() > 0) {
               if (xrModuleIds.remove(moduleId)) {
                  moduleInfo = ModuleUtil.getXRInitModuleInfo();
               }

               if (moduleInfo != null) {
                  moduleInfo.setModuleId(moduleId);
                  ConditionManager.getInstance().addModule(moduleInfo);
               } else if (shouldRequestModule(context, moduleId)) {
                  requestXrModule();
               }
            } else {
               // With an empty XR list, the result is always replaced by an XR template carrying
               // this ID, and an XR fetch is started.
               requestXrModule();
               moduleInfo = ModuleUtil.getXRInitModuleInfo();
               moduleInfo.setModuleId(moduleId);
               addModule(moduleInfo);
               LogUtil.d(logTag, moduleInfo.getModuleId() + " is not null , init");
               ConditionManager.getInstance().addModuleId(moduleId);
            }
         }

         return moduleInfo;
      }
   }

   /**
    * Lines are joined with "\n" and the final newline is removed, so "a\nb\n" and "a\nb" both read
    * as "a\nb". Any IOException, including a missing asset, returns null. Both streams are closed
    * in all cases.
    */
   private static String readAssetFile(String fileName) {
      InputStream open = null;
      BufferedReader reader = null;

      String content;
      try {
         open = TrackerConfigImpl.getInstance().getContext().getAssets().open(fileName);
         reader = new BufferedReader(new InputStreamReader(open));
         StringBuilder stringBuilder = new StringBuilder();

         String tmpContent;
         while((tmpContent = reader.readLine()) != null) {
            stringBuilder.append(tmpContent);
            stringBuilder.append("\n");
         }

         if (stringBuilder.length() != 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
         }

         content = stringBuilder.toString();
      } catch (IOException e) {
         LogUtil.e(logTag, "load assets file error " + e);
         return null;
      } finally {
         IoUtil.closeQuietly(open);
         IoUtil.closeQuietly(reader);
      }

      return content;
   }

   /**
    * Returns every key whose group name equals moduleId's own, including moduleId itself. For
    * example, {A: g1, B: g1, C: g2} gives [A, B] for "A", in map iteration order. It returns null
    * when the map is empty or moduleId has no group.
    */
   public static List<String> getGroupMembers(String moduleId) {
      Map<String, String> groups = moduleGroups;
      if (groups != null && groups.size() > 0) {
         ArrayList memberIds = new ArrayList();
         String group = groups.get(moduleId);
         if (TextUtils.isEmpty(group)) {
            return null;
         } else {
            synchronized(groups) {
               Iterator iterator = groups.entrySet().iterator();

               while(true) {
                  if (!iterator.hasNext()) {
                     break;
                  }

                  Map.Entry<String, String> entry = (Map.Entry)iterator.next();
                  String key = (String)entry.getKey();
                  String value = (String)entry.getValue();
                  if (!TextUtils.isEmpty(value) && value.equals(group)) {
                     memberIds.add(key);
                  }
               }
            }

            return memberIds;
         }
      } else {
         return null;
      }
   }

   /**
    * Appends each persisted list to its in-memory list; one local variable is reused for all three
    * parses. A server request is considered only if all three stay empty. That reads
    * selfModuleInfo directly, so loadModuleState's guard is needed.
    */
   public static void loadPendingModules(Context context) {
      String fModuleInfoStr = ModuleSPManager.getInstance().getFModuleInfo(context);
      String nModuleInfoStr = ModuleSPManager.getInstance().getNModuleInfo(context);
      String kModuleInfoStr = ModuleSPManager.getInstance().getKModuleInfo(context);
      List<String> fModuleInfo;
      if (!TextUtils.isEmpty(fModuleInfoStr)) {
         fModuleInfo = JsonUtil.json2strArray(fModuleInfoStr);
         if (fModuleInfo != null && fModuleInfo.size() != 0) {
            synchronized(fModuleIds) {
               fModuleIds.addAll(fModuleInfo);
            }
         }
      }

      if (!TextUtils.isEmpty(nModuleInfoStr)) {
         fModuleInfo = JsonUtil.json2strArray(nModuleInfoStr);
         if (fModuleInfo != null && fModuleInfo.size() != 0) {
            synchronized(nModuleIds) {
               nModuleIds.addAll(fModuleInfo);
            }
         }
      }

      if (!TextUtils.isEmpty(kModuleInfoStr)) {
         fModuleInfo = JsonUtil.json2strArray(kModuleInfoStr);
         if (fModuleInfo != null && fModuleInfo.size() != 0) {
            synchronized(kModuleIds) {
               kModuleIds.addAll(fModuleInfo);
            }
         }
      }

      if (noPendingModules() && shouldRequestModule(context, selfModuleInfo.getModuleId())) {
         requestModuleFromServer();
      }

   }

   public static boolean isFixedModuleId(String moduleId) {
      // Exactly three fixed IDs, one each for F, K and N.
      return "F-----1".equals(moduleId) || "K-----1".equals(moduleId) || "N-----1".equals(moduleId);
   }

   private static boolean shouldRequestModule(Context context, String moduleId) {
      // The checks run in order: network, fusing of the given ID, tracker enabled, network again,
      // the in-memory retry window, the self module, and the persisted interval. The first failing
      // check returns false.
      if (!NetworkUtils.isAvailable()) {
         DbLogger.info(logTag, "network unavailable, can not request module");
         return false;
      } else if (!TextUtils.isEmpty(moduleId) && FuseManager.getInstance().isFusing(moduleId)) {
         DbLogger.info(logTag, moduleId + " is fusing, can not request module");
         return false;
      } else if (!TrackerConfigImpl.getInstance().isTrackerEnabled()) {
         DbLogger.info(logTag, "tracker not enable, can not request module");
         return false;
      } else if (!NetworkUtils.isAvailable()) {
         DbLogger.info(logTag, "network unavailable, can not request module");
         return false;
      } else {
         // Abs keeps a clock set backwards from making the interval negative. For example, with
         // lastCheckTime 0 the interval is the whole epoch time and passes.
         long retryTime = ModuleConfigManager.getInstance().getRetryTime(counter);
         long intervalTime = Math.abs(System.currentTimeMillis() - lastCheckTime);
         if (intervalTime <= retryTime) {
            DbLogger.debug(logTag, StringUtil.concat(new Object[]{"module check time ", intervalTime, " and retryTime ", retryTime}));
            return false;
         } else if (selfModuleInfo == null) {
            return false;
         } else {
            ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(selfModuleInfo.getModuleId());
            Random random = new Random();
            // Adds 0 to 59 whole minutes of jitter. For example, a check interval of 24 hours
            // gives 86,400,000 ms plus up to 3,540,000 ms.
            long randomMinutes = (long)(random.nextInt(60) * 60 * 1000);
            long configInterval = randomMinutes + (long)(config != null ? config.getLimitConfig().getCheckInterval() : ModuleConstants.DEFAULT_RETRY_HOURS) * 3600L * 1000L;
            long spTime = Math.abs(System.currentTimeMillis() - loadLastCheckTime(context));
            // The persisted interval blocks a request only when a config exists and the self
            // version code matches it. A missing config or a changed version allows the request
            // whatever spTime is.
            if (config != null && TextUtils.equals(selfModuleInfo.getVersionCode(), config.getVersionCode()) && spTime <= configInterval) {
               DbLogger.debug(logTag, StringUtil.concat(new Object[]{"module check spTime ", spTime, " and configInterval ", configInterval}));
               return false;
            } else {
               // Only an approved request moves lastCheckTime, so another call within retryTime is
               // refused.
               lastCheckTime = System.currentTimeMillis();
               return true;
            }
         }
      }
   }

   /**
    * Codes are 1 K, 2 N, 3 F, 4 A, 5 S and 0 invalid. A known module's type maps 3 to 3, 4 to 2
    * and 5 to 1; other types fall through to the ID's prefix. For an unknown prefix, a non-zero
    * compat layer wins, then a non-zero StringUtil.parse2Int result gives 4. A null or illegal ID
    * logs an error and returns 0.
    */
   public static int getModuleType(String moduleId) {
      ModuleInfo moduleInfo = getModuleInfo(moduleId);
      if (moduleInfo != null) {
         switch(moduleInfo.getType()) {
            case 3:
               return 3;
            case 4:
               return 2;
            case 5:
               return 1;
         }
      }

      if (RuleUtil.isLegalModuleId(moduleId)) {
         char prefix = moduleId.charAt(0);
         switch(prefix) {
            case 'A':
               return 4;
            case 'F':
               return 3;
            case 'K':
               return 1;
            case 'N':
               return 2;
            case 'S':
               return 5;
            default:
               int compatLayer = getCompatLayer(moduleId);
               if (compatLayer != 0) {
                  return compatLayer;
               }
               int logSystemPrefix = StringUtil.parse2Int(moduleId, 0);
               if (logSystemPrefix != 0) {
                  return 4;
               }
         }
      }

      LogUtil.e(logTag, StringUtil.concat(new Object[]{"invalid module id: ", moduleId}));
      return 0;
   }

   public static void removeModuleFromList(List<ModuleInfo> list, String targetModuleId) {
      if (list != null && !TextUtils.isEmpty(targetModuleId) && list.size() != 0) {
         // Removes only the first matching entry from the given list.
         Iterator<ModuleInfo> moduleInfoIterator = list.iterator();
         while (moduleInfoIterator.hasNext()) {
            ModuleInfo info = moduleInfoIterator.next();
            if (info != null && !TextUtils.isEmpty(info.getModuleId()) && info.getModuleId().equals(targetModuleId)) {
               moduleInfoIterator.remove();
               break;
            }
         }

         if (cachedModules != null && cachedModules.size() > 0) {
            synchronized(cachedModules) {
               int findIndex = -1;

               // This loop has no break, so with duplicate IDs in cachedModules the last match is
               // the one removed.
               for(int i = 0; i < cachedModules.size(); ++i) {
                  ModuleInfo info = cachedModules.get(i);
                  if (info != null && !TextUtils.isEmpty(info.getModuleId()) && info.getModuleId().equals(targetModuleId)) {
                     findIndex = i;
                  }
               }

               if (findIndex >= 0) {
                  cachedModules.remove(findIndex);
               }
            }

         }
      }
   }

   /**
    * Existing keys are overwritten. The method locks the class, not moduleGroups, and the
    * ConcurrentHashMap handles single putAll calls.
    */
   public static synchronized void addGroupMappings(Map<String, String> mappings) {
      if (mappings != null && mappings.size() > 0) {
         moduleGroups.putAll(mappings);
      }
   }

   /**
    * The defaultType is used only when no groups exist at all. For example, with an empty map and
    * defaultType 2 it returns "N". With a non-empty map that lacks eventType it returns "unknown"
    * whatever defaultType is.
    */
   public static String getModuleGroup(String eventType, int defaultType) {
      Map<String, String> groups = moduleGroups;
      if (groups != null && groups.size() > 0) {
         String group = groups.get(eventType);
         if (!TextUtils.isEmpty(group)) {
            return group;
         }
      } else {
         if (defaultType == 1) {
            return "K";
         }

         if (defaultType == 2) {
            return "N";
         }

         if (defaultType == 3) {
            return "F";
         }
      }

      return "unknown";
   }

   /**
    * Inverse of getModuleType's codes; 0 and any other value give "unknown".
    */
   public static String getTypePrefix(int moduleType) {
      switch(moduleType) {
         case 1:
            return "K";
         case 2:
            return "N";
         case 3:
            return "F";
         case 4:
            return "A";
         case 5:
            return "S";
         default:
            return "unknown";
      }
   }

   /**
    * Listens for installs, updates and removals of any package. Each call registers a new receiver
    * instance.
    */
   private static void registerPackageReceiver(Context context) {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
      intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
      intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
      intentFilter.addDataScheme("package");
      if (Build.VERSION.SDK_INT > 33) {
         // flag 2 is Context.RECEIVER_EXPORTED
         context.registerReceiver(new PackageChangeReceiver(), intentFilter, 2);
      } else {
         context.registerReceiver(new PackageChangeReceiver(), intentFilter);
      }

   }

   private static int getCompatLayer(String moduleId) {
      // A layer of 0 means the ID is not listed in the compat file.
      return compatModulesId == null ? 0 : compatModulesId.getLayer(moduleId);
   }

   /**
    * The intent data looks like "package:com.example" and is stripped to the package name. Added
    * or replaced packages count only when their module type is 2: the stored list drops any entry
    * with that ID, then gains the new one, which also goes into cachedModules. A removed package
    * is looked up by package name in the stored list and dropped from moduleInfoMap, the list and
    * activeModuleIds.
    */
   public static void handlePackageChange(String data, String action) {
      LogUtil.d(logTag, " action : " + action + " , name : " + data);
      if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(action) && !CollectionUtil2.isEmpty(moduleInfoMap)) {
         String packageName = data.replace("package:", "");
         if (!TextUtils.isEmpty(packageName)) {
            Context context = TrackerConfigImpl.getInstance().getContext();
            String strModuleList = ModuleSPManager.getInstance().getModuleInfo(context);
            List<ModuleInfo> moduleInfoList = null;
            if (!TextUtils.isEmpty(strModuleList)) {
               moduleInfoList = JsonUtil.json2moduleArray(strModuleList);
            }

            if (moduleInfoList == null) {
               moduleInfoList = new ArrayList();
            }

            switch(action) {
               case "android.intent.action.PACKAGE_ADDED":
               case "android.intent.action.PACKAGE_REPLACED":
                  ModuleInfo moduleInfo = ModuleUtil.getModuleInfo(context, packageName);
                  if (moduleInfo != null && 2 == moduleInfo.getType()) {
                     removeModuleFromList(moduleInfoList, moduleInfo.getModuleId());
                     moduleInfoList.add(moduleInfo);
                     synchronized(cachedModules) {
                        cachedModules.add(moduleInfo);
                     }

                     DeviceInfoUtil.recordModule(moduleInfo);
                     break;
                  } else {
                     return;
                  }
               case "android.intent.action.PACKAGE_REMOVED":
                  String moduleId = findModuleIdByPkg(moduleInfoList, packageName);
                  if (TextUtils.isEmpty(moduleId)) {
                     return;
                  }

                  moduleInfoMap.remove(moduleId);
                  removeModuleFromList(moduleInfoList, moduleId);
                  synchronized(lock) {
                     activeModuleIds.remove(moduleId);
                  }
            }

            // The list is written back only when non-empty, so removing the last stored module
            // leaves the previous stored value in place.
            if (!CollectionUtil2.isEmpty(moduleInfoList)) {
               String moduleListStr = JsonUtil.moduleArray2json(moduleInfoList);
               ModuleSPManager.getInstance().setModuleInfo(context, moduleListStr);
            }

         }
      }
   }

   /**
    * Returns the ID of the first entry with this package name, or null when there is none or the
    * input is empty.
    */
   private static String findModuleIdByPkg(List<ModuleInfo> list, String pkgName) {
      if (list != null && list.size() != 0 && !TextUtils.isEmpty(pkgName)) {
         Iterator iterator = list.iterator();

         ModuleInfo info;
         do {
            if (!iterator.hasNext()) {
               return null;
            }

            info = (ModuleInfo)iterator.next();
         } while(info == null || TextUtils.isEmpty(info.getPkgName()) || !info.getPkgName().equals(pkgName));

         return info.getModuleId();
      } else {
         return null;
      }
   }

   /**
    * The private constructor limits creation to ModuleIdManager, which registers it in
    * registerPackageReceiver.
    */
   public static class PackageChangeReceiver extends BroadcastReceiver {
      private PackageChangeReceiver() {
      }

      @Override
      public void onReceive(Context ctx, final Intent intent) {
         if (intent != null) {
            // onReceive runs on the main thread, so the SharedPreferences reads, JSON work and
            // package lookup are handed to TaskExecutor. The intent is captured as final for the
            // task.
            TaskExecutor.getInstance().execute(new Runnable() {
               @Override
               public void run() {
                  ModuleIdManager.handlePackageChange(intent.getDataString(), intent.getAction());
               }
            });
         }

      }
   }
}
