// Stand-in for the payment SDK: no payment provider is here, so an order answers unpaid unless a
// test has marked it paid (setPaid). The answer comes on the main thread, as a billing callback does.
package com.pay.stub;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class PaySdk {
    private static final Set<String> sPaidOrders = new HashSet<>();

    public interface PayListener {
        void onPayResult(String orderNo, boolean paid);
    }

    private PaySdk() {
    }

    // For tests; null forgets the paid orders.
    public static void setPaid(String orderNo) {
        if (orderNo == null) {
            sPaidOrders.clear();
        } else {
            sPaidOrders.add(orderNo);
        }
    }

    public static void pay(String orderNo, PayListener listener) {
        boolean paid = sPaidOrders.contains(orderNo);
        new Handler(Looper.getMainLooper()).post(() -> listener.onPayResult(orderNo, paid));
    }
}
