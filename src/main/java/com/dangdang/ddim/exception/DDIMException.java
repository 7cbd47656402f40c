/*
 * Unchecked error type for the chat module that carries only a message.
 */
package com.dangdang.ddim.exception;

/**
 * 即时消息模块的错误
 */
public class DDIMException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DDIMException(String message) {
		super(message);
	}
}
