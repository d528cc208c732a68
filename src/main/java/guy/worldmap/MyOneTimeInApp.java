/*
 * Fixes the billing wrapper to the one-time kind and exposes the cached ownership flag as a public
 * method.
 */
package guy.worldmap;

import androidx.appcompat.app.AppCompatActivity;

public class MyOneTimeInApp extends MyInApp {

    public MyOneTimeInApp(AppCompatActivity appCompatActivity, String LICENSE_KEY, String PRODUCT_ID, CallBack_MyInApp callBack_myInApp) {
        super(TYPE.OneTimeInApp, appCompatActivity, LICENSE_KEY, PRODUCT_ID, callBack_myInApp);
    }

    @Override
    public boolean getPurchaseValueFromPref() { return super.getPurchaseValueFromPref();}
}
