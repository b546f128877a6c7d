package app.dalmevik;

import app.json.CommonUtils;

import common.AppContextHolder;

import java.util.Collection;

/**
 * Light command passed from the gesture layer to the rendering layer.
 * <p>
 * Event types: CREATE / UPDATE_CENTER / CHANGE_STATE / CANCEL
 */
public final class StateEvent {

    /** Event type: 1 CREATE / 2 UPDATE_CENTER / 3 CHANGE_STATE / 4 CANCEL */
    public final int type;

    /** touch x coordinate */
    public final float x;
    /** touch y coordinate */
    public final float y;

    /** CHANGE_STATE: target state */
    public final int state;

    /** current pointers */
    public final Collection pointers;

    /** CANCEL: cancel reason */
    public final String reason;

    /**
     * Creates a light command.
     */
    public StateEvent(int type, float x, float y, int state, Collection pointers, String reason) {
        // References are stored as given. Fields that a type does not use hold whatever the caller
        // passed.
        this.type = type;
        this.x = x;
        this.y = y;
        this.state = state;
        this.pointers = pointers;
        this.reason = reason;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LightCommand{type=");

        // Type codes 1 to 4 print their names. Any other code prints the literal text "null".
        switch (type) {
            case 1: sb.append("CREATE"); break;
            case 2: sb.append("UPDATE_CENTER"); break;
            case 3: sb.append("CHANGE_STATE"); break;
            case 4: sb.append("CANCEL"); break;
            default: sb.append("null"); break;
        }

        // The detail cases follow the documented field use in the order CREATE, UPDATE_CENTER,
        // CHANGE_STATE, CANCEL. Any other ordinal adds no detail.
        switch (AppContextHolder.ordinal(type)) {
            case 0:
                sb.append(", x=").append(x).append(", y=").append(y);
                break;
            case 1:
                // A null collection prints here as 0, while the CHANGE_STATE case omits the count
                // instead.
                sb.append(", pointers=").append(pointers != null ? pointers.size() : 0);
                break;
            case 2:
                sb.append(", state=").append(CommonUtils.getStateNameOrNull(state));
                if (pointers != null) {
                    sb.append(", pointers=").append(pointers.size());
                }
                break;
            case 3:
                sb.append(", reason=").append(reason);
                break;
        }

        sb.append('}');
        return sb.toString();
    }
}
