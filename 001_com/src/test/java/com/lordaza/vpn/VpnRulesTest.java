package com.lordaza.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalmelor.pwfvpnsdk.ClusterSelector;
import com.jalmelor.pwfvpnsdk.app.Init;
import com.jalmelor.pwfvpnsdk.app.VPNReconnectStrategy;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.ProfileRequestHelper;
import com.jalmelor.pwfvpnsdk.services.ServiceSettingDeserializer;
import com.jalmelor.pwfvpnsdk.services.ServiceTypeAdapterFactory;
import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;
import com.jalmelor.pwfvpnsdk.util.ClusterCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The rules the VPN jobs rest on: services as the server states them, device limits, errors, clusters. */
@RunWith(RobolectricTestRunner.class)
public class VpnRulesTest {

    /** The SDK's parts are made once per process; each test makes them for its own app. */
    @Before
    public void freshSdk() throws Exception {
        Field integrator = VpnConfiguration.class.getDeclaredField("integrator");
        integrator.setAccessible(true);
        integrator.set(null, null);
        Init.initSDK(RuntimeEnvironment.getApplication(), "app");
    }

    @Test
    public void aServicesUserSettingsSetItsLevelPastAMalformedEntry() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(GetServicesResponse.ServiceSetting.class, new ServiceSettingDeserializer())
                .registerTypeAdapterFactory(new ServiceTypeAdapterFactory()).create();
        GetServicesResponse response = gson.fromJson("{\"services\":[{\"id\":\"10\",\"active\":1,"
                + "\"settings\":[{\"id\":\"1\",\"type\":\"range\"}],\"user_settings\":\"bad,1:100\"}]}", GetServicesResponse.class);
        GetServicesResponse.Service compression = response.getServices().get(0);
        assertEquals(1, compression.getActive().intValue());
        assertEquals(100, ((GetServicesResponse.RangeServiceSetting) compression.getSettings().get(0)).getCurrentValue());
    }

    @Test
    public void aNewDeviceGoesOverAFullAccountButAListedOneDoesNot() {
        ProfileResponse full = new Gson().fromJson("{\"status\":\"success\",\"existing_device_count\":5,\"user_device_limit\":5}", ProfileResponse.class);
        assertTrue(ProfileRequestHelper.isDeviceLimitExceeded(full, false));
        assertFalse(ProfileRequestHelper.isDeviceLimitExceeded(full, true));
        ProfileResponse noLimit = new Gson().fromJson("{\"status\":\"success\",\"existing_device_count\":5,\"user_device_limit\":0}", ProfileResponse.class);
        assertFalse(ProfileRequestHelper.isDeviceLimitExceeded(noLimit, false));
    }

    @Test
    public void aFailedConfigRequestTellsItsErrorByCode() {
        String[][] cases = {{"9905", "ACCOUNT_ERROR_DEVICE_LIMIT_REACHED"}, {"9907", "VPN_CONNECT_ERROR_CANNOT_CONNECT_TO_ANY_SERVER"},
                {"0013", "AUTH_ERROR_WRONG_PASSWORD"}, {"0712", "ACCOUNT_ERROR_ACCOUNT_EXPIRED"}, {"0302", "NETWORK_COMMAND_RESULT_ERROR"}};
        for (String[] c : cases) {
            BaseResponse response = new BaseResponse();
            response.setStatus("fail");
            response.setCode(c[0]);
            VpnConfiguration.getVpnConfigRequestHelper().failConfigRequest(response);
            assertEquals(c[0], c[1], VpnConfiguration.getVpnConfigRequestHelper().getConfigError().name());
        }
    }

    @Test
    public void theChosenClustersServersAreTriedInOrderSkippingBlackListedOnes() {
        InitResponse init = new Gson().fromJson("{\"result\":{\"clusters\":[{\"name\":\"A\",\"servers\":[\"a1\"]},"
                + "{\"name\":\"B\",\"servers\":[\"b1\",\"b2\",\"b3\"]}],\"location\":{\"ip\":\"1.2.3.4\"}}}", InitResponse.class);
        ClusterCache.saveInitResponse(RuntimeEnvironment.getApplication(), init);
        // Automatic selection takes the first cluster.
        assertEquals("A", ClusterCache.getCluster(RuntimeEnvironment.getApplication()).getName());
        assertTrue(ClusterSelector.selectClusterByName("B"));
        VPNReconnectStrategy strategy = VpnConfiguration.getVpnReconnectStrategy();
        strategy.resetRetryValues();
        strategy.reFetchClusterList();
        strategy.prepareServerForConnection();
        assertEquals("b1", strategy.getCurrentServerName());
        strategy.blackListCurrentServer();
        strategy.prepareServerForConnection();
        assertEquals("b2", strategy.getCurrentServerName());
        VpnConfiguration.getVpnConfigRequestHelper().retryConfigRequest();
        assertEquals("b3", strategy.getCurrentServerName());
        VpnConfiguration.getVpnConfigRequestHelper().retryConfigRequest();
        assertNull(strategy.getCurrentServerName());
    }
}
