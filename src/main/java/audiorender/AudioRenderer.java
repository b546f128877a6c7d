package audiorender;

/**
 * A media-codec audio renderer as the audio sink listener sees it: the renderer reports its
 * events through its event dispatcher.
 */
public class AudioRenderer {
    public final EventDispatcher eventDispatcher;

    public AudioRenderer(EventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }
}
