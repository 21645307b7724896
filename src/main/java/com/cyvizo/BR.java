package com.cyvizo;

/**
 * Ids of the bindable properties and layout variables, as the binding compiler numbers them:
 * {@code _all} is 0 and the names follow in alphabetical order. The ids of other screens'
 * bindables lie between the ones listed here.
 */
public class BR {
    public static final int _all = 0;
    public static final int enableUpdateButton = 5;
    public static final int state = 11;
    public static final int url = 12;
}
