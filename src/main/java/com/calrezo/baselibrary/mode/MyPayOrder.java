/*
 * Holds one payment order as Gson maps it from JSON. The "id" key lands in payId. Timestamps are
 * stored as received and passed through Time.utc2Local on every getter call, while the other
 * fields are plain get/set pairs.
 */
package com.calrezo.baselibrary.mode;

import com.google.gson.annotations.SerializedName;
import com.calrezo.baselibrary.utils.Time;

public class MyPayOrder {
    public MyPayOrder() {
    }

    /**
     * Fills every field except specification, which keeps its "" default.
     */
    public MyPayOrder(String payId, int status, String registrationTime, String paymentTime, String payTime, String endTime, String closeTime, String payment, int paymentType, int paymentContent) {
        this.payId = payId;
        this.status = status;
        this.registrationTime = registrationTime;
        this.paymentTime = paymentTime;
        this.payTime = payTime;
        this.endTime = endTime;
        this.closeTime = closeTime;
        this.payment = payment;
        this.paymentType = paymentType;
        this.paymentContent = paymentContent;
    }

    /**
     * Gson reads and writes this field under the JSON key "id" rather than "payId".
     */
    @SerializedName(value = "id")
    private String payId = "";
    private int status;
    private String registrationTime = "";
    private String paymentTime = "";
    private String payTime = "";
    private String endTime = "";
    private String closeTime = "";
    private String payment = "";

    private int paymentType;
    private int paymentContent;

    private String specification = "";

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRegistrationTime() {
        // The value is converted on each read and never cached, so the stored field keeps its
        // original form. Passing this result back to setRegistrationTime stores already converted
        // text, which the next read converts again.
        return Time.utc2Local(registrationTime);
    }

    public void setRegistrationTime(String registrationTime) {
        this.registrationTime = registrationTime;
    }

    public String getPaymentTime() {
        // Same per-read conversion as getRegistrationTime, applied to paymentTime.
        return Time.utc2Local(paymentTime);
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    public String getPayTime() {
        return Time.utc2Local(payTime);
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getEndTime() {
        return Time.utc2Local(endTime);
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCloseTime() {
        return Time.utc2Local(closeTime);
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public int getPaymentContent() {
        return paymentContent;
    }

    public void setPaymentContent(int paymentContent) {
        this.paymentContent = paymentContent;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }
}
