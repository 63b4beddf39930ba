package com.example.android_child;

// Test shadow: a real phone takes only literal addresses as numeric; Robolectric takes any name
// that resolves. Registered in robolectric.properties so the OSS SDK uploads to http://localhost:PORT.

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(android.net.InetAddresses.class)
public class LiteralOnlyInetAddresses {
    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || address.contains(":");
    }
}
