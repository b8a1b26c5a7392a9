/*
 * Ties the history screen to its presenter: the view reports progress, errors and the loaded
 * points, and the presenter loads one device's history for a date.
 */
package com.cyvedor.gpstracker.view.history;

import com.cyvedor.gpstracker.BasePresenter;
import com.cyvedor.gpstracker.BaseView;
import com.cyvedor.gpstracker.dtos.DeviceHistoryDtos;

import java.util.List;

public interface HistoryContract {

    interface View extends BaseView<HistoryContract.Presenter> {

        void showError();

        void getDeviceHistoryLists(List<DeviceHistoryDtos> deviceDtosList);

        void showProgress();

        void hideProgress();

        void showDateError();
    }

    interface Presenter extends BasePresenter {
        /**
         * date is a "year-month-day 00:00:00" string built by the view.
         */
        void deviceHistory(String device_id, String date);
    }
}
