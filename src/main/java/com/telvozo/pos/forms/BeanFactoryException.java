/*
 * Checked error from getBean, wrapping the reflection or initialisation failure behind it.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;

/**
 * Raised when a bean asked of the AppView cannot be created.
 */
public class BeanFactoryException extends BasicException {

    public BeanFactoryException(Throwable cause) {
        super(cause);
    }
}
