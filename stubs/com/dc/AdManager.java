// Stand-in for the maker's ad layer, which is not served: there is no ad network here, so init
// fetches no ad config.
package com.dc;

import android.content.Context;

public class AdManager {
    private static AdManager instance;

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init() {
    }
}
