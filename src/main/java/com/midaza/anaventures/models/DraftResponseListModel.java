/*
 * Wraps a list of DraftResponseModel entries together with the is_cod_available flag.
 */
package com.midaza.anaventures.models;

import java.util.ArrayList;

public class DraftResponseListModel {
    ArrayList<DraftResponseModel> drafts;
    /**
     * Starts false on construction; its getter keeps the prefix, giving isIs_cod_available.
     */
    boolean is_cod_available = false;

    public boolean isIs_cod_available() {
        return is_cod_available;
    }

    public void setIs_cod_available(boolean is_cod_available) {
        this.is_cod_available = is_cod_available;
    }

    public ArrayList<DraftResponseModel> getDrafts() {
        return drafts;
    }

    public void setDrafts(ArrayList<DraftResponseModel> drafts) {
        this.drafts = drafts;
    }
}
