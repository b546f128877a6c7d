/*
 * Six update recommendation states, each holding a fixed int code from 0 to 5 in declaration
 * order.
 */
package app.delegate;

public enum UpdateRecommendationState {
    DISMISS(0),
    DIS_AGREE_RECOMMENDATION_WITHOUT_CONNECTED(1),
    DIS_AGREE_RECOMMENDATION_WITH_CONNECTED(2),
    WAIT_UPDATE(3),
    UPDATING(4),
    UPDATE_FAIL(5);
    
    private final int mValue;

    private UpdateRecommendationState(int i) {
        this.mValue = i;
    }
}
