/*
 * Holds the customer-support phone number and email address as constants.
 */
package com.jalronix.chuxing;

public class PhoneConfig {
    public static final String PHONE = "4000000000";
    public static final String EMAIL = "support@mobility.example";
}
