/*
 * Fetches the Google Play advertising id off the main thread: doInBackground returns the id, or an
 * empty string on failure, for a subclass's onPostExecute to consume.
 */
package com.dc.ads;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdvertisingIdTask extends AsyncTask {
    Context context;

    public AdvertisingIdTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadAdvertisingId();
    }

    protected String loadAdvertisingId() {
        String advertisingId = "";
        // Every Exception and Throwable is swallowed, so any failure reaches the caller only as
        // the empty-string result.
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            advertisingId = adInfo.getId();
        } catch (Exception e) {
        } catch (Throwable t) {
        }
        return advertisingId;
    }
}
