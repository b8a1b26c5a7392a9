package com.cyvedor.gpstracker.view.login.localbus;

import com.cyvedor.gpstracker.utils.UtilsUrls;
import com.cyvedor.gpstracker.view.login.mt.MtActivity;

/**
 * The local bus page: the same web screen as MtActivity, on UtilsUrls.LOCAL_BUS_URL.
 */
public class LocalBusActivity extends MtActivity {

    @Override
    protected String getUrl() {
        return UtilsUrls.LOCAL_BUS_URL;
    }
}
