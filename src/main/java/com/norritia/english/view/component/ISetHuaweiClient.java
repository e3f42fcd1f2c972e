/*
 * Lets code reach the host's HuaweiApiClient; HuaweiPayActivity returns its own client.
 */
package com.norritia.english.view.component;

import com.huawei.hms.api.HuaweiApiClient;

public interface ISetHuaweiClient {
    public HuaweiApiClient getHuaweiClient();
}
