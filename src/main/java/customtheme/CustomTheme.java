package customtheme;

import usecase.CustomThemeUseCase;
import app.state2.ThemeState;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.annotations.SerializedName;

/**
 * Theme record serialized with Gson under the given JSON keys; the transient fields below are
 * runtime state and are never written or read.
 */
public final class CustomTheme {

  /** Kind of a row in the custom theme list: the add entry, an empty slot, or a user theme. */
  public enum Type {
    ENTRY,
    EMPTY,
    CUSTOM
  }

  @SerializedName("res_id")
  private int resId;

  @SerializedName("title")
  private String title;

  @SerializedName("thumb_path")
  private String thumbPath;

  @SerializedName("theme_path")
  private String themePath;

  @SerializedName("is_applied")
  private boolean applied;

  @SerializedName("battery_position")
  private int batteryPosition;

  @SerializedName("theme_color")
  private String themeColor;

  @SerializedName("shelfDate")
  private String shelfDate;

  @SerializedName("streamStr")
  private String streamStr;

  @SerializedName("is_need_observer")
  private boolean needObserver;

  public transient CustomThemeUseCase useCase;

  public transient BluetoothDevice device;

  public transient Integer model;

  public transient ThemeState themeCropType;

  public transient ThemeState themeAigcType;

  public transient ThemeState themeExtra;

  /** The thumbnail decoded from thumbPath; null until loadThumbBitmapFromPath finds the file. */
  public transient Bitmap thumbBitmap;

  /**
   * Kind of the row; with resId it is the identity that equals and hashCode look at.
   */
  public final Type type;

  public CustomTheme(Type type) {
    this.type = type;
    this.model = 0;
  }

  // Created lazily on first access.
  public final CustomThemeUseCase getUseCase() {
    // The use case is built around this theme and kept in the public useCase field, so a value
    // assigned there directly is returned instead.
    CustomThemeUseCase taskExecutor = this.useCase;
    if (taskExecutor != null) {
      return taskExecutor;
    }
    CustomThemeUseCase _taskExecutor = new CustomThemeUseCase(this);
    this.useCase = _taskExecutor;
    return _taskExecutor;
  }

  public final int getBatteryPosition() {
    return this.batteryPosition;
  }

  public int getResId() {
    return this.resId;
  }

  public final String getShelfDate() {
    return this.shelfDate;
  }

  public final String getStreamStr() {
    return this.streamStr;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof CustomTheme)) return false;
    CustomTheme customData = (CustomTheme) other;
    // Two rows of the same kind are the same theme only when their resIds match.
    return this.type == customData.type && this.resId == customData.resId;
  }

  public final String getThemeColor() {
    return this.themeColor;
  }

  public final String getThemePath() {
    return this.themePath;
  }

  public final String getThumbPath() {
    return this.thumbPath;
  }

  @Override
  public int hashCode() {
    // Throws NullPointerException when type is null; it must stay consistent with equals.
    return this.type.hashCode() * 31 + this.resId;
  }

  public String getTitle() {
    return this.title;
  }

  public boolean isApplied() {
    return this.applied;
  }

  public boolean isNeedObserver() {
    return this.needObserver;
  }

  public final void setApplied(boolean applied) {
    this.applied = applied;
  }

  public final void setBatteryPosition(int position) {
    this.batteryPosition = position;
  }

  /**
   * No method sets this flag back to true; only a parsed value can.
   */
  public final void resetNeedObserver() {
    this.needObserver = false;
  }

  public void setResId(int id) {
    this.resId = id;
  }

  public final void setShelfDate(String date) {
    this.shelfDate = date;
  }

  public void setStreamStr(String str) {
    this.streamStr = str;
  }

  public final void setThemeColor(String color) {
    this.themeColor = color;
  }

  public void setThemePath(String path) {
    this.themePath = path;
  }

  public final void setThumbPath(String path) {
    this.thumbPath = path;
  }

  @Override
  public String toString() {
    // withAnim is always printed as false; needObserver and themeExtra are left out.
    return "CustomData(type=" + this.type + ", resId=" + this.resId + ", title=" + this.title + ", thumbPath=" + this.thumbPath + ", themePath=" + this.themePath + ",  isApplied=" + this.applied + ", batteryPosition=" + this.batteryPosition + ", themeColor=" + this.themeColor + ", shelfDate=" + this.shelfDate + ", streamStr=" + this.streamStr + ",  device=" + this.device + ", model=" + this.model + ", withAnim=false, themeCropType=" + this.themeCropType + ", themeAIGCType=" + this.themeAigcType + ",  mCustomThemeUseCase=" + this.useCase + ")";
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  /** Decodes the thumbnail again from thumbPath; it stays as it was when the file is missing. */
  public final void loadThumbBitmapFromPath() {
    String path = this.thumbPath;
    if (path != null && new java.io.File(path).exists()) {
      this.thumbBitmap = BitmapFactory.decodeFile(path);
    }
  }
}
