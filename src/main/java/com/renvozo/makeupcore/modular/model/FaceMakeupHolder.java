/*
 * Wraps the list of face makeup entries passed in at construction and returns that same list
 * reference, so changes made through either side are shared.
 */
package com.renvozo.makeupcore.modular.model;

import com.renvozo.makeupcore.modular.extra.MaterialManageExtra;

import java.util.List;

public class FaceMakeupHolder {
    private List<MaterialManageExtra.FaceMakeup> faceMakeups;

    public FaceMakeupHolder(List<MaterialManageExtra.FaceMakeup> faceMakeups) {
        this.faceMakeups = faceMakeups;
    }

    public List<MaterialManageExtra.FaceMakeup> getFaceMakeups() {
        return faceMakeups;
    }
}
