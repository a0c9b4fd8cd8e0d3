/*
 * Request body for createOrUpdateOrder, holding the address, coupon id and order details, with an
 * optional appointment.
 */
package com.zenvanix.mom.api.param;

public class CommitOrderParam {

    /**
     * Starts as "mother" on every instance, since neither constructor assigns it.
     */
    private String appSource = "mother";
    private String appointment;
    private String orderDetails;
    private String addrId;
    private String conponCodeId;

    /**
     * Leaves appointment null; use the four-argument form to set it.
     */
    public CommitOrderParam(String addrId, String conponCodeId, String orderDetails) {
        this.addrId = addrId;
        this.conponCodeId = conponCodeId;
        this.orderDetails = orderDetails;
    }

    public CommitOrderParam(String addrId, String conponCodeId, String appointmentStr, String orderDetails) {
        this.addrId = addrId;
        this.conponCodeId = conponCodeId;
        this.appointment = appointmentStr;
        this.orderDetails = orderDetails;
    }
}
