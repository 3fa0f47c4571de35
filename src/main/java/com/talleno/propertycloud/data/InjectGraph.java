/*
 * Declares the types that can receive injected fields from the graph, with one inject overload per
 * target type. DaggerInjectGraph implements each overload by handing the target to its prebuilt
 * members injector.
 */
package com.talleno.propertycloud.data;

import com.talleno.propertycloud.HomeActivity;
import com.talleno.propertycloud.MainActivity;
import com.talleno.propertycloud.WelcomeActivity;
import com.talleno.propertycloud.common.updateapp.AppUpdateHelper;
import com.talleno.propertycloud.manager.MyNotificationManager;
import com.talleno.propertycloud.models.local.SpfUtlls;
import com.talleno.propertycloud.network.http.UploadImageToQnUtils;
import com.talleno.propertycloud.phonebook.MailListFragment;
import com.talleno.propertycloud.reactnative.modules.AppReactModule;
import com.talleno.propertycloud.reactnative.modules.NetworkManager;
import com.talleno.propertycloud.receiver.MessageReceiver;
import com.talleno.propertycloud.ui.activity.DetailActivity;
import com.talleno.propertycloud.ui.activity.LoginActivity;
import com.talleno.propertycloud.ui.activity.RoundCheckActivity;
import com.talleno.propertycloud.ui.fragment.car.CarFormFragment;
import com.talleno.propertycloud.ui.fragment.house.HouseDetailFragment;
import com.talleno.propertycloud.ui.fragment.house.HouseFragment;
import com.talleno.propertycloud.ui.fragment.house.HouseListFragment;
import com.talleno.propertycloud.ui.fragment.location.CityFragment;
import com.talleno.propertycloud.ui.fragment.location.UnitFragment;
import com.talleno.propertycloud.ui.fragment.user.PhoneBindFragment;
import com.talleno.propertycloud.visual.WyInCallActivity;
import com.talleno.propertycloud.visual.WyInDoorCallActivity;

/**
 * Java picks the overload at compile time from the argument's static type. An object whose static
 * type matches no overload, and has no supertype that matches one, will not compile.
 */
public interface InjectGraph {

    void inject(DetailActivity activity);

    void inject(LoginActivity activity);

    void inject(RoundCheckActivity activity);

    void inject(CityFragment fragment);

    void inject(UnitFragment fragment);

    /**
     * Besides UI classes, plain objects such as the notification manager, SpfUtlls and the image
     * upload helper are filled through the same interface.
     */
    void inject(MyNotificationManager notificationManager);

    void inject(AppUpdateHelper appUpdateHelper);

    void inject(SpfUtlls spfUtlls);

    /**
     * The target's fields are filled from the QiNiuService provider only.
     */
    void inject(UploadImageToQnUtils qiniu);

    void inject(NetworkManager networkManager);

    void inject(WelcomeActivity activity);

    void inject(HomeActivity activity);

    void inject(MainActivity activity);

    void inject(HouseDetailFragment fragment);

    void inject(MailListFragment fragment);

    void inject(HouseFragment fragment);

    void inject(HouseListFragment fragment);

    void inject(MessageReceiver receiver);

    void inject(AppReactModule module);

    void inject(PhoneBindFragment fragment);

    void inject(CarFormFragment fragment);

    /**
     * The two call activities have separate overloads, but both receive the data manager and a
     * call service.
     */
    void inject(WyInDoorCallActivity activity);

    void inject(WyInCallActivity activity);

}
