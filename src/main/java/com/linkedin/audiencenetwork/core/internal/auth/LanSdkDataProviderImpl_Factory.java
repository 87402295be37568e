/*
 * Creates LanSdkDataProviderImpl objects from four a_2 holders. get() reads the client app id,
 * client version and LAN SDK version holders, casting each to String, and the authentication
 * service holder, casting it to AuthenticationService. It then passes the four values to
 * newInstance, which calls the constructor in that order.
 */
package com.linkedin.audiencenetwork.core.internal.auth;

import b9.c_2;

import com.linkedin.audiencenetwork.core.auth.AuthenticationService;

import e9.a_2;

public final class LanSdkDataProviderImpl_Factory implements c_2 {

    private final a_2 clientAppIdProvider;

    private final a_2 clientVersionProvider;

    private final a_2 lanSdkVersionProvider;

    private final a_2 authenticationServiceProvider;

    public LanSdkDataProviderImpl_Factory(a_2 clientAppIdProvider, a_2 clientVersionProvider, a_2 lanSdkVersionProvider, a_2 authenticationServiceProvider) {
        super();
        this.clientAppIdProvider = clientAppIdProvider;
        this.clientVersionProvider = clientVersionProvider;
        this.lanSdkVersionProvider = lanSdkVersionProvider;
        this.authenticationServiceProvider = authenticationServiceProvider;
    }

    public static LanSdkDataProviderImpl_Factory create(a_2 clientAppIdProvider, a_2 clientVersionProvider, a_2 lanSdkVersionProvider, a_2 authenticationServiceProvider) {
        return new LanSdkDataProviderImpl_Factory(clientAppIdProvider, clientVersionProvider, lanSdkVersionProvider, authenticationServiceProvider);
    }

    /**
     * The three String parameters share one type, so callers must keep the order app id, client
     * version, SDK version; a swap compiles without any error.
     */
    public static LanSdkDataProviderImpl newInstance(String clientAppId, String clientVersion, String lanSdkVersion, AuthenticationService service) {
        return new LanSdkDataProviderImpl(clientAppId, clientVersion, lanSdkVersion, service);
    }

    @Override
    public LanSdkDataProviderImpl get() {
        return LanSdkDataProviderImpl_Factory.newInstance((String) this.clientAppIdProvider.get(), (String) this.clientVersionProvider.get(), (String) this.lanSdkVersionProvider.get(), (AuthenticationService) this.authenticationServiceProvider.get());
    }

}
