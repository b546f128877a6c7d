/*
 * Immutable State that carries the Requirement that was denied.
 */
package app.compat;

public final class DeniedState extends State {

    public final Requirement requirement;

    public DeniedState(Requirement requirement) {
        this.requirement = requirement;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeniedState)) {
            return false;
        }

        DeniedState other = (DeniedState) o;
        // Two instances are equal only when they hold the identical Requirement object.
        return this.requirement == other.requirement;
    }

    @Override
    public int hashCode() {
        return this.requirement.hashCode();
    }

    @Override
    public String toString() {
        return "Denied(requirement=" + this.requirement + ")";
    }
}
