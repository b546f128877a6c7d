/*
 * Gson model for one configuration entry: name fields, three minimum RSSI values, hold and touch
 * settings, and three nested models for the bitmap_data, bitmap_online_data and rssi_data objects.
 * Each field maps to the JSON key in its annotation. Every field of the outer class has a setter,
 * but only five can be read back. The nested classes follow the same pattern, and each toString
 * builds a one-line summary.
 */
package caltavo.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CaltaVoConfig {
   @SerializedName("bitmap_data")
   private BitmapData bitmapData;
   @SerializedName("bitmap_online_data")
   private BitmapOnlineData bitmapOnlineData;
   @SerializedName("device_type")
   private int deviceType;
   @SerializedName("hold_second")
   private int holdSecond;
   @SerializedName("hold_type")
   private int holdType;
   @SerializedName("model")
   private int model;
   /**
    * The minimum RSSI values stay 0 when their keys are missing from the JSON.
    */
   @SerializedName("mtk_min_rssi")
   private int mtkMinRssi;
   @SerializedName("name")
   private String name;
   @SerializedName("project_name")
   private String projectName;
   @SerializedName("qcom_min_rssi")
   private int qcomMinRssi;
   /**
    * Stays null, not empty, when the JSON has no rssi_data key.
    */
   @SerializedName("rssi_data")
   private List<RssiData> rssiData;
   @SerializedName("samsung_min_rssi")
   private int samsungMinRssi;
   @SerializedName("touch_operation")
   private int touchOperation;

   public CaltaVoConfig() {
   }

   /**
    * The int argument is ignored; this gives the same empty object as the no-argument constructor,
    * with numbers at 0 and references at null.
    */
   public CaltaVoConfig(int i) {
   }

   public final BitmapData getBitmapData() {
      return this.bitmapData;
   }

   public final BitmapOnlineData getBitmapOnlineData() {
      return this.bitmapOnlineData;
   }

   public final int getModel() {
      return this.model;
   }

   public final String getName() {
      return this.name;
   }

   public final int getTouchOperation() {
      return this.touchOperation;
   }

   public final void setBitmapData(BitmapData bitmapData) {
      this.bitmapData = bitmapData;
   }

   public final void setBitmapOnlineData(BitmapOnlineData bitmapOnlineData) {
      this.bitmapOnlineData = bitmapOnlineData;
   }

   public final void setDeviceType(int deviceType) {
      this.deviceType = deviceType;
   }

   public final void setHoldSecond(int holdSecond) {
      this.holdSecond = holdSecond;
   }

   public final void setHoldType(int holdType) {
      this.holdType = holdType;
   }

   public final void setModel(int model) {
      this.model = model;
   }

   public final void setMtkMinRssi(int mtkMinRssi) {
      this.mtkMinRssi = mtkMinRssi;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public final void setProjectName(String projectName) {
      this.projectName = projectName;
   }

   public final void setQcomMinRssi(int qcomMinRssi) {
      this.qcomMinRssi = qcomMinRssi;
   }

   /**
    * Stores the caller's list itself, so later changes to that list show through here.
    */
   public final void setRssiData(List rssiData) {
      this.rssiData = rssiData;
   }

   public final void setSamsungMinRssi(int samsungMinRssi) {
      this.samsungMinRssi = samsungMinRssi;
   }

   public final void setTouchOperation(int touchOperation) {
      this.touchOperation = touchOperation;
   }

   @Override
   public final String toString() {
      // holdType and touchOperation are the only fields left out of this summary. Nested objects
      // print through their own toString, and null ones print as null.
      return "CaltaVoConfig{model=" + this.model + ", name='" + this.name + '\'' + ", projectName='" + this.projectName + '\'' + ", qcomMinRssi=" + this.qcomMinRssi + ", mtkMinRssi=" + this.mtkMinRssi + ", samsungMinRssi=" + this.samsungMinRssi + ", deviceType=" + this.deviceType + ", holdSecond=" + this.holdSecond + ", bitmapData=" + this.bitmapData + ", bitmapOnlineData=" + this.bitmapOnlineData + ", rssiData=" + this.rssiData + '}';
   }

   /**
    * Holds the bitmap_data object: eight strings and the int fileModel. Every field has a setter,
    * but only box has a getter.
    */
   public static class BitmapData {
      @SerializedName("box")
      private String box;
      @SerializedName("change")
      private String change;
      @SerializedName("circle")
      private String circle;
      @SerializedName("connecting")
      private String connecting;
      @SerializedName("enter")
      private String enter;
      @SerializedName("exhibit")
      private String exhibit;
      @SerializedName("file_model")
      private int fileModel;
      @SerializedName("left")
      private String left;
      @SerializedName("right")
      private String right;

      public BitmapData() {
      }

      /**
       * Ignores its argument, like the other int constructors here.
       */
      public BitmapData(int i) {
      }

      public final String getBox() {
         return this.box;
      }

      public final void setBox(String box) {
         this.box = box;
      }

      public final void setChange(String change) {
         this.change = change;
      }

      public final void setCircle(String circle) {
         this.circle = circle;
      }

      public final void setConnecting(String connecting) {
         this.connecting = connecting;
      }

      public final void setEnter(String enter) {
         this.enter = enter;
      }

      public final void setExhibit(String exhibit) {
         this.exhibit = exhibit;
      }

      public final void setFileModel(int fileModel) {
         this.fileModel = fileModel;
      }

      public final void setLeft(String left) {
         this.left = left;
      }

      public final void setRight(String right) {
         this.right = right;
      }

      @Override
      public final String toString() {
         // Each string is quoted, so a missing one prints as 'null', for example enter='null'.
         return (new StringBuilder()).append("BitmapDataBean{fileModel=").append(this.fileModel).append(", enter='").append(this.enter).append('\'').append(", change='").append(this.change).append('\'').append(", circle='").append(this.circle).append('\'').append(", connecting='").append(this.connecting).append('\'').append(", left='").append(this.left).append('\'').append(", right='").append(this.right).append('\'').append(", box='").append(this.box).append('\'').append(", exhibit='").append(this.exhibit).append('\'').append('}').toString();
      }
   }

   /**
    * Holds the bitmap_online_data object: two string lists and the string pre.
    */
   public static class BitmapOnlineData {
      @SerializedName("normal")
      private List<String> normal;
      @SerializedName("pre")
      private String pre;
      @SerializedName("touch")
      private List<String> touch;

      public BitmapOnlineData() {
      }

      public BitmapOnlineData(int i) {
      }

      /**
       * Returns the stored list itself, or null when the JSON had no normal key.
       */
      public final List getNormal() {
         return this.normal;
      }

      public final void setNormal(List normal) {
         this.normal = normal;
      }

      public final void setPre(String pre) {
         this.pre = pre;
      }

      public final void setTouch(List touch) {
         this.touch = touch;
      }

      /**
       * With pre p and normal [a, b] this gives BitmapOnlineDataBean{pre='p', normal='[a, b]'}.
       */
      @Override
      public final String toString() {
         // A config without "normal" prints normal as null. touch is not printed.
         return (new StringBuilder()).append("BitmapOnlineDataBean{pre='").append(this.pre).append('\'').append(", normal='").append(Arrays.toString(this.normal == null ? null : this.normal.toArray())).append('\'').append('}').toString();
      }
   }

   /**
    * One rssi_data entry: an int rssi paired with a list of project names.
    */
   public static class RssiData {
      @SerializedName("projects")
      private List<String> projects;
      @SerializedName("rssi")
      private int rssi;

      public RssiData() {
      }

      public RssiData(int i) {
      }

      /**
       * Takes an ArrayList, narrower than the List field, and stores it without copying.
       */
      public final void setProjects(ArrayList projects) {
         this.projects = projects;
      }

      public final void setRssi(int rssi) {
         this.rssi = rssi;
      }

      @Override
      public final String toString() {
         // With rssi -70 and projects [x, y] this gives RssiDataBean{rssi=-70, projects=[x, y]};
         // null projects print as null.
         return (new StringBuilder()).append("RssiDataBean{rssi=").append(this.rssi).append(", projects=").append(this.projects).append('}').toString();
      }
   }
}
