/*
 * Lifecycle contract presenters implement through a paired start and stop call.
 */
package com.cyvedor.gpstracker;

public interface BasePresenter {

    void start();

    void stop();
}
