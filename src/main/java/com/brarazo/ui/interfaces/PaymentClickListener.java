package com.brarazo.ui.interfaces;

import com.brarazo.data.model.PaymentMethod;

/**
 * Called when a payment method is picked.
 */
public interface PaymentClickListener {
    void onItem(PaymentMethod paymentMethod, int position);
}
