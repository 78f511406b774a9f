package android.os;

// Declares the framework's Bundle for aidl, which has no framework.aidl here.
parcelable Bundle;
