/*
 * Dagger member injector for WyInDoorCallActivity, built the same way as the one for
 * WyInCallActivity. The constructor stores the Activity supertype injector and the DataManager and
 * CallService providers, asserting each is non-null when assertions are on. injectMembers throws
 * NullPointerException for a null activity and injects the supertype's members first. It then
 * assigns mDataManager and mCallService from one get() call per provider, so instance sharing is
 * up to the providers. The static create method only wraps the constructor.
 */
package com.talleno.propertycloud.visual;

import android.app.Activity;

import com.talleno.propertycloud.manager.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WyInDoorCallActivity_MembersInjector implements MembersInjector<WyInDoorCallActivity> {
    private final MembersInjector<Activity> supertypeInjector;
    private final Provider<DataManager> mDataManagerProvider;
    private final Provider<CallService> mCallServiceProvider;

    public WyInDoorCallActivity_MembersInjector(MembersInjector<Activity> supertypeInjector, Provider<DataManager> mDataManagerProvider, Provider<CallService> mCallServiceProvider) {  
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert mDataManagerProvider != null;
        this.mDataManagerProvider = mDataManagerProvider;
        assert mCallServiceProvider != null;
        this.mCallServiceProvider = mCallServiceProvider;
    }

    @Override
    public void injectMembers(WyInDoorCallActivity instance) {  
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        supertypeInjector.injectMembers(instance);
        instance.mDataManager = mDataManagerProvider.get();
        instance.mCallService = mCallServiceProvider.get();
    }

    public static MembersInjector<WyInDoorCallActivity> create(MembersInjector<Activity> supertypeInjector, Provider<DataManager> mDataManagerProvider, Provider<CallService> mCallServiceProvider) {  
        return new WyInDoorCallActivity_MembersInjector(supertypeInjector, mDataManagerProvider, mCallServiceProvider);
    }
}
