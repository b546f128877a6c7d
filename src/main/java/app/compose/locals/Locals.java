package app.compose.locals;

import androidx.compose.runtime.n1_2;

public abstract class Locals {
    /**
     * Built once at class load with NullFunction.INSTANCE and shared by all users.
     */
    public static final n1_2 defaultLocal = new n1_2(NullFunction.INSTANCE);
}
