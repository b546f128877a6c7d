/*
 * A DebugIpcClient posts this to retry binding after a delay; run calls bindHub whatever kind
 * holds, so 0 and 1 behave alike.
 */
package app.debug;

public final class BindRetryTask implements Runnable {
    public final int kind;
    public final DebugIpcClient client;

    public BindRetryTask(DebugIpcClient debugIpcClient, int i) {
        this.kind = i;
        this.client = debugIpcClient;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            default:
                this.client.bindHub();
                return;
            case 0:
                this.client.bindHub();
                return;
        }
    }
}
