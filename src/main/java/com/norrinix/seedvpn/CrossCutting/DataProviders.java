/*
 * Assigns the four data-provider slots DelayPolicy types 0 to 3. Types 0, 1 and 2 get no delay,
 * and type 3 gets 1000 ms.
 */
package com.norrinix.seedvpn.CrossCutting;

import d4.DataProvidersBase;

public final class DataProviders extends DataProvidersBase {
    public DataProviders() {
        WebserviceDataProvider = new DelayPolicy(0);
        DropboxDataProvider = new DelayPolicy(1);
        GithubDataProvider = new DelayPolicy(2);
        DynamicDataProvider = new DelayPolicy(3);
    }
};
