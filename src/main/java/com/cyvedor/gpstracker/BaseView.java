/*
 * View contract, tied to a presenter type, that supplies a Context and reports no network.
 */
package com.cyvedor.gpstracker;

public interface BaseView<T extends BasePresenter> extends ContextProvider {

    void showNetworkNotAvailableError();
}
