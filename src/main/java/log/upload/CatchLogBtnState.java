/*
 * Serializable UI state for a log-capture button. updateState derives state and catchUnableReason
 * from the two capture switches and gaiaConnect, and loads reason strings from the application
 * context.
 */
package log.upload;

import app.AppContextHolder;

import java.io.Serializable;

public final class CatchLogBtnState implements Serializable {
    public boolean catchAPPLogSwitch;
    public boolean catchEarphoneLogSwitch;
    public String btnTitle;
    public String catchUnableReason;
    public boolean gaiaConnect;
    public String logUploadDesc;
    public Integer logUploadPercent;
    public int state;


    /**
     * Both switches off gives 2 with the unable text. The earphone switch on with gaiaConnect
     * false gives 8, unless state is already 4, which is then kept. Anything else gives 1 with an
     * empty reason; for example, app on, earphone on and gaiaConnect false gives 8, not 1.
     */
    public final void updateState() {
        if ((catchEarphoneLogSwitch) || (catchAPPLogSwitch) ){
            if (catchEarphoneLogSwitch && !gaiaConnect){
                if (state != 4){
                    state = 8;
                    catchUnableReason = AppContextHolder.context.getApplicationContext().getString(com.vivo.mmc.R.string.mmc_upload_log_state_connect_too_little);
                }
            }else {
                state = 1;
                catchUnableReason = "";
            }
        }else{
            state = 2;
            catchUnableReason = AppContextHolder.context.getApplicationContext().getString(com.vivo.mmc.R.string.mmc_upload_log_state_unable);
        }
    }

    @Override
    public final String toString() {
        return "CatchLogBtnState(state=" + this.state + ", catchUnableReason='" + this.catchUnableReason + "', logUploadPercent=" + this.logUploadPercent + ", logUploadDesc='" + this.logUploadDesc + "', btnTitle='" + this.btnTitle + "')";
    }
}
