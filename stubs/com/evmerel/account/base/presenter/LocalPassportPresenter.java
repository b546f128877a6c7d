// Stand-in for the phone account SDK (sign-in through the system account app), which is not on
// the class path. No account app runs here, so the device answers "not signed in".
package com.evmerel.account.base.presenter;

/** Passport calls answered inside the app. */
public class LocalPassportPresenter {
}
