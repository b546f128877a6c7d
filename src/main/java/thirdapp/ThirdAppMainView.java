/*
 * Marker view contract for the third-app main screen that adds no methods.
 */
package thirdapp;

import app.contract.ViewContract;

public interface ThirdAppMainView extends ViewContract {
}
