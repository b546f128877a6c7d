/*
 * Gson model for app configuration, filled from the JSON keys in the annotations: a string
 * blacklist, a web URL and an int value. toString prints the blacklist and the URL but not
 * supportSeizeIsland.
 */
package caltavo.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppConfigData {
   @SerializedName("fast_pair_blacklist")
   private List<String> caltaVoBlacklist = new ArrayList();
   @SerializedName("feature_web_url")
   private String featureWebUrl;
   @SerializedName("support_seize_island")
   private int supportSeizeIsland;

   public final int getSupportSeizeIsland() {
      return this.supportSeizeIsland;
   }

   /**
    * A null list is ignored and the current entries stay. Otherwise the elements are copied into
    * the existing list, so later changes to the argument do not reach it.
    */
   public final void setCaltaVoBlacklist(List list) {
      if (list != null) {
         this.caltaVoBlacklist.clear();
         this.caltaVoBlacklist.addAll(list);
      }

   }

   public final void setFeatureWebUrl(String featureWebUrl) {
      this.featureWebUrl = featureWebUrl;
   }

   public final void setSupportSeizeIsland(int supportSeizeIsland) {
      this.supportSeizeIsland = supportSeizeIsland;
   }

   @Override
   public final String toString() {
      return (new StringBuilder()).append("AppConfigData{caltaVoBlacklist=").append(this.caltaVoBlacklist).append(", featureWebUrl='").append(this.featureWebUrl).append('\'').append('}').toString();
   }
}
