package com.tormelin.integral.exchange;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.integral.address.Address;

/**
 * The address points exchanges are sent to, as kept on this device.
 */
public class ExchangeModel {

    public interface AddressCallback {
        void onSuccess(Address address);

        void onError(String errorMsg);
    }

    /** The kept address; an error when none is kept yet. */
    public void loadAddress(AddressCallback callback) {
        SharedPreferences sp = ApplicationInit.context.getSharedPreferences("exchange_address", Context.MODE_PRIVATE);
        String name = sp.getString("name", null);
        if (TextUtils.isEmpty(name)) {
            callback.onError(null);
            return;
        }
        Address address = new Address();
        address.name = name;
        address.phone = sp.getString("phone", "");
        address.detail = sp.getString("detail", "");
        callback.onSuccess(address);
    }
}
