/*
 * Instance branches of a view color applier, each switching on this.kind and acting only in its
 * matching case on this.target. Kind 2 casts the target to a VTabLayout, kind 3 to a TipsCard and
 * kind 6 to a VProgressBar. Each kind has day and night dynamic-color branches, day and night
 * branches that take a color array, a branch for older system versions that takes a version
 * number, and a default-color branch. When E0 is 12, the tab layout's system-color branches hand
 * off to setViewDefaultColor instead of reading their input. The TipsCard kind does nothing in any
 * of the three system-color branches.
 */
package app.color.dynamic;

import app.tabs.anim.TabLayoutInternal;
import app.tips.TipsPopupStyle;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.core.utils.RoundCornerDrawable;
import com.torviria.core.utils.SystemStyleConfig;
import com.torviria.core.utils.WidgetViewUtils;
import com.torviria.core.utils.WidgetUtils;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.privacycompliance.ClickableSpanTextView;
import com.torviria.widget.recommend.VRecommendView;
import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.tipscard.TipsCard;
import com.torviria.widget.tipspopupwindow.VTipsLayout;
import app.tips.TipsContent;
import app.drawable.AnimationUtils2;
import app.json.CommonUtils;
import app.analytics.DeviceHelper;
import seekbar.SeekBarDrawables;
import seekbar.BaseSeekBar;
import app.background.ColorBackgroundView;
import java.lang.reflect.Method;

/**
 * Branches of ViewColorApplier for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class ViewColorApplierUnused {

  // setMyDynamicColor, case 2
  private void setMyDynamicColor2() {
    // Any kind other than 2 falls through the switch and changes nothing.
    switch (this.kind) {
      case 2: {
        VTabLayout tabLayout = (VTabLayout)this.target;
        Method declaredMethod = VTabLayout.p2;
        // When E0 is 12, D0, l0, m0 and the tab background are reset as well. Any other value only
        // sets the color through W, the item colors and, if g2 is set, a0.
        if (tabLayout.E0 == 12) {
          boolean themeFlag = SystemStyleConfig.a;
          tabLayout.D0 = 0;
          tabLayout.W(0);
          tabLayout.l0 = 0;
          tabLayout.m0 = 0;
          // WidgetUtils.r0 is given 0 and 13 here, while the night branch passes 38.
          tabLayout.setTabBackgroundColor(WidgetUtils.r0(0, 13));
          // The item colors are built after l0 and m0 were set to 0, so these assignments must
          // come first.
          tabLayout.setTabItemColors(
              TabLayoutInternal.createTabTextColorList(
                  tabLayout.m0,
                  tabLayout.l0));
        } else {
          boolean themeFlag = SystemStyleConfig.a;
          tabLayout.W(0);
          // When h2 is true, the item colors are built from zeros rather than from m0 and l0.
          if (tabLayout.h2) {
            tabLayout.setTabItemColors(
                TabLayoutInternal.createTabTextColorList(0, 0));
          } else {
            tabLayout.setTabItemColors(
                TabLayoutInternal.createTabTextColorList(tabLayout.m0, tabLayout.l0));
          }
          // Only the day branch has this g2 step that calls a0.
          if (tabLayout.g2) {
            tabLayout.a0(0);
          }
        }
        break;
      }
    }
  }

  // setMyDynamicColor, case 3
  private void setMyDynamicColor3() {
    switch (this.kind) {
      case 3: {
        TipsCard tipsCard = (TipsCard)this.target;
        boolean themeFlag = SystemStyleConfig.a;
        // The text colors of d and e change before the background, and m() runs last, after both.
        tipsCard.d.setTextColor(0);
        tipsCard.e.setTextColor(0);
        Drawable drawable = tipsCard.c.getBackground();
        // Only a RoundCornerDrawable background is recolored and set again; any other drawable
        // keeps its colors.
        if (drawable instanceof RoundCornerDrawable) {
          RoundCornerDrawable backgroundDrawable = (RoundCornerDrawable) drawable;
          backgroundDrawable.b(0);
          tipsCard.c.setBackground(backgroundDrawable);
        }
        tipsCard.m();
        break;
      }
    }
  }

  // setMyDynamicColor, case 6
  private void setMyDynamicColor6() {
    switch (this.kind) {
      case 6: {
        VProgressBar progressBar = (VProgressBar)this.target;
        int progressConstant = VProgressBar.p0;
        progressBar.getClass();
        // Only the log message differs between the day and night branches.
        WidgetLogUtils.b("VProgressbar_7.0.0.1", " setOverseasDayColor");
        // An indeterminate bar whose indicator type is not 0 writes A and y, or only R when
        // isOverSixVersion(v) is false. Every other bar writes R and T.
        if (progressBar.getIndicatorType() != 0
            && progressBar.isIndeterminate()) {
          if (AnimationUtils2.isOverSixVersion(
              progressBar.v)) {
            boolean themeFlag = SystemStyleConfig.a;
            progressBar.A = 0;
            progressBar.y = 0;
          } else {
            boolean themeFlag = SystemStyleConfig.a;
            progressBar.R = 0;
          }
        } else {
          boolean themeFlag = SystemStyleConfig.a;
          progressBar.R = 0;
          // T gets 0 with alpha 0.1 applied; the night branch uses 0.2 instead.
          progressBar.T = AnimationUtils2.applyAlpha(0, 0.1F);
        }
        // x() runs on every path, after all the fields are written.
        progressBar.x();
        break;
      }
    }
  }

  // setMyDynamicColorNightMode, case 2
  private void setMyDynamicColorNightMode2() {
    switch (this.kind) {
      case 2: {
        VTabLayout tabLayout = (VTabLayout)this.target;
        Method declaredMethod = VTabLayout.p2;
        // This is the day branch with two changes: r0 gets 38, and there is no g2 step.
        if (tabLayout.E0 == 12) {
          boolean themeFlag = SystemStyleConfig.a;
          tabLayout.D0 = 0;
          tabLayout.W(0);
          tabLayout.l0 = 0;
          tabLayout.m0 = 0;
          tabLayout.setTabBackgroundColor(WidgetUtils.r0(0, 38));
          tabLayout.setTabItemColors(
              TabLayoutInternal.createTabTextColorList(
                  tabLayout.m0,
                  tabLayout.l0));
        } else {
          boolean themeFlag = SystemStyleConfig.a;
          tabLayout.W(0);
          if (tabLayout.h2) {
            tabLayout.setTabItemColors(
                TabLayoutInternal.createTabTextColorList(0, 0));
          } else {
            tabLayout.setTabItemColors(
                TabLayoutInternal.createTabTextColorList(tabLayout.m0, tabLayout.l0));
          }
        }
        break;
      }
    }
  }

  // setMyDynamicColorNightMode, case 3
  private void setMyDynamicColorNightMode3() {
    switch (this.kind) {
      case 3: {
        TipsCard card = (TipsCard)this.target;
        boolean themeFlag = SystemStyleConfig.a;
        card.d.setTextColor(0);
        card.e.setTextColor(0);
        // Unlike the day branch, the background is set again from m rather than recolored in
        // place.
        card.setCardBackgroundRes(card.m);
        card.m();
        break;
      }
    }
  }

  // setMyDynamicColorNightMode, case 6
  private void setMyDynamicColorNightMode6() {
    switch (this.kind) {
      case 6: {
        VProgressBar progressBar = (VProgressBar)this.target;
        int progressConstant = VProgressBar.p0;
        progressBar.getClass();
        WidgetLogUtils.b("VProgressbar_7.0.0.1", " setOverseasNightColor");
        if (progressBar.getIndicatorType() != 0
            && progressBar.isIndeterminate()) {
          if (AnimationUtils2.isOverSixVersion(
              progressBar.v)) {
            boolean themeFlag = SystemStyleConfig.a;
            progressBar.A = 0;
            progressBar.y = 0;
          } else {
            boolean themeFlag = SystemStyleConfig.a;
            progressBar.R = 0;
          }
        } else {
          boolean themeFlag = SystemStyleConfig.a;
          progressBar.R = 0;
          // The night alpha is 0.2, where day mode uses 0.1.
          progressBar.T = AnimationUtils2.applyAlpha(0, 0.2F);
        }
        progressBar.x();
        break;
      }
    }
  }

  // setSystemColorByDayModeRom14, case 2
  private void setSystemColorByDayModeRom142(int[] colors) {
    switch (this.kind) {
      case 2: {
        VTabLayout tabLayout = (VTabLayout)this.target;
        Method declaredMethod = VTabLayout.p2;
        // When E0 is 12, the array is ignored and the default colors are applied instead.
        if (tabLayout.E0 == 12) {
          setViewDefaultColor();
        } else {
          // Only colors[2] is read, so the array needs at least three entries or an
          // ArrayIndexOutOfBoundsException is thrown.
          tabLayout.W(colors[2]);
        }
        break;
      }
    }
  }

  // setSystemColorByDayModeRom14, case 3
  private void setSystemColorByDayModeRom143(int[] colors) {
    // For a TipsCard, the color array is ignored entirely.
    switch (this.kind) {
      case 3:
        break;
    }
  }

  // setSystemColorByDayModeRom14, case 6
  private void setSystemColorByDayModeRom146(int[] colors) {
    switch (this.kind) {
      case 6:
        // The whole array is passed to VProgressBar.n with false; the night branch differs only by
        // passing true.
        VProgressBar.n((VProgressBar)this.target, colors, false);
        break;
    }
  }

  // setSystemColorNightModeRom14, case 2
  private void setSystemColorNightModeRom142(int[] colors) {
    switch (this.kind) {
      case 2: {
        VTabLayout tabLayout = (VTabLayout)this.target;
        Method declaredMethod = VTabLayout.p2;
        if (tabLayout.E0 == 12) {
          setViewDefaultColor();
        } else {
          // Night mode passes colors[2] through SystemStyleConfig.j before W, while day mode
          // applies it as is.
          tabLayout.W(SystemStyleConfig.j(colors[2]));
        }
        break;
      }
    }
  }

  // setSystemColorNightModeRom14, case 3
  private void setSystemColorNightModeRom143(int[] colors) {
    switch (this.kind) {
      case 3:
        break;
    }
  }

  // setSystemColorNightModeRom14, case 6
  private void setSystemColorNightModeRom146(int[] colors) {
    switch (this.kind) {
      case 6:
        VProgressBar.n((VProgressBar)this.target, colors, true);
        break;
    }
  }

  // setSystemColorRom13AndLess, case 2
  private void setSystemColorRom13AndLess2(float romVersion) {
    switch (this.kind) {
      case 2: {
        VTabLayout tabLayout = (VTabLayout)this.target;
        Method declaredMethod = VTabLayout.p2;
        if (tabLayout.E0 == 12) {
          setViewDefaultColor();
        } else {
          // SystemStyleConfig.e() is called before every read of SystemStyleConfig.d in this
          // method; keep that order. A -1 leaves the current tab color in place.
          SystemStyleConfig.e();
          int color = SystemStyleConfig.d;
          // For example, if SystemStyleConfig.d reads -1 after e(), W is not called and the tab
          // keeps its previous color.
          if (color != -1) {
            tabLayout.W(color);
          }
        }
        break;
      }
    }
  }

  // setSystemColorRom13AndLess, case 3
  private void setSystemColorRom13AndLess3(float romVersion) {
    switch (this.kind) {
      case 3:
        break;
    }
  }

  // setSystemColorRom13AndLess, case 6
  private void setSystemColorRom13AndLess6(float romVersion) {
    switch (this.kind) {
      case 6:
        // romVersion goes straight to VProgressBar.o, which does the work for this kind.
        VProgressBar.o((VProgressBar)this.target, romVersion);
        break;
    }
  }

  // setViewDefaultColor, case 2
  private void setViewDefaultColor2() {
    switch (this.kind) {
      case 2: {
        VTabLayout tabLayout = (VTabLayout)this.target;
        ContextBridge contextBridge = tabLayout.R0;
        Method declaredMethod = VTabLayout.p2;
        if (tabLayout.E0 == 12) {
          // The color resolved through WidgetUtils.F is stored in D0 and passed to W in the same
          // statement.
          tabLayout.W(tabLayout.D0 = WidgetUtils.F(contextBridge, 2131100556));
          tabLayout.setTabBackgroundColor(tabLayout.getResources().getColor(2131100560));
          // l0 is assigned first, and m0 inside the argument list, so both hold the new colors
          // when createTabTextColorList runs.
          tabLayout.l0 = tabLayout.getResources().getColor(2131100562);
          tabLayout.setTabItemColors(
              TabLayoutInternal.createTabTextColorList(
                  tabLayout.m0 = tabLayout.getResources().getColor(2131100561),
                  tabLayout.l0));
        } else {
          int color;
          // When I0 is true, the color comes from a named theme resource; otherwise the stored D0
          // is reused.
          if (tabLayout.I0) {
            // The resource is found by name through GlobalThemeUtils.e. The string must match the
            // declared resource name exactly, spelling included.
            color = WidgetUtils.F(contextBridge,
                GlobalThemeUtils.e(contextBridge, "title_btn_text_defualt_normal_light", "color", "vivo"));
          } else {
            color = tabLayout.D0;
          }
          tabLayout.C0_3 = color;
          tabLayout.W(color);
          // The item colors and the background resource are set only when g2 is true and Z1 is
          // nonzero, so a Z1 of 0 skips both.
          if (tabLayout.g2 && tabLayout.Z1 != 0) {
            tabLayout.setTabItemColors(
                TabLayoutInternal.createTabTextColorList(tabLayout.m0, tabLayout.l0));
            tabLayout.setBackgroundColorResId(tabLayout.Z1);
          }
        }
        break;
      }
    }
  }

  // setViewDefaultColor, case 3
  private void setViewDefaultColor3() {
    switch (this.kind) {
      case 3: {
        TipsCard card = (TipsCard)this.target;
        // The title, content and background are restored from the stored q, p and m, and m() runs
        // last, as in the other TipsCard branches.
        card.setTitleTextColor(card.q);
        card.setContentTextColor(card.p);
        card.setCardBackgroundRes(card.m);
        card.m();
        break;
      }
    }
  }

  // setViewDefaultColor, case 6
  private void setViewDefaultColor6() {
    // The progress bar's default colors are entirely left to its own v().
    switch (this.kind) {
      case 6:
        ((VProgressBar)this.target).v();
        break;
    }
  }
}
