/*
 * Builds an AlertDialogBuilder2 over a platform AlertDialog.Builder, sets an OK positive button,
 * then creates and shows the dialog and reads the label back from the dialog's own positive
 * button.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The legacy dialog builder (older ROMs), made as the sound effect chooser makes it: a platform
 * AlertDialog.Builder behind it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlertDialogBuilder2Test {

    @Test
    public void thePositiveButtonIsTheDialogsPositiveButton() {
        AlertDialogBuilder2 builder = new AlertDialogBuilder2(RuntimeEnvironment.getApplication(), -12);
        // The platform builder is assigned by hand from the wrapper's own context before any
        // setter runs.
        builder.dialogBuilder = new AlertDialog.Builder(builder.context);
        builder.setPositiveButton("OK", null);

        AlertDialog dialog = (AlertDialog) builder.create();
        // An AlertDialog creates its buttons only once it is shown, so getButton would give null
        // before show().
        dialog.show();

        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
