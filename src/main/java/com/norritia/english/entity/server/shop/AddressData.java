/*
 * One shipping address: its id, region, detail line, postal code, recipient and phone, all strings
 * except the id. Every field has a getter only, so nothing in this class changes an instance.
 */
package com.norritia.english.entity.server.shop;

/**
 * 收货地址
 */
public class AddressData {
    private Long addressId;
    private String location;
    private String detailed;
    private String zipCode;
    private String recipient;
    private String phone;

    public Long getAddressId() {
        return addressId;
    }

    public String getLocation() {
        return location;
    }

    public String getDetailed() {
        return detailed;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getPhone() {
        return phone;
    }
}
