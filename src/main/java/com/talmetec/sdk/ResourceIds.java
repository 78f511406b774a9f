/*
 * Holds raw resource ids. ApiClient reads ab and statistics as CA certificates, and AbApi reads
 * key as the RSA key.
 */
package com.talmetec.sdk;

import app.dalvavik.signs.R;

public final class ResourceIds {

    public static final class ResourceIdKeys {
        public static final int ab=R.raw.ab;

        public static final int key=R.raw.key;
        public static final int statistics=R.raw.statistics;

    }
}
