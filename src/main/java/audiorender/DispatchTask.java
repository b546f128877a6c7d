package audiorender;

/**
 * Delivers one renderer event to the dispatcher's listener; kind says which event
 * (6: audio sink error).
 */
public final class DispatchTask implements Runnable {
    private final EventDispatcher dispatcher;
    private final Object value;
    private final int kind;

    public DispatchTask(EventDispatcher dispatcher, Object value, int kind) {
        this.dispatcher = dispatcher;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 6:
                dispatcher.c.onAudioSinkError((Exception) value);
                break;
            default:
                break;
        }
    }
}
