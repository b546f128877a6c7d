/*
 * Keeps a process-wide registry of loaded effect packages and of the themes built from them, and
 * answers lookups for themes, effects, transitions, text overlays and color filter LUTs. Packages
 * arrive from app assets (loadTheme, loadAssetsTheme), from an install directory
 * (loadExternalTheme, or installPackagesAsync unzipping a store zip), or lazily when a lookup by
 * path finds nothing. The shared state is two static Vectors, mEffectPackageList and
 * mExternalThemelist. Lookups scan them in insertion order while locking the list, and the first
 * match wins. The root paths must be set before loadExternalTheme() or installPackagesAsync build
 * paths from them.
 */
package com.vivo.videoeditorsdk.videoeditor;

import app.effect.AeEffect;
import app.effect.PicFilmTheme;
import app.effect.SameStyleTheme;
import app.effect.VendorEffect;
import app.effect.VendorVideoTheme;

import logging.LogHelper;

import android.content.res.AssetManager;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.effect.ExternalEffect;
import com.vivo.videoeditorsdk.effect.TextOverlayEffect;
import com.vivo.videoeditorsdk.effect.TimelineEffect;
import com.vivo.videoeditorsdk.effect.VideoTheme;
import com.vivo.videoeditorsdk.layer.Effect;
import com.vivo.videoeditorsdk.layer.MixEffect;
import com.vivo.videoeditorsdk.layer.Transition;
import com.vivo.videoeditorsdk.lyrics.LyricsOverlay;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.videoeditorsdk.theme.SameStyleTemplate;
import com.vivo.videoeditorsdk.theme.Theme;
import com.vivo.videoeditorsdk.themeloader.EffectPackage;
import com.vivo.videoeditorsdk.utils.FileUtil;
import com.vivo.videoeditorsdk.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ThemeLibrary {

	static String TAG = "ThemeLibrary";
	static String mAssetStoreRootPath; // asset is stored here
	static String mAssetInstallRootPath; //asset is installed to this dir

	/**
	 * Packages registered so far, matched by the exact string from getPackagePath. Loops lock on
	 * this list because Vector only guards single calls, not a whole iteration.
	 */
	private static List<EffectPackage> mEffectPackageList = new Vector<EffectPackage>();

	/**
	 * Themes created from registered packages. Nothing prevents two entries with the same path, so
	 * removal by path takes out every match.
	 */
	private static List<Theme> mExternalThemelist = new Vector<Theme>();
	/**
	 * Set once the asset directory has been scanned, even when the scan failed with an
	 * IOException, so a failed scan is not retried.
	 */
	private static boolean bAssetsThemeLoaded = false;

	private static ThemeLibrary mSingleInstance = null;

	private ThemeLibrary() {}

	/**
	 * The instance holds no state of its own: every field is static, so any instance reaches the
	 * same lists.
	 */
	public static ThemeLibrary getInstance() {
		if (mSingleInstance == null) {
			mSingleInstance = new ThemeLibrary();
		}
		return mSingleInstance;
	}

	public static String getAssetInstallRootPath() {
		return mAssetInstallRootPath;
	}

	public static String getAssetStoreRootPath() {
		return mAssetStoreRootPath;
	}

	/**
	 * Registers each entry of the directory whose path is not yet registered, so calling again
	 * only adds newly installed packages. A null path, or one that list() cannot read (for
	 * example, not a directory), returns with nothing loaded.
	 */
	public static void loadExternalTheme(String assetpath) {
		LogHelper.logValue("loadExternalTheme path:", assetpath, TAG);

		if (assetpath == null) {
			return;
		}

		File loadPathFile = new File(assetpath);

		String[] fileArray = loadPathFile.list();

		if (fileArray == null) {
			return;
		}
		for (String file : fileArray) {
			// Child path is the parent, the separator and the name, e.g. "/data/fx" and "rain"
			// give "/data/fx/rain". The skip check compares this string exactly.
			String path = assetpath + File.separator + file;
			if (!ThemeLibrary.isExternalPackageLoaded(path)) {
				// Plain files are passed too, but installPackageFromPath rejects anything that is
				// not a directory.
				ThemeLibrary.installPackageFromPath(path);
			}
		}
	}

	/**
	 * Removes only the first package whose path matches, but every theme with that path. A null
	 * path throws NullPointerException at path.equals.
	 */
	public static void removeEffectPackageByPath(String path) {
		synchronized (mEffectPackageList) {
			for (int i = 0; i < mEffectPackageList.size(); i++) {
				EffectPackage pkg = mEffectPackageList.get(i);
				if (path.equals(pkg.getPackagePath())) {
					Logger.i(TAG, "removeEffectPackageByPath theme package success "+path);
					mEffectPackageList.remove(pkg);
					break;
				}
			}
		}
		synchronized (mExternalThemelist) {
			// Walking backwards means removing index i never shifts an entry that has not been
			// visited yet.
			for(int i = mExternalThemelist.size()-1; i >= 0; i--) {
				if (path.equals(mExternalThemelist.get(i).getPath())) {
					Logger.i(TAG, "removeEffectPackageByPath theme remove success "+path);
					mExternalThemelist.remove(i);
				}
			}
		}
	}

	/**
	 * Exact, case-sensitive string comparison; a null path throws on the first package, or returns
	 * false when the list is empty.
	 */
	public static boolean isExternalPackageLoaded(String path) {
		synchronized (mEffectPackageList) {
			for (int i = 0; i < mEffectPackageList.size(); i++) {
				EffectPackage pkg = mEffectPackageList.get(i);

				if (path.equals(pkg.getPackagePath())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Accepts only directories, loaded with the non-asset flag. It does not check for an existing
	 * registration, which is why callers test isExternalPackageLoaded first. Returns true once the
	 * package is registered, whether or not it produced a theme.
	 */
	public static boolean installPackageFromPath(String path) {
		File loadPathFile = new File(path);

		if (loadPathFile.isDirectory()) { // if it is folder,
			EffectPackage effectPackage = EffectPackage.loadPackage(loadPathFile.getAbsolutePath(),false);
			if (effectPackage == null) {
				Logger.i(TAG, "loadPackage package failed "+loadPathFile.getAbsolutePath());
				return false;
			} 
			Logger.i(TAG, "loadPackage effectPackage.haveThemeTemplate() "+effectPackage.haveThemeTemplate());
			// Only packages with a theme template add to the theme list; the package itself is
			// registered either way.
			if (effectPackage.haveThemeTemplate()) {
				Theme theme = effectPackage.createTheme();
				synchronized (mExternalThemelist) {
					mExternalThemelist.add(theme);
				}
				Logger.v(TAG, "loadExternalTheme "+theme.getName());
			}

			synchronized (mEffectPackageList) {
				mEffectPackageList.add(effectPackage);
			}
			return true;
		}		
		return false;
	}

	/**
	 * Builds a theme from the package without registering the package or the theme, so each call
	 * loads again, and getThemeByPath will not find the result.
	 */
	public static Theme loadAssetThemeFromPath(String path) {
		EffectPackage effectPackage = EffectPackage.loadPackage(path, false);
		if (effectPackage != null && effectPackage.haveThemeTemplate()) {
			return effectPackage.createTheme();
		}
		return null;
	}

	/**
	 * Lists the asset directory through AssetManager and loads each entry with the asset flag.
	 * Unlike installPackageFromPath, it calls createTheme without checking haveThemeTemplate and
	 * keeps the theme only when it is non-null. An IOException ends the scan but keeps the
	 * packages loaded before it.
	 */
	public static void loadAssetsTheme(String path) {
		LogJoiner.z(StringUtils2.newBuilder("loadAssetsTheme@", path, " isLoaded: "), bAssetsThemeLoaded, TAG);
		if (bAssetsThemeLoaded) return;

		// VideoEditorConfig must already hold a context, or getContext().getAssets() fails here.
		AssetManager assman = VideoEditorConfig.getContext().getAssets();
		try {
			String effectList[] = assman.list(path);
			for (String item : effectList) {
				String packagepath = path + File.separator + item;

				Logger.v(TAG, "loadAssetsTheme package "+packagepath);
				EffectPackage effectPackage = EffectPackage.loadPackage(packagepath,true);
				if (effectPackage == null) {
					Logger.w(TAG, "loadAssetsTheme not a valid effect package "+packagepath);	
				} else {
					Theme theme = effectPackage.createTheme();
					if (theme != null) {
						Logger.v(TAG, "loadTheme type "+effectPackage.getPackageFormat());
						synchronized (mExternalThemelist) {
							mExternalThemelist.add(theme);
						}
					}
					synchronized (mEffectPackageList) {
						mEffectPackageList.add(effectPackage);
					}
				}				
			}
		} catch (IOException e) {
			LogHelper.logException("loadAssetsTheme exception ", e, TAG);
		}

		bAssetsThemeLoaded = true;
	}

	/**
	 * Returns 0 for a null ID or when no package has the LUT; otherwise the texture of the first
	 * package that reports the ID.
	 */
	public static int getColorFilterLUTTexture(String colorfilterID) {
		int textureID = 0;
		if (colorfilterID == null) return textureID;
		synchronized (mEffectPackageList) {
			for (EffectPackage pkg : mEffectPackageList) {
				if (pkg.haveColorFilterLUTTexture(colorfilterID)) {
					textureID = pkg.getColorFilterTextureByID(colorfilterID);
					return textureID;
				}
			}
		}
		Logger.w(TAG, "getColorFilterLUTTexture failed "+colorfilterID);
		return textureID; 
	}

	/**
	 * Same search as getColorFilterLUTTexture, returning the LUT file path or null.
	 */
	public static String getColorFilerLUTPathByID(String colorfilterID) {
		if (colorfilterID == null) return null;

		synchronized (mEffectPackageList) {
			for (EffectPackage pkg : mEffectPackageList) {
				if (pkg.haveColorFilterLUTTexture(colorfilterID)) {
					return pkg.getColorFilterLUTPath(colorfilterID);
				}
			}
		}
		return null;
	}

	/**
	 * "none" in any case gives null. An ID of four or more "::" parts becomes a new AeEffect built
	 * from the whole string without searching packages: "a::b::c::d" splits into 4 parts, while
	 * "a::b" gives 2 and goes to the package search.
	 */
	public static Effect getEffectById(String effectID) {
		if (effectID == null || effectID.equalsIgnoreCase("none")) {
			return null;
		}
		
		String[] effectIds = effectID.split("::");
		if (effectIds.length >= 4) {
			AeEffect aeEffect = new AeEffect(effectID);
			return aeEffect;
		}

		synchronized (mEffectPackageList) {
			for (EffectPackage pkg : mEffectPackageList) {
				MixEffect effect = pkg.getEffectById(effectID);

				if (effect != null) {
					return effect;
				}
			}
		}
		return null;
	}
	/**
	 * Same package search as getEffectById, without the AeEffect shortcut, and it logs a miss.
	 */
	public static MixEffect getOverlayEffectById(String effectID) {
		if (effectID == null || effectID.equalsIgnoreCase("none")) {
			return null;
		}

		synchronized (mEffectPackageList) {
			for (EffectPackage pkg : mEffectPackageList) {
				MixEffect effect = pkg.getEffectById(effectID);

				if (effect != null) {
					return effect;
				}
			}
		}
		Logger.w(TAG, "getOverlayEffectById failed "+effectID);
		return null;
	}

	/**
	 * Only null is rejected here; "none" is searched like any other ID.
	 */
	public static TextOverlayEffect getTextOverlayEffectById(String effectID) {
		if (effectID == null) return null;
		Logger.i(TAG, "getTextOverlayEffectById "+ effectID);
		synchronized (mEffectPackageList) {
			for (EffectPackage pkg : mEffectPackageList) {
				TextOverlayEffect effect = pkg.getTextOverlayEffectById(effectID);
				if (effect != null) {
					return effect;
				}
			}
		}
		return null;
	}

	/**
	 * A registered package with this exact path decides the result, even when it holds no text
	 * overlay. Otherwise the package is loaded, registered and asked for its overlay, which may be
	 * null. effectPath must not be null, because the prefix check dereferences it.
	 */
	public static TextOverlayEffect getTextOverlayEffectByPath(String effectPath) {
		LogHelper.logValue("getTextOverlayEffectByPath ", effectPath, TAG);
		synchronized (mEffectPackageList) {
			for (EffectPackage pkg : mEffectPackageList) {
				if (pkg.getPackagePath().equals(effectPath)) {
					TextOverlayEffect textoverlay = pkg.getTextOverlayEffect();
					if (textoverlay == null) {
						Logger.e(TAG, "getTextOverlayEffectByPath package have no TextOverlayEffect");
						return null;
					}
					return textoverlay;
				}
			}

			EffectPackage newPackage = null;
			if (effectPath.startsWith(VideoEditorConfig.ASSTESFILEPREFIX)) {
				// For ASSTESFILEPREFIX followed by "text/a", loadPackage gets "text/a" with the
				// asset flag set; any other path is loaded as a file path.
				String path = effectPath.substring(VideoEditorConfig.ASSTESFILEPREFIX.length());
				newPackage = EffectPackage.loadPackage(path,true);
			} else {
				newPackage = EffectPackage.loadPackage(effectPath,false);
			}

			if (newPackage != null) {
				Logger.i(TAG, "getTextOverlayEffectByPath add path to effect package list");
				// Added while the lock is still held, but no theme is created, so a template in
				// this package never reaches the theme list.
				mEffectPackageList.add(newPackage);
				return newPackage.getTextOverlayEffect();
			}
		}
		Logger.e(TAG, "getTextOverlayEffectByPath loadPackage failed");
		return null;
	}

	/**
	 * Checks run in order: null, "none" or empty gives null; four or more "::" parts gives a new
	 * AeEffect; the vendor prefix goes to VendorEffect.create. Every other ID is converted and
	 * searched across packages.
	 */
	public static Transition getTransitionById(String effectID,boolean replaceEffect) {
		if (effectID == null || effectID.equalsIgnoreCase("none") ||
				effectID.length() == 0) {
			return null;
		}
		String[] effectIds = effectID.split("::");
		if (effectIds.length >= 4) {
			AeEffect newEffect = new AeEffect(effectID);
			return newEffect;
		}
		// The vendor transition constants below all carry this prefix, so they never reach the
		// package search.
		if (effectID.startsWith("com.vivo.videoeditorsdk.vendor.")) {
			return VendorEffect.create(effectID);
		}

		String convertedID = convertEffectString(effectID);
		synchronized (mEffectPackageList) {
			for (EffectPackage pkg : mEffectPackageList) {
				MixEffect effect = pkg.getTransitionById(convertedID);

				if (effect != null) {
					return effect;
				}
			}
		}
		Logger.e(TAG, "getTransitionById failed "+effectID);
		return null;
	}

	/**
	 * Rewrites only the fade-in/fade-out ID to "dissolve"; any other ID is returned unchanged. A
	 * null argument throws, since a switch on a null String does.
	 */
	public static String convertEffectString(String effectID) {
		switch (effectID) {
		case ThemeLibrary.TransitionFadeinfadeout:
			return "dissolve";
		}

		return effectID;
	}

	/**
	 * Caches transitions built by ExternalEffect, keyed by the exact path; only non-null results
	 * are stored.
	 */
	private static Map<String, Transition> mTransitionMap = new HashMap<String, Transition>();

	/**
	 * Resolution order: empty or "none" names give null; a registered package with this path
	 * answers, even with null; then the package is loaded and registered. A failed load falls
	 * through to the cache, then ExternalEffect, and last to a VendorEffect that always returns
	 * non-null.
	 */
	public static Transition getTransitionByPath(String effectPath) {
		if (effectPath == null || effectPath.length() == 0) {
			return null;
		}
		if ("none_transition".equals(effectPath) || "none".equals(effectPath)) {
			return null;
		}
		Logger.i(TAG, "getTransitionByPath "+effectPath);
		synchronized (mEffectPackageList) {
			for (EffectPackage pkg : mEffectPackageList) {
				if (pkg.getPackagePath().equals(effectPath)) {
					Transition transition = pkg.getTransition();
					Logger.v(TAG, "getTransitionByPath 1");
					return transition;
				}
			}

			EffectPackage newPackage = null;
			if (effectPath.startsWith(VideoEditorConfig.ASSTESFILEPREFIX)) {
				String path = effectPath.substring(VideoEditorConfig.ASSTESFILEPREFIX.length());
				newPackage = EffectPackage.loadPackage(path,true);
			} else {
				newPackage = EffectPackage.loadPackage(effectPath,false);
			}
			if (newPackage != null) {
				Logger.v(TAG, "getTransitionByPath effect package transition");
				mEffectPackageList.add(newPackage);
				return newPackage.getTransition();
			}
		}
		// Reached only when the package load failed, so packages take precedence over
		// ExternalEffect for the same path.
		if (mTransitionMap.containsKey(effectPath)) {
			Logger.v(TAG, "getTransitionByPath single transition");
			return mTransitionMap.get(effectPath);
		} 
		if (ExternalEffect.isSupportedPath(effectPath)) {
			Transition transition = ExternalEffect.createTransitionByPath(effectPath);
			if (transition != null) {
				mTransitionMap.put(effectPath, transition);
			}
			Logger.v(TAG, "getTransitionByPath ExternalEffect");
			return transition;
		} else {
			// Fall back to a vendor transition that carries only the path
			VendorEffect transition = new VendorEffect();
			transition.effectType = 36865;
			transition.assetPath = effectPath;
			return transition;
		}
	}

	/**
	 * Looks only at registered themes and never loads. Returns the first theme whose path matches,
	 * or null.
	 */
	public static Theme getThemeByPath(String path) {
		synchronized (mExternalThemelist) {
			for (Theme theme : mExternalThemelist) {
				if (theme.getPath().equals(path)) {
					return theme;
				}
			}
		}
		return null;
	}

	/**
	 * Installs the path first when no package with it is registered; this works only for a
	 * directory. It then stops at the first theme with the path: if that theme is not a
	 * SameStyleTemplate, the result is null even when a later entry would match.
	 */
	public static SameStyleTemplate getSameStyleTemplateByPath(String path) {
		Logger.i(TAG, "getSameStyleTemplateByPath "+path);

		if (!isExternalPackageLoaded(path)) {
			installPackageFromPath(path);
		}

		synchronized (mExternalThemelist) {			
			for (Theme theme : mExternalThemelist) {				
				if (theme.getPath().equals(path)) {					
					if (theme instanceof SameStyleTemplate) {
						return (SameStyleTemplate)theme;
					} else {
						Logger.w(TAG, "getSameStyleTemplateByPath not a valid theme "+theme);
						break;
					}
				}
			}

		}
		Logger.i(TAG, "getSameStyleTemplateByPath failed");
		return null;
	}

	/**
	 * With replaceEffect set, it is a registry lookup that may return null. Otherwise it wraps a
	 * new EffectPackage built from the path and two nulls in a new PicFilmTheme, loading and
	 * registering nothing.
	 */
	public static Theme getThemeByPath(String path, boolean replaceEffect) {
		if (replaceEffect) {
			return getThemeByPath(path);
		}
		EffectPackage pkg = new EffectPackage(path,null,null);
		return new PicFilmTheme(pkg);
	}

	/**
	 * Same split as the getThemeByPath overload, producing a SameStyleTheme for the unregistered
	 * case.
	 */
	public static SameStyleTemplate getSameStyleTemplateByPath(String path, boolean replaceEffect) {
		if (replaceEffect) {
			return getSameStyleTemplateByPath(path);
		}
		EffectPackage pkg = new EffectPackage(path,null,null);
		return new SameStyleTheme(pkg);
	}

	/**
	 * Returns the live shared list, not a copy. Later installs and removals show through it, and
	 * callers that iterate it should lock on it.
	 */
	public static List<Theme> getThemesList() {
		Logger.i(TAG, "getThemesList theme count "+mExternalThemelist.size());
		return mExternalThemelist;
	}

	/**
	 * Returns an array snapshot; later changes to the list do not affect it.
	 */
	public static Theme[] getThemes() { //used by plugin
		return mExternalThemelist.toArray(new Theme[0]);	
	}

	/**
	 * Builds a fresh list of the VideoTheme entries while holding the lock, so callers get a
	 * stable copy.
	 */
	public static List<VideoTheme> getVideoThemeList() {
		synchronized (mExternalThemelist) {			
			Logger.i(TAG, "getVideoThemeList theme count "+mExternalThemelist.size());
			List<VideoTheme> videoThemeList = new Vector<VideoTheme>();

			for (Theme theme : mExternalThemelist) {
				if (theme instanceof VideoTheme ) {
					videoThemeList.add((VideoTheme)theme);
				}
			}
			return videoThemeList;
		}
	}

	/**
	 * Three stages: a registered VideoTheme with this path; then, only if no package has this
	 * path, a load that registers the package and any template theme; otherwise a new
	 * VendorVideoTheme. The result is never null, including when a registered package's theme is
	 * not a VideoTheme.
	 */
	public static VideoTheme getVideoThemeByPath(String path) {
		LogHelper.logValue("getVideoThemeByPath ", path, TAG);
		
		// Only an alias: locking themelist locks the shared theme list itself.
		List<Theme> themelist = mExternalThemelist;

		synchronized (themelist) {
			for (Theme theme : themelist) {
				if (theme.getPath().equals(path)) {
					if (theme instanceof VideoTheme) {
						return (VideoTheme)theme;
					}
				}
			}
		}

		// Tracks the package rather than the theme, so a registered package is not reloaded even
		// when it produced no VideoTheme.
		boolean bFound = false;
		synchronized (mEffectPackageList) {
			for (int i = 0; i < mEffectPackageList.size(); i++) {
				EffectPackage pkg = mEffectPackageList.get(i);
				if (pkg.getPackagePath().equals(path)) {
					bFound = true;
					break;
				}
			}
		}

		if (!bFound) {
			EffectPackage effectPackage = null;
			if (path.startsWith(VideoEditorConfig.ASSTESFILEPREFIX)) {
				String factoryPath = path.substring(VideoEditorConfig.ASSTESFILEPREFIX.length());
				effectPackage = EffectPackage.loadPackage(factoryPath, true);
			} else {
				effectPackage = EffectPackage.loadPackage(path, false);
			}
			if (effectPackage != null) {
				synchronized (mEffectPackageList) {
					mEffectPackageList.add(effectPackage);
				}
				synchronized (themelist) {
					if (effectPackage.haveThemeTemplate()) {
						Theme theme = effectPackage.createTheme();
						themelist.add(theme);
						Logger.i(TAG, "getVideoThemeByPath create new theme"+theme.getName());
						if (theme instanceof VideoTheme) {
							return (VideoTheme) theme;
						}
					}
				}
			}
		}
		return new VendorVideoTheme(path);
	}

	/**
	 * Default asset directory scanned by loadTheme. Since loadTheme runs only once, a new value
	 * must be set before the first call.
	 */
	static String mAssetThemePath = "theme";
	public static void setAssetThemePath(String assetThemePath) {
		mAssetThemePath = assetThemePath;
	}

	static boolean bThemeLoaded = false;
	/**
	 * Synchronized on the class and guarded by bThemeLoaded, so the asset scan happens at most
	 * once per process.
	 */
	public static synchronized void loadTheme() {
		if (bThemeLoaded) {
			return;
		}
		loadAssetsTheme(mAssetThemePath);

		bThemeLoaded = true;
	}

	public static LyricsOverlay createLyricsOverlay(String effectPath) {
		return LyricsOverlay.createLyricsOverlay(effectPath);
	}
	
	public static TimelineEffect createTimelineEffect(String effectPath) {
		return TimelineEffect.createTimelineEffect(effectPath);
	}
	
	/**
	 * Always builds a new AeEffect, whatever the number of "::" parts, unlike getEffectById, which
	 * needs four.
	 */
	public static AeEffect getAeEffect(String effectPath) {
		AeEffect aeEffect = new AeEffect(effectPath);
		return aeEffect;
	}
	
	/**
	 * Returns the first VideoTheme whose ID equals the argument. A matching ID on another kind of
	 * theme is skipped and the search goes on.
	 */
	public static VideoTheme geVideoThemeByID(String intent) {
		synchronized (mExternalThemelist) {
			for (Theme theme : mExternalThemelist) {
				if (theme.getId().equals(intent) && theme instanceof VideoTheme) {					
					return (VideoTheme) theme;					
				}			
			}
		}
		
		return null;
	}
	/**
	 * Applies the first theme of any kind whose non-null ID matches. On a miss it returns false
	 * and leaves the project unchanged.
	 */
	public boolean applyTemplateToProjectById(VideoProject project,String ID) {
		synchronized (mExternalThemelist) {
			for (Theme theme : mExternalThemelist) {
				if (theme.getId() != null && theme.getId().equals(ID)) {
					project.setTheme(theme);
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * The event passed to onCompleted is one of the two constants, 0 for success and -1 for
	 * failure, and templateID is the package ID given to installPackagesAsync.
	 */
	public static abstract class OnInstallPackageListener {
		public static int kEvent_installOk = 0;
		public static int kEvent_linstallFail = -1;
		
		/**
		 * 安装完成后的回调
		 **/
		public abstract void onCompleted(int event,int templateID);
		/**
		 * 安装中进度
		 **/
		public abstract void onProgress(int event,int templateID,int progress);
	}
	
	/**
	 * With store root "/s", install root "/i" and ID 12, it unzips "/s/12.zip" into "/i/12" and
	 * registers that directory. Both root paths must be set first.
	 */
	public void installPackagesAsync(int packageID, OnInstallPackageListener listener) {
		
		String filePath = ThemeLibrary.mAssetStoreRootPath + File.separator + packageID + ".zip";
		String installPath= ThemeLibrary.mAssetInstallRootPath + File.separator + packageID;
		
		Logger.i(TAG, "installPackagesAsync templateID "+packageID + " file path "+filePath);
		
		// The work runs on the calling thread, and the listener is invoked before this method
		// returns. An exception from removal, unzip or install, or a package that fails to load,
		// leads to kEvent_linstallFail.
		try {
			// Remove old package
			ThemeLibrary.removeEffectPackageByPath(installPath);
			// The old registration is removed before unzipping, because installPackageFromPath
			// does not deduplicate and would otherwise leave the stale package next to the new
			// one.
			FileUtil.unZipFolder(filePath, installPath);
			
			boolean installed = ThemeLibrary.installPackageFromPath(installPath);
			// installPackageFromPath returns false when the unzipped path is not a directory or
			// fails to load as a package.
			listener.onCompleted(installed ? OnInstallPackageListener.kEvent_installOk : OnInstallPackageListener.kEvent_linstallFail, packageID);
			
		} catch (Exception e) {
			LogJoiner.k("",TAG,e);
			listener.onCompleted(OnInstallPackageListener.kEvent_linstallFail, packageID);
		}
	}
	
	

	/**
	 * Uses the install root; if it has not been set, loadExternalTheme returns at once on the null
	 * path.
	 */
	public static void loadExternalTheme() {
		loadExternalTheme(mAssetInstallRootPath);

	}
	
	/**
	 * Creates the directory tree when it is missing. A null path throws when the File is
	 * constructed.
	 */
	public static void setAssetInstallRootPath(String path) {
		LogHelper.logValue("mAssetInstallRootPath ", path, TAG);
		mAssetInstallRootPath = path;
		File rootDir = new File(mAssetInstallRootPath);
		if (!rootDir.exists()) {
			rootDir.mkdirs();
		}
	}
	
	/**
	 * Only stores the path; the store root is read from, so no directory is created.
	 */
	public static void setAssetStoreRootPath(String path) {
		LogHelper.logValue("mAssetStoreRootPath ", path, TAG);
		mAssetStoreRootPath = path;
	}	

	/**
	 * Lyrics style IDs, public constants for callers.
	 */
	public static final String LyricsHiphop = "com.vivo.videoeditorsdk.lyrics.hiphop";
	public static final String LyricsConfession = "com.vivo.videoeditorsdk.lyrics.confession";
	public static final String LyricsCloud = "com.vivo.videoeditorsdk.lyrics.cloud";
	public static final String LyricsSettingsun = "com.vivo.videoeditorsdk.lyrics.settingsun";
	public static final String LyricsTimes = "com.vivo.videoeditorsdk.lyrics.times";

	//Color Filter LUT
	public static final String FilterVideoEditor1970 = "com.vivo.videoeditorsdk.filter.lut.videoeditor_1970";
	public static final String FilterVideoEditorBlueberry = "com.vivo.videoeditorsdk.filter.lut.videoeditor_blueberry";
	public static final String FilterVideoEditorDaylight = "com.vivo.videoeditorsdk.filter.lut.videoeditor_daylight";
	public static final String FilterVideoEditorExtraordinary = "com.vivo.videoeditorsdk.filter.lut.videoeditor_extraordinary";
	public static final String FilterVideoEditorGorgeous = "com.vivo.videoeditorsdk.filter.lut.videoeditor_gorgeous";
	public static final String FilterVideoEditorHoneytea = "com.vivo.videoeditorsdk.filter.lut.videoeditor_honeytea";
	public static final String FilterVideoEditorHumid = "com.vivo.videoeditorsdk.filter.lut.videoeditor_humid";
	public static final String FilterVideoEditorInnocence = "com.vivo.videoeditorsdk.filter.lut.videoeditor_innocence";
	public static final String FilterVideoEditorJapanese = "com.vivo.videoeditorsdk.filter.lut.videoeditor_japanese";
	public static final String FilterVideoEditorTruffle = "com.vivo.videoeditorsdk.filter.lut.videoeditor_truffle";
	public static final String FilterVideoEditorVivacity = "com.vivo.videoeditorsdk.filter.lut.videoeditor_vivacity";
	public static final String FilterVideoEditorYum = "com.vivo.videoeditorsdk.filter.lut.videoeditor_yum";
	public static final String FilterVideoEditorMint = "com.vivo.videoeditorsdk.filter.lut.videoeditor_mint";
	public static final String FilterVideoEditorWarm = "com.vivo.videoeditorsdk.filter.lut.videoeditor_warm";

	/**
	 * Short-video LUT IDs, looked up through getColorFilterLUTTexture and getColorFilerLUTPathByID
	 * like the editor set above.
	 */
	public static final String FilterShortVideo1970 = "com.vivo.videoeditorsdk.filter.lut.shortvideo_1970";
	public static final String FilterShortVideoSky = "com.vivo.videoeditorsdk.filter.lut.shortvideo_sky";
	public static final String FilterShortVideoFog = "com.vivo.videoeditorsdk.filter.lut.shortvideo_fog";
	public static final String FilterShortVideoChaplin = "com.vivo.videoeditorsdk.filter.lut.shortvideo_chaplin";
	public static final String FilterShortVideoChampagne = "com.vivo.videoeditorsdk.filter.lut.shortvideo_champagne";
	public static final String FilterShortVideoJerusalem = "com.vivo.videoeditorsdk.filter.lut.shortvideo_jerusalem";
	public static final String FilterShortVideoSunset = "com.vivo.videoeditorsdk.filter.lut.shortvideo_sunset";
	public static final String FilterShortVideoNight = "com.vivo.videoeditorsdk.filter.lut.shortvideo_night";
	public static final String FilterShortVideoSnow = "com.vivo.videoeditorsdk.filter.lut.shortvideo_snow";
	public static final String FilterShortVideoPortrait = "com.vivo.videoeditorsdk.filter.lut.shortvideo_portrait";
	public static final String FilterShortVideoYummy = "com.vivo.videoeditorsdk.filter.lut.shortvideo_yummy";
	public static final String FilterShortVideoMarca = "com.vivo.videoeditorsdk.filter.lut.shortvideo_marca";
	public static final String FilterShortVideoFood = "com.vivo.videoeditorsdk.filter.lut.shortvideo_food";
	public static final String FilterShortVideoMint = "com.vivo.videoeditorsdk.filter.lut.shortvideo_mint";
	public static final String FilterShortVideoSandbeach = "com.vivo.videoeditorsdk.filter.lut.shortvideo_sandbeach";
	public static final String FilterShortVideoGrapefruit = "com.vivo.videoeditorsdk.filter.lut.shortvideo_grapefruit";


	/**
	 * Timeline effect IDs also start with the vendor prefix that getTransitionById tests.
	 */
	public static final String TimelineEffect70s = "com.vivo.videoeditorsdk.vendor.timelineeffect.70s";
	public static final String TimelineEffectDot = "com.vivo.videoeditorsdk.vendor.timelineeffect.dot";
	public static final String TimelineEffectGlitch = "com.vivo.videoeditorsdk.vendor.timelineeffect.glitch";

	public static final String TimelineEffectLine = "com.vivo.videoeditorsdk.vendor.timelineeffect.line";
	public static final String TimelineEffectNeon = "com.vivo.videoeditorsdk.vendor.timelineeffect.neon";
	public static final String TimelineEffectScale = "com.vivo.videoeditorsdk.vendor.timelineeffect.scale";
	public static final String TimelineEffectShake = "com.vivo.videoeditorsdk.vendor.timelineeffect.shake";
	public static final String TimelineEffectSpritfreed = "com.vivo.videoeditorsdk.vendor.timelineeffect.spritfreed";
	public static final String TimelineEffectVertigo = "com.vivo.videoeditorsdk.vendor.timelineeffect.vertigo";
	public static final String TimelineEffectXsignal = "com.vivo.videoeditorsdk.vendor.timelineeffect.xsignal";
	public static final String TimelineEffectShinewhite = "com.vivo.videoeditorsdk.vendor.timelineeffect.shinewhite";

	// Vendor transitions
	public static final String TransitionFade = "com.vivo.videoeditorsdk.vendor.transition.fade";
	public static final String TransitionFlare = "com.vivo.videoeditorsdk.vendor.transition.flare";
	public static final String TransitionInterference = "com.vivo.videoeditorsdk.vendor.transition.interference";
	public static final String TransitionZoomblur = "com.vivo.videoeditorsdk.vendor.transition.zoomblur";
	public static final String TransitionDistortion = "com.vivo.videoeditorsdk.vendor.transition.distortion";
	public static final String TransitionDistortion2 = "com.vivo.videoeditorsdk.vendor.transition.distortion2";
	public static final String TransitionWhite = "com.vivo.videoeditorsdk.vendor.transition.white";
	public static final String TransitionBlack = "com.vivo.videoeditorsdk.vendor.transition.black";

	/**
	 * These IDs lack the vendor prefix, so getTransitionById searches packages for them, after
	 * convertEffectString has run.
	 */
	public static final String TransitionUp = "com.vivo.videoeditorsdk.transition.toup";
	public static final String TransitionDown = "com.vivo.videoeditorsdk.transition.todown";
	public static final String TransitionLeft = "com.vivo.videoeditorsdk.transition.toleft";
	public static final String TransitionRight = "com.vivo.videoeditorsdk.transition.toright";
	/**
	 * The one ID that convertEffectString rewrites, to "dissolve", before the package search.
	 */
	public static final String TransitionFadeinfadeout = "com.vivo.videoeditorsdk.transition.fadeinfadeout";

	public static final String TransitionZoomoutblur = "com.vivo.videoeditorsdk.transition.zoomoutblur";
	public static final String TransitionZoominblur = "com.vivo.videoeditorsdk.transition.zoominblur";
	public static final String TransitionShineblack = "com.vivo.videoeditorsdk.transition.shineblack";

}
