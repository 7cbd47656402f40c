/*
 * Serializable wrapper holding a single DigestEntity under the key digest.
 */
package com.dangdang.reader.find.domain;

import java.io.Serializable;

public class CommunityBooklist implements Serializable {
    private DigestEntity digest;

    public DigestEntity getDigest() {
        return digest;
    }

    public void setDigest(DigestEntity digest) {
        this.digest = digest;
    }
}
