package com.cyvizo;

/**
 * Ids of the bindable properties and layout variables: {@code _all} is 0, the others keep the
 * numbers the binding classes check.
 */
public class BR {
    public static final int _all = 0;
    public static final int expanded = 3;
    public static final int enableUpdateButton = 5;
    public static final int state = 11;
    public static final int url = 12;
}
