/*
 * Pairs a map view with its presenter: the presenter loads vehicles for a user id, and the view
 * receives the device list or an error.
 */
package com.cyvedor.gpstracker.view.map;

import com.cyvedor.gpstracker.BasePresenter;
import com.cyvedor.gpstracker.BaseView;
import com.cyvedor.gpstracker.dtos.DeviceDtos;

import java.util.ArrayList;

public interface MapsContract {

    interface View extends BaseView<MapsContract.Presenter> {
        void getDeviceLists(ArrayList<DeviceDtos> deviceLists);
        void showError();
    }

    interface Presenter extends BasePresenter {
        void vehicleData(String userId);
    }
}
