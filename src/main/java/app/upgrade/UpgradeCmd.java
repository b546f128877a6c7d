package app.upgrade;

/**
 * A request for one device, queued on the request executor: running it runs the job it wraps.
 */
public final class UpgradeCmd implements Runnable {
    public final String address;
    public final Runnable job;

    public UpgradeCmd(String address, Runnable job) {
        this.address = address;
        this.job = job;
    }

    @Override
    public void run() {
        job.run();
    }

    @Override
    public String toString() {
        return "UpgradeCmd{" + address + "}";
    }
}
