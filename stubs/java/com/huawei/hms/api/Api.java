// Stand-in for the Huawei HMS SDK (com.huawei.hms.api.Api): names an API added to the client.
package com.huawei.hms.api;

public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
