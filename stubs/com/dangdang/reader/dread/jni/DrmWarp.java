// Stand-in for the native DRM engine's DrmWarp (not part of this project). DRM stays in force:
// the stand-in holds no key, decrypts nothing and signs nothing.
package com.dangdang.reader.dread.jni;

public class DrmWarp {
    private static DrmWarp instance;

    private byte[] deCryptAfterData;
    private byte[] enCryptData;

    /**
     * One lazily made instance serves the whole process, so the last decrypt or encrypt result
     * stays in it for every caller.
     */
    public static synchronized DrmWarp getInstance() {
        if (instance == null)
            instance = new DrmWarp();
        return instance;
    }

    /**
     * No key is held: -1.
     */
    public int getPublicKeyN() {
        return -1;
    }

    public String getPublicKey() {
        return "";
    }

    /**
     * Nothing is decrypted: afterwards getDeCryptAfterData() returns null.
     */
    public void deCryptPic(String imagePath, int bookType) {
        deCryptAfterData = null;
    }

    public byte[] getDeCryptAfterData() {
        return deCryptAfterData;
    }

    /**
     * Without a key nothing is encrypted: afterwards getEnCryptData() returns an empty array.
     */
    public void enCrypt(byte[] plain) {
        enCryptData = new byte[0];
    }

    public byte[] getEnCryptData() {
        return enCryptData;
    }

    /**
     * Without a key nothing is signed: an empty string.
     */
    public String safe(String verify, String content, String key, Integer flag) {
        return "";
    }
}
