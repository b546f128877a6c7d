/*
 * Acts either as a settings-response callback for the ZendeDex presenter or as the
 * end-of-animation callback for the third-app main screen, depending on what the constructor
 * received. As a response callback it parses earbud settings JSON and applies them to the
 * presenter. It may then post a delayed fragment action when the earbuds are not both in ear. As
 * an animation callback it hides a group, restores a view's opacity and can empty the device list.
 */
package thirdapp;

import android.os.Handler;
import android.view.View;

import androidx.constraintlayout.widget.Group;

import app.compat.AnimationCallback;
import common.EarStateUtils;
import app.spatial.ActionRunnable;
import app.spatial.ZendeDexFragment;
import app.zendedex.ZendeDexPresenter;
import com.google.gson.Gson;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.bean.EarbudModels;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.weldezo.home.ThirdAppMainActivity;
import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

/**
 * One class serves three callback roles, and the Object fields are cast per role. buildItems (for
 * ListHost, ItemGroup and int[]) sits in ThirdAppCallbacksUnused. onResponse needs
 * ZendeDexPresenter, TwsConfigBean and EarbudStatus. onAnimationDone needs ThirdAppMainActivity,
 * Group and View. Wrong types throw ClassCastException.
 */
public final class ThirdAppCallbacks implements AnimationCallback, ResponseCallback2 {
   public final Object target;
   public final Object group;
   public final boolean enabled;
   public final Object view;

   public ThirdAppCallbacks(ThirdAppMainActivity target, Group group, View view, boolean enabled) {
      this.target = target;
      this.group = group;
      this.view = view;
      this.enabled = enabled;
   }

   /**
    * A null response, unparsable JSON or a null parse result stops here before anything is
    * applied.
    */
   @Override
   public void onResponse(String response) {
      ZendeDexPresenter presenter = (ZendeDexPresenter) this.target;
      TwsConfig.TwsConfigBean config = (TwsConfig.TwsConfigBean) this.group;
      EarbudStatus status = (EarbudStatus) this.view;
      if (response == null) {
         return;
      }

      try {
         EarbudSettings settings = new Gson().fromJson(response, EarbudSettings.class);
         if (settings == null) {
            return;
         }
         presenter.applySettings(config, settings);
         TwsLogUtils.logInfo("ZendeDexPresenter",
               "the earbudSettings: WearMonitorSwitch(): " + settings.getWearMonitorSwitch());
         // Models not newer than DPD2220 continue only when the wear monitor switch is 1; newer
         // models continue whatever the switch says.
         if (!EarbudModels.isNewerThanDpd2220(presenter.mEarInfo.getEarModel())) {
            if (settings.getWearMonitorSwitch() != 1) {
               return;
            }
            if (EarbudModels.isNewerThanDpd2220(presenter.mEarInfo.getEarModel())) {
               return;
            }
         }
      } catch (Exception e) {
         TwsLogUtils.logErrorWithThrowable("ZendeDexPresenter", "parse  earbudSettings fail", e);
         return;
      }

      // The delayed action is considered only when enabled was passed as true.
      if (!this.enabled) {
         return;
      }

      try {
         int earState = status.getEarState();
         // With both earbuds in ear nothing is posted; with one or none in ear the method
         // continues.
         if (EarStateUtils.isLeftInEar(earState) && EarStateUtils.isRightInEar(earState)) {
            return;
         }
         // receiver must be a ZendeDexFragment. A null rootView means its view is not built yet,
         // so nothing is posted.
         ZendeDexFragment fragment = (ZendeDexFragment) presenter.receiver;
         if (fragment.rootView == null) {
            return;
         }
         Handler uiHandler = fragment.uiHandler;
         if (uiHandler == null) {
            TwsLogUtils.logDebug("ZendeDexFragment", "showWearBothEarsTipDialog ==> mUiHandler is null");
            return;
         }
         // Posted on the fragment's UI handler to run 450 ms later.
         uiHandler.postDelayed(new ActionRunnable(fragment, 3), 450L);
      } catch (Exception e) {
         TwsLogUtils.logErrorWithThrowable("ZendeDexPresenter", "parse  earbudSettings fail", e);
      }
   }

   /**
    * Visibility 8 is View.GONE, and alpha goes back to 1 so the faded view is fully opaque next
    * time it shows. The adapter list is emptied only when enabled is true and the adapter exists.
    */
   @Override
   public void onAnimationDone(View animatedView) {
      ThirdAppMainActivity activity = (ThirdAppMainActivity) this.target;
      Group hiddenGroup = (Group) this.group;
      View fadedView = (View) this.view;
      hiddenGroup.setVisibility(8);
      fadedView.setAlpha(1.0F);
      BondDeviceAdapter adapter = activity.deviceAdapter;
      if (adapter != null && this.enabled) {
         adapter.entities.clear();
         adapter.notifyDataSetChanged();
      }
   }

   /**
    * General constructor for the other roles. Here enabled comes first, unlike in the animation
    * constructor.
    */
   public ThirdAppCallbacks(boolean enabled, Object target, Object group, Object view) {
      this.target = target;
      this.group = group;
      this.enabled = enabled;
      this.view = view;
   }
}
