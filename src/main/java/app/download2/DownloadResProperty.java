/*
 * Adds a download URL, an int versionCode and the server DataBean to ResFileProperty. The
 * constructor's long versionCode goes only to the superclass, so the int field stays 0 until
 * assigned.
 */
package app.download2;

import com.vivo.commonbase.bean.ResListBean;

/** 资源下载信息. */
public final class DownloadResProperty extends ResFileProperty {

  /** 下载地址. */
  public String url;
  /** 版本号. */
  public int versionCode;
  /** 数据块. */
  public ResListBean.DataBean dataBean;

  public DownloadResProperty(int modelId, String name, long versionCode) {
    super(modelId, name, versionCode);
  }

  @Override
  public String toString() {
    return "DownloadResProperty{" +
      "url='" + url + '\'' +
      ", versionCode=" + versionCode +
      ", dataBean=" + dataBean +
      '}';
  }
}
