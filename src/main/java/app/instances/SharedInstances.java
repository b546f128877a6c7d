package app.instances;

import app.database.EarphoneRepository;

/** Global shared instances. */
public abstract class SharedInstances {

    /** Shared repository instance. */
    public static final EarphoneRepository sharedInstance = new EarphoneRepository(2);
}
