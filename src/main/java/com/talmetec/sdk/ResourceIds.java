package com.talmetec.sdk;

public final class ResourceIds {

    /**
     * The ab and statistics ids name raw certificate files; key names the raw file used for
     * signing and decryption.
     */
    public static final class ResourceIdKeys {
        public static final int ab=2131689472;

        public static final int key=2131689475;
        public static final int statistics=2131689477;

    }
}
