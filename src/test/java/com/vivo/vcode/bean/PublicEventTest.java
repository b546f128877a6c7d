/*
 * Builds a click PublicEvent for a RadioButton and for an EditText and checks that the
 * control-type parameter holds each widget's simple class name.
 */
package com.vivo.vcode.bean;

import android.app.Application;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * A click event names the control's own type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublicEventTest {

    @Test
    public void aRadioButtonAndAnEditFieldAreTypedAsThemselves() {
        Application app = RuntimeEnvironment.getApplication();
        RadioButton radio = new RadioButton(app);
        radio.setText("Loud");
        EditText field = new EditText(app);
        field.setText("Name");
        // RadioButton and EditText both extend TextView, so each expected name has to come from
        // the object's most specific class rather than a shared base.
        assertEquals("RadioButton", new PublicEvent("A1", "click", radio).getParams().get(PublicEvent.PARAMS_CTRL_TYPE));
        assertEquals("EditText", new PublicEvent("A1", "click", field).getParams().get(PublicEvent.PARAMS_CTRL_TYPE));
    }
}
