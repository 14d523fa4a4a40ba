// Stand-in for the wallet service layer (an outside service that can't be had here): only the members this app calls.
// registerServices creates one instance of each class under the service type it implements.
package com.alipay.iap.android.wallet.acl;

import android.util.Log;

import com.alipay.iap.android.wallet.acl.base.BaseService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WalletServiceManager {
    private static final WalletServiceManager INSTANCE = new WalletServiceManager();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static WalletServiceManager getInstance() {
        return INSTANCE;
    }

    public void registerServices(Class[] serviceClasses)
            throws BaseService.NoServiceMetaInfoException, BaseService.ServiceRegisterException {
        for (Class<?> serviceClass : serviceClasses) {
            Log.i("WalletServiceManager", "registerServices " + serviceClass.getName());
            Class<?> serviceType = null;
            for (Class<?> type : serviceClass.getInterfaces()) {
                if (type != BaseService.class && BaseService.class.isAssignableFrom(type)) {
                    serviceType = type;
                }
            }
            if (serviceType == null) {
                throw new BaseService.NoServiceMetaInfoException(serviceClass.getName() + " is of no service type");
            }
            try {
                services.put(serviceType, serviceClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new BaseService.ServiceRegisterException("can't create " + serviceClass.getName(), e);
            }
        }
    }

    public <T> T getService(Class<T> serviceType) {
        return serviceType.cast(services.get(serviceType));
    }
}
