/*
 * An empty public class with no members; unused warnings are suppressed.
 */
package com.calrorio.freevideo;

@SuppressWarnings("unused")
public class DataBindingTriggerClass {}
