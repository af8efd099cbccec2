// Stand-in for the payment SDK (billing service) that the page's orders are handed to. No payment
// provider is reachable here: every order answers unpaid, unless a test's own call has marked that
// order paid (setPaid). The answer comes on the main thread, as a billing service's callback does.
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

    /** Marks an order paid; for tests. */
    public static synchronized void setPaid(String orderNo) {
        sPaidOrders.add(orderNo);
    }

    public static void pay(final String orderNo, final PayListener listener) {
        final boolean paid;
        synchronized (PaySdk.class) {
            paid = orderNo != null && sPaidOrders.contains(orderNo);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(orderNo, paid);
            }
        });
    }
}
