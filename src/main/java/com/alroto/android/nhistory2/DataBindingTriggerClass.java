package com.alroto.android.nhistory2;

/**
 * Empty public class with no fields or methods.
 */
public class DataBindingTriggerClass {
}
