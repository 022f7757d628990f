/*
 * Plain holder of a contact name, a contact phone and an address text. Each field stays null until
 * its setter runs, and no value is checked or formatted.
 */
package com.drareza.common.model;

/**
 * Postal address picked for a print order; posted on EventBus.
 */
public class Address {
    private String contact_name;
    private String contact_phone;
    private String address;

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
