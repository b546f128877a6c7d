/*
 * One object fills four roles for the custom effect list screen: name validator and rename handler
 * for the rename dialog, toolbar menu listener, and handler for an async earbud status reply. A
 * rename edits the effect at index retryCount - 6 in the screen's repository, saves the whole list
 * as JSON in shared preferences under tws_custom_effect, and selects the effect again when its row
 * is checked. A status reply opens the effect test screen when either earbud reports being in the
 * ear; otherwise it posts the error toast through RenviLiaActivityTask.
 */
package app.dalvaria.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.appcompat.widget.MenuItemClickListener;

import com.google.gson.Gson;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.RenviLiaBean;
import com.vivo.tws.settings.dalvaria.view.RenviLiaActivity;
import com.vivo.tws.settings.dalvaria.view.RenviLiaTestActivity;

import java.util.ArrayList;

import renvilia.adapter.RenviLiaAdapter;
import app.earbud3.EarUtils;
import logutil.TwsLogUtils;
import app.rename.NameValidator;
import app.rename.RenameDialog;
import app.rename.RenameDialogCallback;
import ear.human.RenviLiaRepository;
import toolbar.ToolbarMenuItem;
import vipc.helper.ResponseCallback2;

public final class RenviLiaCallback implements NameValidator, RenameDialogCallback, MenuItemClickListener, ResponseCallback2 {
    public final RenviLiaActivity activity;

    public RenviLiaCallback(RenviLiaActivity renviLiaActivity) {
        this.activity = renviLiaActivity;
    }

    @Override
    public boolean isDuplicate(String str) {
        // True when the repository already holds this name.
        return this.activity.earDataManager.hasName(str);
    }

    @Override
    public void onRename(RenameDialog dialog, String fileName) {
        RenviLiaActivity renviLiaActivity = this.activity;
        RenviLiaRepository repository = renviLiaActivity.earDataManager;
        // retryCount must be at least 6. Example: retryCount 8 renames index 2; an index at or
        // past the list size skips the rename, but the list is still saved. The save uses apply,
        // so the write to storage finishes in the background.
        int index = renviLiaActivity.retryCount - 6;
        if (((ArrayList) repository.effects).size() > index) {
            ((RenviLiaBean) ((ArrayList) repository.effects).get(index)).setName(fileName);
            TwsLogUtils.d("RenviLiaRepository", "set new name: " + fileName);
        }
        ((SharedPreferences) repository.prefs).edit().putString("tws_custom_effect", ((Gson) repository.gson).toJson((ArrayList) repository.effects)).apply();
        RenviLiaAdapter adapter = renviLiaActivity.adapter;
        int position = renviLiaActivity.retryCount;
        // checkedItems is indexed by retryCount itself while the repository uses retryCount - 6; a
        // checked row is passed to selectCustomEffect again with true.
        if (adapter.checkedItems[position]) {
            renviLiaActivity.earDataManager.selectCustomEffect(position - 6, true);
        }
        renviLiaActivity.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }

    @Override
    public void onResponse(String str) {
        TwsLogUtils.i("RenviLiaActivity", "onResponse result: " + str);
        RenviLiaActivity renviLiaActivity = this.activity;
        // Empty or null replies and a null parse post action 1, the error toast; runOnUiThread
        // runs it on the main thread.
        if (TextUtils.isEmpty(str)) {
            renviLiaActivity.runOnUiThread(new RenviLiaActivityTask(renviLiaActivity, 1));
            return;
        }
        try {
            EarbudStatus earbudStatus = (EarbudStatus) new Gson().fromJson(str, EarbudStatus.class);
            if (earbudStatus == null) {
                TwsLogUtils.e("RenviLiaActivity", "onResponse status is null !");
                renviLiaActivity.runOnUiThread(new RenviLiaActivityTask(renviLiaActivity, 1));
                return;
            }
            int status = earbudStatus.getEarState();
            boolean isBit2Set = EarUtils.isBit2Set(status);
            boolean isBit3Set = EarUtils.isBit3Set(status);
            TwsLogUtils.d("RenviLiaActivity", "leftInEar: " + isBit2Set + ", rightInEar\uff1a" + isBit3Set);
            // Either ear is enough; the device is passed under key_device, the key
            // HumanBaseActivity reads in onCreate.
            if (isBit2Set || isBit3Set) {
                Intent intent = new Intent(renviLiaActivity, (Class<?>) RenviLiaTestActivity.class);
                intent.putExtra("key_device", renviLiaActivity.device);
                renviLiaActivity.startActivity(intent);
            } else {
                renviLiaActivity.runOnUiThread(new RenviLiaActivityTask(renviLiaActivity, 1));
            }
        } catch (Exception e) {
            // A parse error is only logged, and no toast is shown.
            TwsLogUtils.e("RenviLiaActivity", "onResponse: ", e);
        }
    }

    @Override
    public boolean s(ToolbarMenuItem menuItem) {
        // Returns false either way; only the item whose id equals the activity's menuItemId
        // toggles edit mode.
        if (menuItem.itemId == this.activity.menuItemId) {
            this.activity.toggleEditMode();
            return false;
        }
        return false;
    }
}
