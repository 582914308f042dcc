/*
 * Checked exception that adds nothing beyond what Exception itself provides.
 */
package com.dalretra.exception;

public class HandlerNullException extends Exception {

	private static final long serialVersionUID = 1L;
	
}
