/*
 * Defines the login screen's two roles: the presenter receives credentials through onLogin, and
 * the view reports progress, success with a user id, or failure.
 */
package com.cyvedor.gpstracker.view.login;

import com.cyvedor.gpstracker.BasePresenter;
import com.cyvedor.gpstracker.BaseView;

public interface LoginContract {

    interface View extends BaseView<LoginContract.Presenter> {

        void showLoginProcess();

        void showLoginSuccess(String user_id);

        void showLoginError();
    }

    interface Presenter extends BasePresenter {

        void onLogin(String username, String password);
    }

}
