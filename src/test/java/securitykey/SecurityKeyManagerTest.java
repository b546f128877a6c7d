package securitykey;

import android.app.Application;

import com.vivo.common.VivoCollectData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The security key SDK's analytics on a phone without the framework's event transfer: the manager
 * falls back to the phone's collect-data service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecurityKeyManagerTest {

    @Test
    public void anActionReportIsWrittenToTheCollectDataFallback() {
        ActionLog.reportEvent(RuntimeEnvironment.getApplication(), 1, 9, 21316, 0, "");

        List<String> written = VivoCollectData.written;
        assertEquals(1, written.size());
        assertTrue(written.get(0), written.get(0).startsWith("213 SecurityKeyAction {") && written.get(0).contains("action=sign"));
    }
}
