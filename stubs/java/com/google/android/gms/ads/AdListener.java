// Stand-in for Google Mobile Ads' AdListener, under the names the app's listeners override:
// a() = ad closed, d() = ad loaded, onAdFailedToLoad(errorCode).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
