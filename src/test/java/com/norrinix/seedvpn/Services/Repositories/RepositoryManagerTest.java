/*
 * Robolectric tests of RepositoryManager's fetch from its sources, which TestEnv points at the
 * local server through system properties. The tests count hits on each server path to show which
 * sources were asked and when the cache answered instead.
 */
package com.norrinix.seedvpn.Services.Repositories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrinix.seedvpn.TestEnv;

import dagger.hilt.EntryPoints;
import di.AppComponent;
import model.VpnConfig;
import models.ServerData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RepositoryManagerTest {
    private TestEnv env;
    private RepositoryManager repository;

    @Before
    public void setUp() throws Exception {
        env = new TestEnv();
        repository = EntryPoints.get(RuntimeEnvironment.getApplication(), AppComponent.class).repositoryManagerProvider.get();
    }

    @After
    public void tearDown() {
        env.close();
    }

    private AtomicReference<Object> fetch(boolean force) {
        AtomicReference<Object> answer = new AtomicReference<>();
        // A null result is stored as "none" because waitFor tests for a non-null value; this tells
        // "no data" apart from "no answer yet".
        repository.fetchAsync(data -> answer.set(data == null ? "none" : data), force);
        TestEnv.waitFor(() -> answer.get() != null, 20000);
        return answer;
    }

    @Test
    public void aFetchFillsAndRanksTheCacheWhichAnswersTheNextCallUntilAForcedRefresh() {
        ServerData data = (ServerData) fetch(false).get();
        assertEquals(5, data.getServers().size());
        // The ids differ only in their last digit; this one is the OpenVPN server.
        VpnConfig openVpn = repository.findServer(UUID.fromString("00000000-0000-4000-8000-000000000001"));
        assertEquals("Loopback OpenVPN", openVpn.getName());
        assertNotNull(repository.serverList);
        assertNotNull(repository.sortedServers);
        assertEquals(1, env.server.hitCount("/servers.json"));

        assertEquals(data, fetch(false).get());
        assertEquals(1, env.server.hitCount("/servers.json"));

        // A forced fetch skips the cache and hits the server again, so the count goes to 2.
        fetch(true);
        assertEquals(2, env.server.hitCount("/servers.json"));
    }

    @Test
    public void theDynamicSourceWalksItsLinksPastAnEmptyAnswerAndA404() {
        // With the three fixed sources cleared, only the dynamic URL, links.json, is left. Its
        // links lead through /empty and /missing to /servers.json, and each of these is fetched
        // once.
        System.clearProperty("seedvpn.url.webservice");
        System.clearProperty("seedvpn.url.github");
        System.clearProperty("seedvpn.url.dropbox");
        ServerData data = (ServerData) fetch(false).get();
        assertEquals(5, data.getServers().size());
        assertEquals(1, env.server.hitCount("/links.json"));
        assertEquals(1, env.server.hitCount("/empty"));
        assertEquals(1, env.server.hitCount("/missing"));
        assertEquals(1, env.server.hitCount("/servers.json"));
    }

    @Test
    public void withEverySourceFailingTheCallbackGetsNoDataAndTheNextFetchRuns() {
        // The webservice now gets /bad and the dynamic source is removed, while github (/bad) and
        // dropbox (/missing) fail as set up, so no source has data.
        System.setProperty("seedvpn.url.webservice", env.server.baseUrl() + "/bad");
        System.clearProperty("seedvpn.url.dynamic");
        assertEquals("none", fetch(false).get());
        // A failed fetch leaves the cache null, so the next unforced fetch goes back to the
        // network.
        assertNull(repository.cachedData);

        System.setProperty("seedvpn.url.webservice", env.server.baseUrl() + "/servers.json");
        assertTrue(fetch(false).get() instanceof ServerData);
    }
}
