// Stand-in for the Samsung Pay SDK (see SpaySdk): the payment sheet's controls by id.
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

import java.util.ArrayList;
import java.util.List;

public class CustomSheet {
    private final List<SheetControl> controls = new ArrayList<>();

    public void addControl(SheetControl control) {
        controls.add(control);
    }

    public SheetControl getSheetControl(String controlId) {
        for (SheetControl control : controls) {
            if (control.getControlId().equals(controlId)) return control;
        }
        return null;
    }

    public void updateControl(SheetControl control) {
        controls.replaceAll(c -> c.getControlId().equals(control.getControlId()) ? control : c);
    }
}
