/*
 * Result carrying a single URL string alongside the inherited code and message.
 */
package com.norritia.english.entity.server.shop;

import com.norritia.english.entity.server.RestResult;

public class CreditUrlResult extends RestResult {
    private String url;

    public String getUrl() {
        return url;
    }
}
