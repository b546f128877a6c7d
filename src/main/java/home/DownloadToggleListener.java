/*
 * Sends a resume or pause command for a download when a dialog button is pressed: kind 0 resumes
 * and any other kind pauses. Each sends a "config_feature" request through VipcHelper2 with the
 * presenter's Bluetooth device address and args[0], then sets the fragment's resource tip to
 * match.
 */
package home;

import app.home.presenter.HomePresenter;

import android.content.DialogInterface;

import vipc.helper.VipcHelper2;

public final class DownloadToggleListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final HomeFragment homeFragment;
    public final String[] args;

    /**
     * args needs at least one element whenever the presenter has a device, because args[0] is read
     * then.
     */
    public DownloadToggleListener(HomeFragment homeFragment, String[] args, int kind) {
        this.kind = kind;
        this.homeFragment = homeFragment;
        this.args = args;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        HomeFragment homeFragment = this.homeFragment;
        String[] args = this.args;
        switch (kind) {
            case 0:
                // With no device the request is skipped, yet the tip still switches state.
                if (((HomePresenter) homeFragment.presenter).getBluetoothDevice() != null) {
                    VipcHelper2.requestAsync(VipcHelper2.createRequest("config_feature", "download_resume", ((HomePresenter) homeFragment.presenter).getBluetoothDevice().getAddress(), args[0]), null);
                }
                homeFragment.resourceTip.setDownloading(true);
                return;
            default:
                if (((HomePresenter) homeFragment.presenter).getBluetoothDevice() != null) {
                    VipcHelper2.requestAsync(VipcHelper2.createRequest("config_feature", "download_pause", ((HomePresenter) homeFragment.presenter).getBluetoothDevice().getAddress(), args[0]), null);
                }
                homeFragment.resourceTip.setDownloading(false);
                return;
        }
    }
}
