/*
 * Beans that getBean initialises with the app, caching their getBean result instead.
 */
package com.telvozo.pos.forms;

/**
 * A bean that the AppView creates once, initialises with itself, then hands out through getBean.
 */
public interface BeanFactoryApp {

    void init(AppView app) throws BeanFactoryException;

    Object getBean();
}
