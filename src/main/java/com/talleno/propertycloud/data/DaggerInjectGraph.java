/*
 * Wires the app's dependency graph and fills the injectable fields of activities, fragments and
 * helper objects. Builder collects three module instances and creates default ones for any not
 * supplied; the private constructor then passes them to initialize. initialize builds every
 * provider and members injector once, in dependency order. Infrastructure objects are wrapped in
 * ScopedProvider, so one instance is reused per graph, while the API services and the notification
 * manager come from unscoped factories. Each inject method only forwards its target to the
 * matching prebuilt injector, so a graph must come from builder().build() before anything can be
 * injected.
 */
package com.talleno.propertycloud.data;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.talleno.propertycloud.HomeActivity;
import com.talleno.propertycloud.HomeActivity_MembersInjector;
import com.talleno.propertycloud.MainActivity;
import com.talleno.propertycloud.MainActivity_MembersInjector;
import com.talleno.propertycloud.WelcomeActivity;
import com.talleno.propertycloud.WelcomeActivity_MembersInjector;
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
import com.talleno.propertycloud.common.updateapp.AppUpdateHelper;
import com.talleno.propertycloud.common.updateapp.AppUpdateHelper_MembersInjector;
import com.talleno.propertycloud.common.widgets.FunctionMenuDialog;
import com.talleno.propertycloud.common.widgets.FunctionMenuDialog_MembersInjector;
import com.talleno.propertycloud.manager.ConfigManager;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.manager.FragmentFactory;
import com.talleno.propertycloud.manager.MyNotificationManager;
import com.talleno.propertycloud.manager.MyNotificationManager_MembersInjector;
import com.talleno.propertycloud.models.local.SpfUtlls;
import com.talleno.propertycloud.models.local.SpfUtlls_MembersInjector;
import com.talleno.propertycloud.network.http.CustomGsonConverter;
import com.talleno.propertycloud.network.http.UploadImageToQnUtils;
import com.talleno.propertycloud.network.http.UploadImageToQnUtils_MembersInjector;
import com.talleno.propertycloud.phonebook.MailListFragment;
import com.talleno.propertycloud.phonebook.MailListFragment_MembersInjector;
import com.talleno.propertycloud.reactnative.modules.AppReactModule;
import com.talleno.propertycloud.reactnative.modules.AppReactModule_MembersInjector;
import com.talleno.propertycloud.reactnative.modules.NetworkManager;
import com.talleno.propertycloud.reactnative.modules.NetworkManager_MembersInjector;
import com.talleno.propertycloud.receiver.MessageReceiver;
import com.talleno.propertycloud.receiver.MessageReceiver_MembersInjector;
import com.talleno.propertycloud.ui.activity.DetailActivity;
import com.talleno.propertycloud.ui.activity.DetailActivity_MembersInjector;
import com.talleno.propertycloud.ui.activity.LoginActivity;
import com.talleno.propertycloud.ui.activity.LoginActivity_MembersInjector;
import com.talleno.propertycloud.ui.activity.RoundCheckActivity;
import com.talleno.propertycloud.ui.activity.RoundCheckActivity_MembersInjector;
import com.talleno.propertycloud.ui.fragment.car.CarFormFragment;
import com.talleno.propertycloud.ui.fragment.car.CarFormFragment_MembersInjector;
import com.talleno.propertycloud.ui.fragment.house.HouseDetailFragment;
import com.talleno.propertycloud.ui.fragment.house.HouseDetailFragment_MembersInjector;
import com.talleno.propertycloud.ui.fragment.house.HouseFragment;
import com.talleno.propertycloud.ui.fragment.house.HouseFragment_MembersInjector;
import com.talleno.propertycloud.ui.fragment.house.HouseListFragment;
import com.talleno.propertycloud.ui.fragment.house.HouseListFragment_MembersInjector;
import com.talleno.propertycloud.ui.fragment.location.CityFragment;
import com.talleno.propertycloud.ui.fragment.location.CityFragment_MembersInjector;
import com.talleno.propertycloud.ui.fragment.location.UnitFragment;
import com.talleno.propertycloud.ui.fragment.location.UnitFragment_MembersInjector;
import com.talleno.propertycloud.ui.fragment.user.PhoneBindFragment;
import com.talleno.propertycloud.ui.fragment.user.PhoneBindFragment_MembersInjector;
import com.talleno.propertycloud.visual.CallService;
import com.talleno.propertycloud.visual.WyInCallActivity;
import com.talleno.propertycloud.visual.WyInCallActivity_MembersInjector;
import com.talleno.propertycloud.visual.WyInDoorCallActivity;
import com.talleno.propertycloud.visual.WyInDoorCallActivity_MembersInjector;
import com.squareup.okhttp.OkHttpClient;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

/**
 * Generated implementation of
 * {@link com.talleno.propertycloud.data.InjectGraph}.
 */
public final class DaggerInjectGraph implements InjectGraph {

    /**
     * Each provider field holds one of two kinds of object. A ScopedProvider caches the first
     * value its factory returns and hands back that same object afterwards. A bare factory runs
     * its module method again on every get(). initialize decides which kind each field gets.
     */
    private Provider<FragmentFactory> provideFragmentFactoryProvider;
    /**
     * Each members injector field is assigned once in initialize and then reused by its inject
     * method for every target passed in, so injecting twice costs no extra wiring.
     */
    private MembersInjector<DetailActivity> detailActivityMembersInjector;
    private Provider<Context> provideContextProvider;
    private Provider<DataManager> provideDataManagerProvider;
    private Provider<ConfigManager> provideConfigManagerProvider;
    private Provider<Application> provideApplicationProvider;
    /**
     * Scoped, so every API service factory below receives the same OkHttpClient and therefore
     * shares its connection settings.
     */
    private Provider<OkHttpClient> provideOkHttpClientProvider;
    private Provider<Gson> provideGsonProvider;
    /**
     * Scoped and built from the single scoped Gson, so all services parse responses with one
     * converter and one Gson.
     */
    private Provider<CustomGsonConverter> provideCustomGsonConverterProvider;
    private Provider<UserService> provideUserServiceProvider;
    private MembersInjector<LoginActivity> loginActivityMembersInjector;
    private MembersInjector<RoundCheckActivity> roundCheckActivityMembersInjector;
    private Provider<PropertyService> providePropertyServiceProvider;
    private Provider<PatrolService> providePatrolServiceProvider;
    private MembersInjector<CityFragment> cityFragmentMembersInjector;
    private MembersInjector<UnitFragment> unitFragmentMembersInjector;
    /**
     * Not scoped: LoginActivity and MessageReceiver may each receive a different
     * MyNotificationManager on every injection.
     */
    private Provider<MyNotificationManager> provideMyNotificationManagerProvider;
    private MembersInjector<MyNotificationManager> myNotificationManagerMembersInjector;
    private Provider<AppUpdateService> provideAppUpdateProvider;
    private MembersInjector<AppUpdateHelper> appUpdateHelperMembersInjector;
    private MembersInjector<SpfUtlls> spfUtllsMembersInjector;
    private Provider<QiNiuService> provideQiNiuServiceProvider;
    private MembersInjector<UploadImageToQnUtils> uploadImageToQnUtilsMembersInjector;
    private MembersInjector<NetworkManager> networkManagerMembersInjector;
    private MembersInjector<WelcomeActivity> welcomeActivityMembersInjector;
    private Provider<AnchorPointService> provideAnchorPointServiceProvider;
    private Provider<PositionService> provideReportPositionProvider;
    private MembersInjector<HomeActivity> homeActivityMembersInjector;
    private MembersInjector<MainActivity> mainActivityMembersInjector;
    private Provider<UserinfoModifyService> providemodifyInfoServiceProvider;
    private MembersInjector<HouseDetailFragment> houseDetailFragmentMembersInjector;
    private Provider<WyglService> provideWyglServiceProvider;
    private MembersInjector<MailListFragment> mailListFragmentMembersInjector;
    private MembersInjector<HouseFragment> houseFragmentMembersInjector;
    private Provider<ReviewService> provideReviewServiceProvider;
    private Provider<WyService> provideWYServiceServiceProvider;
    private MembersInjector<HouseListFragment> houseListFragmentMembersInjector;
    private MembersInjector<MessageReceiver> messageReceiverMembersInjector;
    private MembersInjector<AppReactModule> appReactModuleMembersInjector;
    private MembersInjector<PhoneBindFragment> phoneBindFragmentMembersInjector;
    private Provider<CashpayService> providePCChargeServiceProvider;
    private MembersInjector<CarFormFragment> carFormFragmentMembersInjector;
    private Provider<CallService> provideCallServiceProvider;
    private MembersInjector<WyInDoorCallActivity> wyInDoorCallActivityMembersInjector;
    private MembersInjector<WyInCallActivity> wyInCallActivityMembersInjector;
    private MembersInjector<FunctionMenuDialog> functionMenuDialogMembersInjector;

    /**
     * Private, so a graph only comes from Builder.build(), which guarantees all three module
     * fields are non-null before initialize reads them. The assert is checked only when assertions
     * are enabled, so it adds no guard otherwise.
     */
    private DaggerInjectGraph(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    /**
     * Returns a new Builder on each call. Every build() produces a separate graph whose
     * ScopedProviders cache their own instances, so two graphs never share a data manager, HTTP
     * client or Gson.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters here: each provider field is read at the moment it is passed to a later create
     * call. A dependency must therefore be assigned above its first use. For example, if the data
     * manager line were moved above the context line, the data manager factory would receive null
     * instead of the context provider.
     */
    private void initialize(final Builder builder) {

        // One cached FragmentFactory is shared by DetailActivity and HouseFragment.
        this.provideFragmentFactoryProvider = ScopedProvider.create(ProviderModule_ProvideFragmentFactoryFactory.create(builder.providerModule));

        // The noOp supertype injector means nothing is injected for the superclass before
        // DetailActivity's own fields are set from the fragment factory provider.
        this.detailActivityMembersInjector = DetailActivity_MembersInjector.create(MembersInjectors.noOp(), provideFragmentFactoryProvider);

        // Must precede the data manager, config manager and notification manager lines, because
        // all three factories take this context provider.
        this.provideContextProvider = ScopedProvider.create(AppModule_ProvideContextFactory.create(builder.appModule));

        // Scoped, so the same DataManager reaches every target that asks for one, from
        // LoginActivity to FunctionMenuDialog.
        this.provideDataManagerProvider = ScopedProvider.create(ProviderModule_ProvideDataManagerFactory.create(builder.providerModule, provideContextProvider));

        // The config manager is passed to every API service factory below, along with the shared
        // HTTP client and converter.
        this.provideConfigManagerProvider = ScopedProvider.create(ProviderModule_ProvideConfigManagerFactory.create(builder.providerModule, provideContextProvider));

        // The application provider feeds only the OkHttp client factory.
        this.provideApplicationProvider = ScopedProvider.create(AppModule_ProvideApplicationFactory.create(builder.appModule));

        this.provideOkHttpClientProvider = ScopedProvider.create(ProviderModule_ProvideOkHttpClientFactory.create(builder.providerModule, provideApplicationProvider));

        this.provideGsonProvider = ScopedProvider.create(ProviderModule_ProvideGsonFactory.create(builder.providerModule));

        this.provideCustomGsonConverterProvider = ScopedProvider.create(ProviderModule_ProvideCustomGsonConverterFactory.create(builder.providerModule, provideGsonProvider));

        // Unscoped: each get() calls the module method again with the shared config manager,
        // client and converter. LoginActivity, AppReactModule and PhoneBindFragment all use this
        // one provider object, yet may receive distinct UserService instances.
        this.provideUserServiceProvider = APIModules_ProvideUserServiceFactory.create(builder.aPIModules, provideConfigManagerProvider, provideOkHttpClientProvider, provideCustomGsonConverterProvider);

        // Must be assigned before loginActivityMembersInjector, which is the first to take this
        // provider.
        this.provideMyNotificationManagerProvider = ProviderModule_ProvideMyNotificationManagerFactory.create(builder.providerModule, provideContextProvider);

        // LoginActivity receives three values: the scoped data manager, a user service and a
        // notification manager, the last two from unscoped factories.
        this.loginActivityMembersInjector = LoginActivity_MembersInjector.create(MembersInjectors.noOp(), provideDataManagerProvider, provideUserServiceProvider, provideMyNotificationManagerProvider);

        this.roundCheckActivityMembersInjector = RoundCheckActivity_MembersInjector.create(MembersInjectors.noOp(), provideDataManagerProvider);

        // The property service provider is reused by CityFragment, UnitFragment,
        // HouseDetailFragment and HouseListFragment, so it is created before all four injectors.
        this.providePropertyServiceProvider = APIModules_ProvidePropertyServiceFactory.create(builder.aPIModules, provideConfigManagerProvider, provideOkHttpClientProvider, provideCustomGsonConverterProvider);

        this.providePatrolServiceProvider = APIModules_ProvidePatrolServiceFactory.create(builder.aPIModules, provideConfigManagerProvider, provideOkHttpClientProvider, provideCustomGsonConverterProvider);

        // CityFragment is the only target that takes the patrol service.
        this.cityFragmentMembersInjector = CityFragment_MembersInjector.create(MembersInjectors.noOp(), provideDataManagerProvider, providePropertyServiceProvider, providePatrolServiceProvider);

        this.unitFragmentMembersInjector = UnitFragment_MembersInjector.create(MembersInjectors.noOp(), provideDataManagerProvider, providePropertyServiceProvider);

        // Unlike the activity and fragment injectors, this create call takes no supertype
        // injector, only the data manager provider; the same holds for the app update helper,
        // SpfUtlls and image upload injectors.
        this.myNotificationManagerMembersInjector = MyNotificationManager_MembersInjector.create(provideDataManagerProvider);

        this.provideAppUpdateProvider = APIModules_ProvideAppUpdateFactory.create(builder.aPIModules, provideConfigManagerProvider, provideOkHttpClientProvider, provideCustomGsonConverterProvider);

        // AppUpdateHelper depends only on the app update service and nothing else in the graph.
        this.appUpdateHelperMembersInjector = AppUpdateHelper_MembersInjector.create(provideAppUpdateProvider);

        this.spfUtllsMembersInjector = SpfUtlls_MembersInjector.create(provideDataManagerProvider);

        this.provideQiNiuServiceProvider = APIModules_ProvideQiNiuServiceFactory.create(builder.aPIModules, provideConfigManagerProvider, provideOkHttpClientProvider, provideCustomGsonConverterProvider);

        // The image upload helper receives only the QiNiuService provider.
        this.uploadImageToQnUtilsMembersInjector = UploadImageToQnUtils_MembersInjector.create(provideQiNiuServiceProvider);

        // NetworkManager takes both the data manager and the config manager, the same scoped
        // instances the API services are built from.
        this.networkManagerMembersInjector = NetworkManager_MembersInjector.create(MembersInjectors.noOp(), provideDataManagerProvider, provideConfigManagerProvider);

        this.welcomeActivityMembersInjector = WelcomeActivity_MembersInjector.create(MembersInjectors.noOp(), provideDataManagerProvider);

        this.provideAnchorPointServiceProvider = APIModules_ProvideAnchorPointServiceFactory.create(builder.aPIModules, provideConfigManagerProvider, provideOkHttpClientProvider, provideCustomGsonConverterProvider);

        // The PositionService provider is created here because HomeActivity, below, needs it
        // together with the anchor point service.
        this.provideReportPositionProvider = APIModules_ProvideReportPositionFactory.create(builder.aPIModules, provideConfigManagerProvider, provideOkHttpClientProvider, provideCustomGsonConverterProvider);

        this.homeActivityMembersInjector = HomeActivity_MembersInjector.create(MembersInjectors.noOp(), provideDataManagerProvider, provideAnchorPointServiceProvider, provideReportPositionProvider);

        this.mainActivityMembersInjector = MainActivity_MembersInjector.create(MembersInjectors.noOp(), provideDataManagerProvider);

        this.providemodifyInfoServiceProvider = APIModules_ProvidemodifyInfoServiceFactory.create(builder.aPIModules, provideConfigManagerProvider, provideOkHttpClientProvider, provideCustomGsonConverterProvider);

        // HouseDetailFragment combines the property service with the user info modify service
        // built just above.
        this.houseDetailFragmentMembersInjector = HouseDetailFragment_MembersInjector.create(MembersInjectors.noOp(), provideDataManagerProvider, providePropertyServiceProvider, providemodifyInfoServiceProvider);

        this.provideWyglServiceProvider = APIModules_ProvideWyglServiceFactory.create(builder.aPIModules, provideConfigManagerProvider, provideOkHttpClientProvider, provideCustomGsonConverterProvider);

        // The arguments here run service first, then data manager, the reverse of most injectors;
        // the order must match the create signature of MailListFragment_MembersInjector.
        this.mailListFragmentMembersInjector = MailListFragment_MembersInjector.create(MembersInjectors.noOp(), provideWyglServiceProvider, provideDataManagerProvider);

        this.houseFragmentMembersInjector = HouseFragment_MembersInjector.create(MembersInjectors.noOp(), provideFragmentFactoryProvider);

        this.provideReviewServiceProvider = APIModules_ProvideReviewServiceFactory.create(builder.aPIModules, provideConfigManagerProvider, provideOkHttpClientProvider, provideCustomGsonConverterProvider);

        this.provideWYServiceServiceProvider = APIModules_ProvideWYServiceServiceFactory.create(builder.aPIModules, provideConfigManagerProvider, provideOkHttpClientProvider, provideCustomGsonConverterProvider);

        // HouseListFragment takes four providers; the review and WyService providers are created
        // just above for it alone.
        this.houseListFragmentMembersInjector = HouseListFragment_MembersInjector.create(MembersInjectors.noOp(), provideDataManagerProvider, providePropertyServiceProvider, provideReviewServiceProvider, provideWYServiceServiceProvider);

        // MessageReceiver receives the unscoped notification manager plus the scoped data and
        // config managers.
        this.messageReceiverMembersInjector = MessageReceiver_MembersInjector.create(MembersInjectors.noOp(), provideMyNotificationManagerProvider, provideDataManagerProvider, provideConfigManagerProvider);

        this.appReactModuleMembersInjector = AppReactModule_MembersInjector.create(MembersInjectors.noOp(), provideDataManagerProvider, provideUserServiceProvider);

        this.phoneBindFragmentMembersInjector = PhoneBindFragment_MembersInjector.create(MembersInjectors.noOp(), provideDataManagerProvider, provideUserServiceProvider);

        // The cashpay service provider is used only by CarFormFragment.
        this.providePCChargeServiceProvider = APIModules_ProvidePCChargeServiceFactory.create(builder.aPIModules, provideConfigManagerProvider, provideOkHttpClientProvider, provideCustomGsonConverterProvider);

        this.carFormFragmentMembersInjector = CarFormFragment_MembersInjector.create(MembersInjectors.noOp(), providePCChargeServiceProvider, provideDataManagerProvider);

        // A single CallService provider serves both call activities; because it is unscoped, each
        // activity can get its own instance.
        this.provideCallServiceProvider = APIModules_ProvideCallServiceFactory.create(builder.aPIModules, provideConfigManagerProvider, provideOkHttpClientProvider, provideCustomGsonConverterProvider);

        this.wyInDoorCallActivityMembersInjector = WyInDoorCallActivity_MembersInjector.create(MembersInjectors.noOp(), provideDataManagerProvider, provideCallServiceProvider);

        this.wyInCallActivityMembersInjector = WyInCallActivity_MembersInjector.create(MembersInjectors.noOp(), provideDataManagerProvider, provideCallServiceProvider);

        this.functionMenuDialogMembersInjector = FunctionMenuDialog_MembersInjector.create(MembersInjectors.noOp(), provideDataManagerProvider);
    }

    /**
     * Forwards to the prebuilt injector, which asks its providers for values at injection time.
     * Scoped values are the same objects on every call, while unscoped services may be new ones.
     */
    @Override
    public void inject(DetailActivity detailActivity) {
        detailActivityMembersInjector.injectMembers(detailActivity);
    }

    /**
     * Filling a LoginActivity triggers a fresh call to the user service module method and the
     * notification manager module method.
     */
    @Override
    public void inject(LoginActivity loginActivity) {
        loginActivityMembersInjector.injectMembers(loginActivity);
    }

    @Override
    public void inject(RoundCheckActivity roundCheckActivity) {
        roundCheckActivityMembersInjector.injectMembers(roundCheckActivity);
    }

    @Override
    public void inject(CityFragment cityFragment) {
        cityFragmentMembersInjector.injectMembers(cityFragment);
    }

    @Override
    public void inject(UnitFragment unitFragment) {
        unitFragmentMembersInjector.injectMembers(unitFragment);
    }

    /**
     * Only the data manager is set here.
     */
    @Override
    public void inject(MyNotificationManager myNotificationManager) {
        myNotificationManagerMembersInjector.injectMembers(myNotificationManager);
    }

    @Override
    public void inject(AppUpdateHelper appUpdateHelper) {
        appUpdateHelperMembersInjector.injectMembers(appUpdateHelper);
    }

    @Override
    public void inject(SpfUtlls spfUtlls) {
        spfUtllsMembersInjector.injectMembers(spfUtlls);
    }

    @Override
    public void inject(UploadImageToQnUtils uploadImageToQnUtils) {
        uploadImageToQnUtilsMembersInjector.injectMembers(uploadImageToQnUtils);
    }

    @Override
    public void inject(NetworkManager networkManager) {
        networkManagerMembersInjector.injectMembers(networkManager);
    }

    @Override
    public void inject(WelcomeActivity welcomeActivity) {
        welcomeActivityMembersInjector.injectMembers(welcomeActivity);
    }

    /**
     * The anchor point and position services are fetched from unscoped factories on each call.
     */
    @Override
    public void inject(HomeActivity homeActivity) {
        homeActivityMembersInjector.injectMembers(homeActivity);
    }

    @Override
    public void inject(MainActivity mainActivity) {
        mainActivityMembersInjector.injectMembers(mainActivity);
    }

    @Override
    public void inject(HouseDetailFragment houseDetailFragment) {
        houseDetailFragmentMembersInjector.injectMembers(houseDetailFragment);
    }

    @Override
    public void inject(MailListFragment mailListFragment) {
        mailListFragmentMembersInjector.injectMembers(mailListFragment);
    }

    @Override
    public void inject(HouseFragment houseFragment) {
        houseFragmentMembersInjector.injectMembers(houseFragment);
    }

    /**
     * Injects four dependencies at once, three of them API services.
     */
    @Override
    public void inject(HouseListFragment houseListFragment) {
        houseListFragmentMembersInjector.injectMembers(houseListFragment);
    }

    /**
     * The receiver gets a notification manager that can differ from the one a LoginActivity
     * received.
     */
    @Override
    public void inject(MessageReceiver messageReceiver) {
        messageReceiverMembersInjector.injectMembers(messageReceiver);
    }

    @Override
    public void inject(AppReactModule appReactModule) {
        appReactModuleMembersInjector.injectMembers(appReactModule);
    }

    @Override
    public void inject(PhoneBindFragment phoneBindFragment) {
        phoneBindFragmentMembersInjector.injectMembers(phoneBindFragment);
    }

    @Override
    public void inject(CarFormFragment carFormFragment) {
        carFormFragmentMembersInjector.injectMembers(carFormFragment);
    }

    @Override
    public void inject(WyInDoorCallActivity wyInDoorCallActivity) {
        wyInDoorCallActivityMembersInjector.injectMembers(wyInDoorCallActivity);
    }

    @Override
    public void inject(WyInCallActivity wyInCallActivity) {
        // Shares the CallService provider with the in-door call activity, though not necessarily
        // the same instance.
        wyInCallActivityMembersInjector.injectMembers(wyInCallActivity);
    }

    /**
     * Holds the modules until build(). The setters can be called in any order, and calling one
     * twice keeps the last value.
     */
    public static final class Builder {
        private ProviderModule providerModule;
        private AppModule appModule;
        private APIModules aPIModules;

        private Builder() {
        }

        /**
         * Any module not set is created with its no-arg constructor. For example,
         * builder().build() with no setters called makes all three defaults before constructing
         * the graph.
         */
        public InjectGraph build() {
            if (appModule == null) {
                this.appModule = new AppModule();
            }
            if (providerModule == null) {
                this.providerModule = new ProviderModule();
            }
            if (aPIModules == null) {
                this.aPIModules = new APIModules();
            }
            return new DaggerInjectGraph(this);
        }

        /**
         * Null is rejected at once with a NullPointerException naming the module. Leaving the
         * setter uncalled is the way to get the default module.
         */
        public Builder appModule(AppModule appModule) {
            if (appModule == null) {
                throw new NullPointerException("appModule");
            }
            this.appModule = appModule;
            return this;
        }

        /**
         * Same rule as appModule: non-null only, last value kept, chainable.
         */
        public Builder providerModule(ProviderModule providerModule) {
            if (providerModule == null) {
                throw new NullPointerException("providerModule");
            }
            this.providerModule = providerModule;
            return this;
        }

        /**
         * Same rule as the other setters; the module it sets feeds every API service factory.
         */
        public Builder aPIModules(APIModules aPIModules) {
            if (aPIModules == null) {
                throw new NullPointerException("aPIModules");
            }
            this.aPIModules = aPIModules;
            return this;
        }
    }
}
