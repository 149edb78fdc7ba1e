/*
 * Checked exception that carries the lower-level cause that was thrown.
 */
package com.telvozo.basic;

/**
 * Checked error of the program, wrapping the cause that raised it.
 */
public class BasicException extends Exception {

    public BasicException(Throwable cause) {
        super(cause);
    }
}
