/*
 * Delivers an error code and message to a CallResultListener on its own thread: the constructor
 * stores the three values, and run() passes them to one onError call.
 */
package com.easemob.chat;

import com.easemob.CallResultListener;

/**
 * Thread类，目标是run()方法，用于错误调用
 */
final class ErrorCallbackThread extends Thread{
    private final int errorCode;
    private final String errorMessage;
    private final CallResultListener listener;
   
    ErrorCallbackThread(CallResultListener listener, int errorCode, String errorMessage){
        this.listener = listener;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
   
    @Override
    public final void run() {
        listener.onError(errorCode, errorMessage);
    }
   
}
