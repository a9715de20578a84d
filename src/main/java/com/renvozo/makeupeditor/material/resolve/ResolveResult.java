/*
 * Carries the plist items a resolver produced and a completion flag; none of the resolvers here
 * set the flag, so it stays false, and the list stays null until setPlistItems.
 */
package com.renvozo.makeupeditor.material.resolve;

import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.PlistDataBase;

import java.util.List;

public class ResolveResult {

    private boolean complete;

    private List<PlistDataBase> plistItems;

    public List<PlistDataBase> getPlistItems() {
        return plistItems;
    }

    public void setPlistItems(List<PlistDataBase> plistItems) {
        this.plistItems = plistItems;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }

}
