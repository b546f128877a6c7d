/*
 * Shared base for the visualization reports. Subclasses put event params into the params map and
 * call applyCommonFields while building their body. Status and reason are held here between
 * construction and serialization, and sendAsync runs the inherited doRequest on a background task.
 */
package com.vivo.vcodeimpl.visualization;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcode.visualization.VisualizationReport;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodeimpl.net.AsyncNetTask;
import com.vivo.vcodeimpl.net.PostEventDataDto;
import com.vivo.vcodeimpl.security.SecUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class VisualizationReportBase extends VisualizationReport {
    /**
     * Filled by subclass constructors and serialized by their getPostData.
     */
    protected Map<String, String> params = new HashMap<>();
    private int status;
    private String reason;

    @Override
    public void closeQuietly(AutoCloseable closeable) {
        IoUtil.closeQuietly(closeable);
    }

    @Override
    public boolean isLogSensitiveTestMode() {
        return TestUtil.isLogSensitiveTestMode();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Apply common status/reason/pk fields to a PostEvent.
     * Called from subclass getPostData() implementations.
     */
    public void applyCommonFields(PostEventDataDto.PostEvent event) {
        // A null event is ignored; otherwise status is written as a string, so the default 0
        // becomes "0".
        if (event != null) {
            event.setStatus(String.valueOf(status));
            event.setReason(reason);
            event.setPk(SecUtils.getPCKey());
        }
    }

    public void sendAsync() {
        // The callback's onComplete is empty, so nothing happens after the request finishes.
        AsyncNetTask.execute(new Runnable() {
            @Override
            public void run() {
                sendRequest(VisualizationReportBase.this);
            }
        }, new AsyncNetTask.TaskCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    public static void sendRequest(VisualizationReportBase report) {
        report.doRequest();
    }
}
