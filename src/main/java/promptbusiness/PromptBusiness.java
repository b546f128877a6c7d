package promptbusiness;

import java.util.HashMap;

import defaulttext.DefaultTextResolver;
import flagtext.FlagTextResolver;

/**
 * The notification kind of earbud prompt: the prompt types it answers (typeMask) and one handler
 * per business number, which keeps the resolver of the prompt now shown.
 */
public final class PromptBusiness {
    // Prompt type bit of notification prompts.
    public final int typeMask = 1;

    public final HashMap<Integer, Handler> handlers = new HashMap<>();

    public PromptBusiness() {
        // Businesses 1 and 2, shown as notifications 301 and 302.
        this.handlers.put(1, new Handler());
        this.handlers.put(2, new Handler());
    }

    public static final class Handler {
        public FlagTextResolver flagResolver;
        public DefaultTextResolver defaultResolver;
    }
}
