// Stand-in for the MSA device identifier SDK (com.bun.miitmdid), written from the app's callers.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

/**
 * Computes an OAID-like id on the device: a random UUID made once and kept in the app's
 * SharedPreferences, then hands it to the listener with support = true.
 */
public class MdidSdkHelper {

    public static void InitSdk(Context context, boolean isGetOaid, IIdentifierListener listener) {
        SharedPreferences sp = context.getSharedPreferences("mdid_sdk", Context.MODE_PRIVATE);
        String oaid = sp.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString("oaid", oaid).apply();
        }
        final String id = oaid;
        // Support is always true here; the MSA SDK reports false where unsupported.
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return id;
            }
        });
    }
}
