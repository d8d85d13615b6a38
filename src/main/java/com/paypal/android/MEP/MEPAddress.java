package com.paypal.android.MEP;

/** A payer's shipping address, as a PayPalPaymentDelegate receives it. */
public class MEPAddress {
}
