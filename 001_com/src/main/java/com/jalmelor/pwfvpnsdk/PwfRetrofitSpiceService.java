/*
 * RoboSpice service that runs network requests through Retrofit against the MobileService
 * interface, which it registers when created. The rest adapter it builds takes its endpoint from
 * getServerUrl and its converter from getConverter, and createConverter supplies a Gson with
 * custom handling for service settings and service types. HTTP logging is off. The network check
 * always passes, so RoboSpice never holds back a request for lack of connectivity, and any failure
 * comes from the request itself.
 */
package com.jalmelor.pwfvpnsdk;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.octo.android.robospice.networkstate.DefaultNetworkStateChecker;
import com.octo.android.robospice.networkstate.NetworkStateChecker;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;
import com.jalmelor.pwfvpnsdk.services.MobileService;
import com.lordaza.utils.config.AppConfig;
import com.jalmelor.pwfvpnsdk.services.ServiceSettingDeserializer;
import com.jalmelor.pwfvpnsdk.services.ServiceTypeAdapterFactory;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;

import retrofit.RestAdapter;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

public class PwfRetrofitSpiceService extends RetrofitGsonSpiceService
{
    @Override
    public void onCreate() {
        super.onCreate();
        addRetrofitInterface(MobileService.class);
    }

    @Override
    protected String getServerUrl() {
        // These literal comparisons can never be true, so both branches are skipped and the
        // production URL is returned, or the local server's /vpnapi when one is set.
        if ("release".equals("debug"))
        {
            return "https://qa-api.vpnservice.example";
        }
        else if ("release".equals("qa"))
        {
            return "https://qa-api.vpnservice.example";
        }

        // A non-null AppConfig.localServer wins: a value X yields X + "/vpnapi" with no trailing
        // slash, whereas the default URL ends in "/".
        return AppConfig.localServer != null ? AppConfig.localServer + "/vpnapi" : "https://api.vpnservice.example/";
    }

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder()
    {
        RestAdapter.Builder builder = new RestAdapter.Builder()
            .setEndpoint(getServerUrl())
            .setConverter(getConverter())
            ;

        // NONE suppresses Retrofit's logging of requests and responses, including headers and
        // bodies.
        builder.setLogLevel(RestAdapter.LogLevel.NONE);

        return builder;
    }

    @Override
    protected NetworkStateChecker getNetworkStateChecker() {
        // Always reports the network as available
        return new DefaultNetworkStateChecker() {
            @Override
            public void checkPermissions(Context context) {
                super.checkPermissions(context);
            }

            @Override
            public boolean isNetworkAvailable(Context context) {
                return true;
            }
        };
    }

    @Override
    protected Converter createConverter()
    {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // ServiceSetting gets its own deserializer, while the factory can supply adapters for
        // other types it recognizes; both apply to every response this converter parses.
        gsonBuilder.registerTypeAdapter(GetServicesResponse.ServiceSetting.class, new ServiceSettingDeserializer());
        gsonBuilder.registerTypeAdapterFactory(new ServiceTypeAdapterFactory());
        Gson gson = gsonBuilder.create();
        return new GsonConverter(gson);
    }
}
