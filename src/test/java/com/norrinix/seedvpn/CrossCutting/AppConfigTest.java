/*
 * Plain JUnit check of AppConfig's fixed provider delays: the dynamic source waits 1000 ms before
 * its fetch, while the webservice, Dropbox and GitHub sources wait 0.
 */
package com.norrinix.seedvpn.CrossCutting;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppConfigTest {
    @Test
    public void onlyTheDynamicSourceWaitsBeforeItsFetch() {
        assertEquals(0, AppConfig.DataProvidersInstance.WebserviceDataProvider.delayMillis);
        assertEquals(0, AppConfig.DataProvidersInstance.DropboxDataProvider.delayMillis);
        assertEquals(0, AppConfig.DataProvidersInstance.GithubDataProvider.delayMillis);
        assertEquals(1000, AppConfig.DataProvidersInstance.DynamicDataProvider.delayMillis);
    }
}
