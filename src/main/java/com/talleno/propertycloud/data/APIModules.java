/*
 * Dagger module that supplies Retrofit service interfaces for the app's HTTP APIs. Every provider
 * follows the same path: it asks BaseModule's getReferenceInstance for an instance keyed by the
 * service class. If it gets null, it builds a Retrofit with a base URL made from a ConfigManager
 * host plus a path segment, the injected CustomGsonConverter, an RxJava call adapter and the
 * injected OkHttpClient. It then creates the service and passes it to weakReferenceInstance under
 * the same class key. Each service gets its own Retrofit, but all share the same client and
 * converter.
 */
package com.talleno.propertycloud.data;

import com.talleno.propertycloud.apis.AnchorPointService;
import com.talleno.propertycloud.apis.AppUpdateService;
import com.talleno.propertycloud.apis.CashpayService;
import com.talleno.propertycloud.apis.PatrolService;
import com.talleno.propertycloud.apis.PositionService;
import com.talleno.propertycloud.apis.PropertyService;
import com.talleno.propertycloud.apis.QiNiuService;
import com.talleno.propertycloud.apis.ReviewService;
import com.talleno.propertycloud.apis.UserService;
import com.talleno.propertycloud.apis.UserinfoModifyService;
import com.talleno.propertycloud.apis.WyService;
import com.talleno.propertycloud.apis.WyglService;
import com.talleno.propertycloud.base.BaseModule;
import com.talleno.propertycloud.manager.ConfigManager;
import com.talleno.propertycloud.network.http.CustomGsonConverter;
import com.talleno.propertycloud.visual.CallService;
import com.squareup.okhttp.OkHttpClient;

import dagger.Module;
import dagger.Provides;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

@Module
public class APIModules extends BaseModule {


    /**
     * Property endpoints, rooted at getHostAppCommon() followed by /property/.
     */
    @Provides
    public PropertyService providePropertyService(ConfigManager config, OkHttpClient client, CustomGsonConverter converter) {

        // A non-null result here is returned as is, so the Retrofit below is only built when no
        // instance is held for this class key.
        PropertyService service = getReferenceInstance(PropertyService.class);
        if(service == null) {

            // The converter is added before any default, so CustomGsonConverter handles request
            // and response bodies; the RxJava adapter lets interface methods return Observables.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(config.getHostAppCommon() + "/property/")
                    .addConverterFactory(converter)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(client).build();
            service = retrofit.create(PropertyService.class);
            // Stores the new service under PropertyService.class, the same key the lookup above
            // uses; a mismatched key would make every call rebuild Retrofit.
            weakReferenceInstance(service, PropertyService.class);
        }
        return service;
    }

    /**
     * Patrol endpoints, rooted at getHostAppCommon() followed by /patrolService/.
     */
    @Provides
    public PatrolService providePatrolService (ConfigManager config, OkHttpClient client, CustomGsonConverter converter) {

        PatrolService service = getReferenceInstance(PatrolService.class);
        if(service == null) {

            Retrofit retrofit = new Retrofit.Builder().baseUrl(config.getHostAppCommon() + "/patrolService/")
                .addConverterFactory(converter)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client).build();
            service = retrofit.create(PatrolService.class);
            weakReferenceInstance(service, PatrolService.class);
        }
        return service;
    }

    /**
     * Update endpoints use the separate getHostAppCommon_yihao() host with only a root slash, so
     * interface paths resolve straight from that host.
     */
    @Provides
    public AppUpdateService provideAppUpdate (ConfigManager config, OkHttpClient client, CustomGsonConverter converter) {

        AppUpdateService service = getReferenceInstance(AppUpdateService.class);
        if(service == null) {

            Retrofit retrofit = new Retrofit.Builder().baseUrl(config.getHostAppCommon_yihao() + "/")
                    .addConverterFactory(converter)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(client).build();
            service = retrofit.create(AppUpdateService.class);
            weakReferenceInstance(service, AppUpdateService.class);
        }
        return service;
    }

    /**
     * User endpoints, rooted at getHostAppCommon() followed by /user/.
     */
    @Provides
    public UserService provideUserService (ConfigManager config, OkHttpClient client, CustomGsonConverter converter) {

        UserService service = getReferenceInstance(UserService.class);
        if(service == null) {
            Retrofit retrofit = new Retrofit.Builder().baseUrl(config.getHostAppCommon() + "/user/")
                    .addConverterFactory(converter)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(client).build();
            service = retrofit.create(UserService.class);
            weakReferenceInstance(service, UserService.class);
        }
        return service;
    }

    /**
     * Package-private like several providers here; the factories that call them sit in this same
     * package. Base is getHostAppCommon() followed by /wygl/.
     */
    @Provides
    WyglService provideWyglService(ConfigManager config, OkHttpClient client, CustomGsonConverter converter){
        WyglService service = getReferenceInstance(WyglService.class);
        if(service == null) {

            Retrofit retrofit = new Retrofit.Builder().baseUrl(config.getHostAppCommon() + "/wygl/")
                    .addConverterFactory(converter)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(client).build();
            service = retrofit.create(WyglService.class);
            weakReferenceInstance(service, WyglService.class);
        }
        return service;
    }

    /**
     * Rooted at getHostAppCommon() followed by /wyService/.
     */
    @Provides
    public WyService provideWYServiceService (ConfigManager config, OkHttpClient client, CustomGsonConverter converter) {

        WyService service = getReferenceInstance(WyService.class);
        if(service == null) {

            Retrofit retrofit = new Retrofit.Builder().baseUrl(config.getHostAppCommon() + "/wyService/")
                    .addConverterFactory(converter)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(client).build();
            service = retrofit.create(WyService.class);
            weakReferenceInstance(service, WyService.class);
        }
        return service;
    }

    /**
     * Review endpoints, rooted at getHostAppCommon() followed by /review/.
     */
    @Provides
    ReviewService provideReviewService(ConfigManager config, OkHttpClient client, CustomGsonConverter converter) {


        ReviewService service = getReferenceInstance(ReviewService.class);
        if(service == null) {

            Retrofit retrofit = new Retrofit.Builder().baseUrl(config.getHostAppCommon() + "/review/")
                    .addConverterFactory(converter)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(client).build();
            service = retrofit.create(ReviewService.class);
            weakReferenceInstance(service, ReviewService.class);
        }
        return service;
    }

    /**
     * Shares the /wygl/ prefix with WyglService but gets its own Retrofit rooted one level deeper
     * at /wygl/qiniu/, so its interface paths are relative to that folder.
     */
    @Provides
    QiNiuService provideQiNiuService(ConfigManager config, OkHttpClient client, CustomGsonConverter converter) {
        QiNiuService service = getReferenceInstance(QiNiuService.class);
        if(service == null) {

            Retrofit retrofit = new Retrofit.Builder().baseUrl(config.getHostAppCommon() + "/wygl/qiniu/")
                    .addConverterFactory(converter)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(client).build();
            service = retrofit.create(QiNiuService.class);
            weakReferenceInstance(service, QiNiuService.class);
        }
        return service;
    }

    /**
     * Rooted at the bare getHostAppCommon() host with a single slash; CallService comes from the
     * visual package, not apis, yet is built the same way.
     */
    @Provides
    public CallService provideCallService(ConfigManager config, OkHttpClient client, CustomGsonConverter converter) {

        CallService service = getReferenceInstance(CallService.class);
        if(service == null) {

            Retrofit retrofit = new Retrofit.Builder().baseUrl(config.getHostAppCommon() + "/")
                    .addConverterFactory(converter)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(client).build();
            service = retrofit.create(CallService.class);
            weakReferenceInstance(service, CallService.class);
        }
        return service;
    }

    /**
     * Despite the method name, this supplies CashpayService, rooted at getHostAppCommon() followed
     * by /park/.
     */
    @Provides
    CashpayService providePCChargeService(ConfigManager config, OkHttpClient client, CustomGsonConverter converter) {

        CashpayService service = getReferenceInstance(CashpayService.class);
        if(service == null) {

            Retrofit retrofit = new Retrofit.Builder().baseUrl(config.getHostAppCommon() + "/park/")
                    .addConverterFactory(converter)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(client).build();
            service = retrofit.create(CashpayService.class);
            weakReferenceInstance(service, CashpayService.class);
        }
        return service;
    }

    /**
     * First of three providers on the getCommunityCommon() host; this one is rooted at
     * /outapi/property/.
     */
    @Provides
    UserinfoModifyService providemodifyInfoService(ConfigManager config, OkHttpClient client, CustomGsonConverter converter) {

        UserinfoModifyService service = getReferenceInstance(UserinfoModifyService.class);
        if(service == null) {

            Retrofit retrofit = new Retrofit.Builder().baseUrl(config.getCommunityCommon() + "/outapi/property/")
                    .addConverterFactory(converter)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(client).build();
            service = retrofit.create(UserinfoModifyService.class);
            weakReferenceInstance(service, UserinfoModifyService.class);
        }
        return service;
    }

    /**
     * Same base URL as PositionService, getCommunityCommon() plus a root slash, but it is cached
     * under its own class key, so the two never share an instance.
     */
    @Provides
    AnchorPointService provideAnchorPointService(ConfigManager config,
                                                 OkHttpClient client,
                                                 CustomGsonConverter converter) {

        AnchorPointService service = getReferenceInstance(AnchorPointService.class);
        if(service == null) {

            Retrofit retrofit = new Retrofit.Builder().baseUrl(config.getCommunityCommon() + "/")
                    .addConverterFactory(converter)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(client).build();
            service = retrofit.create(AnchorPointService.class);
            weakReferenceInstance(service, AnchorPointService.class);
        }
        return service;
    }

    /**
     * Builds a separate Retrofit even though AnchorPointService uses an identical base URL; only
     * the interface class differs.
     */
    @Provides
    PositionService provideReportPosition(ConfigManager config,
                                          OkHttpClient client,
                                          CustomGsonConverter converter) {

        PositionService service = getReferenceInstance(PositionService.class);
        if(service == null) {

            Retrofit retrofit = new Retrofit.Builder().baseUrl(config.getCommunityCommon() + "/")
                    .addConverterFactory(converter)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(client).build();
            service = retrofit.create(PositionService.class);
            weakReferenceInstance(service, PositionService.class);
        }
        return service;
    }
}
