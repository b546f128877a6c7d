/*
 * Declares a list preference that inherits everything from CommonListPreference unchanged.
 */
package com.vivo.tws.settings.home.widget

import android.content.Context
import android.util.AttributeSet

class TwsListPreference(context: Context, attrs: AttributeSet?) : CommonListPreference(context, attrs) {

}
