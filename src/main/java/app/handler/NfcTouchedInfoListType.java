/*
 * Gson type token capturing List<NfcTouchedInfo> for generic deserialisation.
 */
package app.handler;

import com.google.gson.reflect.TypeToken;
import com.vivo.connbase.nfc.NfcTouchedInfo;

import java.util.List;

public class NfcTouchedInfoListType extends TypeToken<List<NfcTouchedInfo>> {
}
