// Stand-in for the maker's ad layer, which is not served: no ad config is ever fetched, so nothing
// is ever pending.
package com.dc;

import android.content.Context;

public class NetworkUtils {

    public static boolean isPending(Context context) {
        return false;
    }
}
