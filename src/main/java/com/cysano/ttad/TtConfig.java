package com.cysano.ttad;

/**
 * Holds one global mutable flavor string, which is empty until other code sets it.
 */
public class TtConfig {
    public static String TtFlavor = "";
}
