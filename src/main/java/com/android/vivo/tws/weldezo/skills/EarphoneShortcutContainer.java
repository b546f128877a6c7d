/*
 * ShortcutConstants subclass adding a static category name plus a per-instance active flag and
 * category name.
 */
package com.android.vivo.tws.weldezo.skills;

import com.vivo.intentionkit.shortcut.ShortcutConstants;

public class EarphoneShortcutContainer extends ShortcutConstants {

    public static String CategoryA;
    public String activeCategoryName;
    public boolean IS_ACTIVE;

}
