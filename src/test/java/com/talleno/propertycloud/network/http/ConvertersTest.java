/*
 * Builds a PropertyService the way APIModules does, with a plain OkHttpClient and
 * CustomGsonConverter over a Gson that leaves HTML characters unescaped, addressed through the
 * app's config manager to the local backend. One test logs in for a token and reads a page of
 * units; the other sends an unknown token and reads the error reply through the same list type.
 */
package com.talleno.propertycloud.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.talleno.propertycloud.App;
import com.talleno.propertycloud.AppHost;
import com.talleno.propertycloud.apis.PropertyService;
import com.talleno.propertycloud.data.APIModules;
import com.talleno.propertycloud.data.ProviderModule;
import com.talleno.propertycloud.models.bean.Unit;
import com.talleno.propertycloud.models.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The services read the backend's {code, desc, data} and {totalCnt, list} replies through CustomGsonConverter as the
 * screens expect them.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertersTest {
    private PropertyService service;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        // The service is built in each test's setUp, after the server is up.
        service = new APIModules().providePropertyService(ProviderModule.getConfigManager(App.getAppContext()),
                new OkHttpClient(), CustomGsonConverter.create(new GsonBuilder().disableHtmlEscaping().create()));
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    @Test
    public void listReplyGivesPageRowsAndTotal() {
        User user = AppHost.login("wuye01", "123456");
        // Page 1 with page size 2, out of 3 units in all: the page holds 2 rows while totalCount()
        // reports 3, so the total comes from the reply and not from the row count.
        BaseListResponse<Unit> page = service.findUnitListWithRight("440300", 1, 2, user.getToken(), "").toBlocking().first();
        assertTrue(ApiUtil.isSuccessful(page));
        assertEquals(3, page.totalCount());
        assertEquals(2, page.getListData().size());
        assertEquals("碧海湾", page.getListData().get(0).getName());
    }

    @Test
    public void errorReplyKeepsCodeAndDescAndGivesNoRows() {
        // An unknown token makes the backend refuse the call.
        BaseListResponse<Unit> page = service.findUnitListWithRight("440300", 1, 20, "no-such-token", "").toBlocking().first();
        assertFalse(ApiUtil.isSuccessful(page));
        // The code is kept as the string "403", not as a number.
        assertEquals("403", page.getCode());
        assertFalse(page.getDesc().isEmpty());
        assertEquals(0, page.totalCount());
        // Even with no list in the reply, getListData() returns an empty list rather than null,
        // and the total reads as 0.
        assertTrue(page.getListData().isEmpty());
    }
}
