package alert;

import app.tws.DataHolder;

/**
 * Branches of TaggedHolder for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class TaggedHolderUnused {
    public int kind;
    public int index;
    public Object target;

    // kind 14: the constructor, and the overrides of androidx.compose.animation.core.k0_2 (the
    // TaggedHolder implemented k0_2 for this kind).
    private void construct14(int i, androidx.compose.animation.core.u_2 u_2) {
        this.kind = 14;
        this.index = i;
        this.target = new DataHolder(new androidx.compose.animation.core.z_2(i, u_2));
    }

    private androidx.compose.animation.core.n_2 q(
            long j,
            androidx.compose.animation.core.n_2 initialValue,
            androidx.compose.animation.core.n_2 targetValue,
            androidx.compose.animation.core.n_2 initialVelocity) {
        return ((DataHolder) this.target).q(j, initialValue, targetValue, initialVelocity);
    }

    private androidx.compose.animation.core.n_2 v(
            long j,
            androidx.compose.animation.core.n_2 velocityOld,
            androidx.compose.animation.core.n_2 valueNew,
            androidx.compose.animation.core.n_2 velocityNew) {
        return ((DataHolder) this.target).v(j, velocityOld, valueNew, velocityNew);
    }
}
