package com.vivo.ic.dm;

import android.os.Environment;

/*
 * 下载库常量
 */
public class Constants {

	/**
	 * Where downloads go when no config names a directory: the public Download folder.
	 */
	public static final String DEFAULT_DL_PARENT =
			Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
}
