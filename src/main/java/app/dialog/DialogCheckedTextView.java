/*
 * A checked text row for dialog lists: the constructor sets a selector background whose form
 * depends on ClientUtilsShortcuts.C reaching 15 and, on fold screens, applies a themed text colour
 * and records its id on the view's attribute object. On a configuration change the subclass
 * refreshes its colours through updateColors and the background is rebuilt the same way. Each
 * background passes through ComponentVersionUtils.c before it is set, and setText rewrites the
 * text before it is stored.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckedTextView;
import android.widget.TextView;

import app.color.theme.VivoListViewSelectorDrawable;

import com.torviria.core.utils.ComponentVersionUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.resmap.attr.BaseViewAttr;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.TextViewAttr;
import com.vivo.ai.skillkit.client.ClientUtilsShortcuts;

public abstract class DialogCheckedTextView extends CheckedTextView {
    /**
     * Called after every configuration change, before the background is rebuilt.
     */
    public abstract void updateColors();

    public DialogCheckedTextView(Context context, AttributeSet attributeSet) {
        // Zero defStyleAttr and defStyleRes mean only the given attributes are applied, with no
        // default style from the theme.
        super(context, attributeSet, 0, 0);
        // Any exception while theming is logged and swallowed, so construction does not fail;
        // steps done before the throw are kept.
        try {
            if (ClientUtilsShortcuts.C(context) >= 15.0F) {
                // setBackground hands the drawable to the overridden setBackgroundDrawable, so
                // this drawable also passes through ComponentVersionUtils.c.
                setBackground(new VivoListViewSelectorDrawable(context, context.getResources().getColor(2131100210)));
            } else {
                setBackground(new VivoListViewSelectorDrawable(context));
            }
            if (DialogUtils.isFoldScreen(context)) {
                int currentTextColorId = GlobalThemeUtils.e(context, "dialog_text_color", "color", "vivo");
                // An id of 0 means the lookup found nothing and the text colour is left as is; the
                // id is still recorded below when the attribute object is a TextViewAttr.
                if (currentTextColorId != 0) {
                    setTextColor(context.getResources().getColor(currentTextColorId));
                }
                BaseViewAttr viewAttr = ParserUtil.getOrCreateViewAttr(this);
                if (viewAttr instanceof TextViewAttr) {
                    ((TextViewAttr) viewAttr).setGlobalTextColor(currentTextColorId);
                }
            }
        } catch (Exception e) {
            WidgetLogUtils.d("error = " + e);
        }
    }

    /**
     * Final so subclasses cannot skip the colour refresh or the background rebuild.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateColors();
        if (ClientUtilsShortcuts.C(getContext()) >= 15.0F) {
            setBackground(new VivoListViewSelectorDrawable(getContext(), getContext().getResources().getColor(2131100210)));
        } else {
            setBackground(new VivoListViewSelectorDrawable(getContext()));
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(ComponentVersionUtils.c(drawable));
    }

    @Override
    public final void setText(CharSequence charSequence, TextView.BufferType bufferType) {
        // When ComponentVersionUtils.a is set, the text gets a prefix. Otherwise it is flattened to
        // a String, which drops spans, and null becomes "".
        if (ComponentVersionUtils.a) {
            // The concatenation also yields a plain String, so spans are dropped in this branch as
            // well.
            charSequence = ComponentVersionUtils.d("7.0.0.19") + charSequence;
        } else if (charSequence != null) {
            charSequence = charSequence.toString();
        } else {
            charSequence = "";
        }
        super.setText(charSequence, bufferType);
    }
}
