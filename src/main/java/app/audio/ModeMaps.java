/*
 * Builds fixed two-way lookup tables, once in a static initializer, between mode name strings and
 * integer mode codes, plus a table of integer label values keyed by name. The combined modes
 * (codes 8–11 and 16–22) and the leak modes (codes 23–26) each get a map from name to code and an
 * inverse map from code to name. For example, modeCodes.get("close_auto") gives 16 and
 * modeNames.get(16) gives back "close_auto". allModeNames and modeLabelResIds then merge both
 * groups and add two extra entries.
 */
package app.audio;

import java.util.HashMap;

public abstract class ModeMaps {
   public static final HashMap modeCodes;
   public static final HashMap modeLabelResIds;
   public static final HashMap leakModeCodes;
   public static final HashMap allModeNames;
   public static final HashMap modeNames;
   public static final HashMap leakModeNames;

   static {
      // Reassigning the shared code variable before each put only rebinds the variable, so entries
      // already stored keep their own values.
      HashMap codes = new HashMap();
      Integer code = 8;
      codes.put("close_noise", code);
      code = 9;
      codes.put("close_trans", code);
      code = 10;
      codes.put("trans_noise", code);
      code = 11;
      codes.put("close_trans_noise", code);
      code = 16;
      codes.put("close_auto", code);
      code = 17;
      codes.put("trans_auto", code);
      code = 18;
      codes.put("auto_noise", code);
      code = 19;
      codes.put("close_trans_auto", code);
      code = 20;
      codes.put("close_auto_noise", code);
      code = 21;
      codes.put("trans_auto_noise", code);
      code = 22;
      codes.put("close_trans_auto_noise", code);
      modeCodes = codes;
      // This map is the exact inverse of codes, so adding a mode means editing this map, codes and
      // the label map together.
      HashMap names = new HashMap();
      code = 8;
      names.put(code, "close_noise");
      code = 9;
      names.put(code, "close_trans");
      code = 10;
      names.put(code, "trans_noise");
      code = 11;
      names.put(code, "close_trans_noise");
      code = 16;
      names.put(code, "close_auto");
      code = 17;
      names.put(code, "trans_auto");
      code = 18;
      names.put(code, "auto_noise");
      code = 19;
      names.put(code, "close_trans_auto");
      code = 20;
      names.put(code, "close_auto_noise");
      code = 21;
      names.put(code, "trans_auto_noise");
      code = 22;
      names.put(code, "close_trans_auto_noise");
      modeNames = names;
      // These label values stay local and reach callers only after being merged into
      // modeLabelResIds.
      HashMap labelResIds = new HashMap();
      labelResIds.put("close_noise", 2131822417);
      labelResIds.put("close_trans", 2131822418);
      labelResIds.put("trans_noise", 2131822486);
      labelResIds.put("close_trans_noise", 2131822485);
      labelResIds.put("close_auto", 2131822481);
      labelResIds.put("trans_auto", 2131822487);
      labelResIds.put("auto_noise", 2131822480);
      labelResIds.put("close_trans_auto", 2131822483);
      labelResIds.put("close_auto_noise", 2131822482);
      labelResIds.put("trans_auto_noise", 2131822488);
      labelResIds.put("close_trans_auto_noise", 2131822484);
      HashMap leakCodes = new HashMap();
      code = 23;
      leakCodes.put("standard_voice", code);
      code = 24;
      leakCodes.put("voice_leak", code);
      code = 25;
      leakCodes.put("standard_leak", code);
      code = 26;
      leakCodes.put("standard_voice_leak", code);
      leakModeCodes = leakCodes;
      HashMap leakNames = new HashMap();
      code = 23;
      leakNames.put(code, "standard_voice");
      code = 24;
      leakNames.put(code, "voice_leak");
      code = 25;
      leakNames.put(code, "standard_leak");
      code = 26;
      leakNames.put(code, "standard_voice_leak");
      leakModeNames = leakNames;
      // This map is also local and is published only through the merged label map below.
      HashMap leakLabelResIds = new HashMap();
      leakLabelResIds.put("standard_voice", 2131821108);
      leakLabelResIds.put("voice_leak", 2131821110);
      leakLabelResIds.put("standard_leak", 2131821107);
      leakLabelResIds.put("standard_voice_leak", 2131821109);
      // The merged map joins code 3, the eleven combined codes, the four leak codes and 255 into
      // 17 entries. Their keys never overlap, so no putAll overwrites an earlier entry.
      HashMap allNames = new HashMap();
      code = 3;
      allNames.put(code, "wake_up_voice_assistant");
      // modeNames and leakModeNames must already be assigned at this point. Moving their
      // assignments below these lines would pass null to putAll and make class initialization
      // fail.
      allNames.putAll(modeNames);
      allNames.putAll(leakModeNames);
      allNames.put(255, "none");
      allModeNames = allNames;
      // This map holds one label for each of the 17 names in allModeNames, again with no
      // overlapping keys.
      HashMap allLabelResIds = new HashMap();
      allLabelResIds.put("wake_up_voice_assistant", 2131822584);
      allLabelResIds.putAll(labelResIds);
      allLabelResIds.putAll(leakLabelResIds);
      allLabelResIds.put("none", 2131822412);
      modeLabelResIds = allLabelResIds;
   }
}
