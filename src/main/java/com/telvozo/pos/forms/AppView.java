package com.telvozo.pos.forms;

/**
 * What a screen sees of the running application.
 */
public interface AppView {

    /**
     * Gives the one instance of the named class, creating it on first use.
     */
    Object getBean(String name) throws BeanFactoryException;
}
