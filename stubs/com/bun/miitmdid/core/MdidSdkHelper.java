// Stand-in for the phone's device-id (OAID) service, which this project can't have: see README.
// It answers "supported" at once and hands over, on the main thread, an id made once per process.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    public static final int SUPPORTED = 1008614;

    private static final IdSupplier SUPPLIER = new IdSupplier() {
        private final String oaid = UUID.randomUUID().toString();

        @Override
        public String getOAID() {
            return oaid;
        }
    };

    public static int InitSdk(Context context, boolean logging, final IIdentifierListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(true, SUPPLIER);
            }
        });
        return SUPPORTED;
    }
}
