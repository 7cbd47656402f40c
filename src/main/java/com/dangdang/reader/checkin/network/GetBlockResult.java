/*
 * Holds the raw block text so that each caller can parse it with its own type, and the envelope
 * can stay non-generic.
 */
package com.dangdang.reader.checkin.network;

import java.io.Serializable;

/**
 * Reply of the block action: block is a JSON text that each caller parses into its own type.
 */
public class GetBlockResult implements Serializable {

    private String block;

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }
}
