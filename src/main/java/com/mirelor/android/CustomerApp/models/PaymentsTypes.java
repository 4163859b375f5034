/*
 * Groups a payment type label, an untyped list of entries for that type, and the text for its
 * action; the constructor sets all three and callers read them through public fields.
 */
package com.mirelor.android.CustomerApp.models;

import java.util.ArrayList;

public class PaymentsTypes {
    public String paymentType;
    public ArrayList paymentTypeArrayList;
    public String paymentTypeActionText;

    public PaymentsTypes(String paymentType, ArrayList paymentTypeArrayList, String paymentTypeActionText) {
        this.paymentType = paymentType;
        this.paymentTypeArrayList = paymentTypeArrayList;
        this.paymentTypeActionText = paymentTypeActionText;
    }
}
