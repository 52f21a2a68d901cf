/* Stands in for the phone platform: there is no telephone here, so it prints the number it would call. */
package com.nttdocomo.util;

public class Phone {
    public static void call(String number) {
        System.out.println("call " + number);
    }
}
