/*
 * Stand-in for AndroidAutoSize's me.jessyan.autosize.internal.CancelAdapt (the library is not
 * served): a marker interface for activities that opt out of screen adaptation.
 */
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
