package com.sydevia.data;

/**
 * Posted when the user picks another country, whose server the account then uses.
 */
public class AddressChangeEvent {
}
