/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.dalmevio.android.insurance.vendor;

public class MMSdkWrapper {
}
