package com.paypal.android.MEP;

/** Adjusted payment amounts, as a PayPalPaymentDelegate returns them. */
public class MEPAmounts {
}
