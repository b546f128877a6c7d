package com.vivo.commonbase.temperature;

/**
 * Authorization state of the health service for temperature data, sent between processes as
 * JSON. The states set by HealthKitHelper are 1 to 4; 2 means authorized and 4 means the service
 * is not available.
 */
public class HealthKitAuthData {
    private int authState;

    public HealthKitAuthData() {
    }

    public int getAuthState() {
        return this.authState;
    }

    public void setAuthState(int authState) {
        this.authState = authState;
    }

    @Override
    public String toString() {
        return "HealthKitAuthData{authState=" + this.authState + '}';
    }
}
