// Stand-in for the iFlytek speech SDK's SpeechError (speech synthesis, not served by Maven Central).
// The stand-in synthesiser completes without error, so the code never receives one; it only
// passes it on and prints it.
package com.iflytek.cloud;

/**
 * This class has no members; the SDK's SpeechError carries an error code (getErrorCode) and a
 * description.
 */
public class SpeechError extends Exception {
}
