/*
 * Reuses the refused-association screen's list and row format with its own title. Its rows come
 * from SqLiteSuccessAssociatedDeviceModel.
 */
package com.melreTia.frigoglass;

import com.lelibrary.androidlelibrary.sqlite.SqLiteSuccessAssociatedDeviceModel;
import com.melreTia.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the associations that the portal accepted, with its reply.
 */
public class FrigoglassSuccessAssociationInfo extends FrigoglassFailAssociationInfo {

    @Override
    protected int getTitleId() {
        return R.string.success_association_info;
    }

    @Override
    protected List<String> loadRows() {
        List<String> rows = new ArrayList<>();
        for (SqLiteSuccessAssociatedDeviceModel model : new SqLiteSuccessAssociatedDeviceModel().list(this)) {
            // The success time fills the date line that the parent fills with the fail time.
            rows.add(row(model.getCoolerId(), model.getMacAddress(), model.getSuccessDateTime(), model.getResponse()));
        }
        return rows;
    }
}
