package com.tormelin.ec;

import com.tormelin.ec.ali.AliEcApiImpl;

/** The e-commerce bridge of this build (Ali trade). */
public class EcApiFactory {
    private static EcApi instance;

    public static synchronized EcApi getInstance() {
        if (instance == null) {
            instance = new AliEcApiImpl();
        }
        return instance;
    }
}
