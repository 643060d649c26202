package com.midaza.anaventures.models;

import android.net.Uri;

import java.io.File;

/**
 * A photo picked for upload, from the gallery or a social account. source_path is a local file
 * path or, for a social photo not yet saved, its URL; uri is the address the preview and crop
 * screens load the photo from.
 */
public class GenericImageModel {
    String source_path;
    String uri;
    String source_id;
    String whereIsSaved;
    long order_id;
    int count;
    int selectedAtWhatNumber;
    boolean imageSelected;
    boolean imageSelectedAtPreview;
    boolean cropped;
    boolean updateHapperned;

    public String getSource_path() {
        return source_path;
    }

    public void setSource_path(String source_path) {
        this.source_path = source_path;
    }

    /**
     * The uri last set. While none is set it comes from source_path: a URL or other address with
     * a scheme as it is, a plain file path as a file uri. Null only when both are unset.
     */
    public String getUri() {
        if (uri != null || source_path == null) {
            return uri;
        }
        return Uri.parse(source_path).getScheme() != null ? source_path : Uri.fromFile(new File(source_path)).toString();
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 0-based place in the selection at the time it was picked.
     */
    public int getSelectedAtWhatNumber() {
        return selectedAtWhatNumber;
    }

    public void setSelectedAtWhatNumber(int selectedAtWhatNumber) {
        this.selectedAtWhatNumber = selectedAtWhatNumber;
    }

    /**
     * Where the photo is kept, one of the SAVED_* values in Constants.
     */
    public void setWhereIsSaved(String whereIsSaved) {
        this.whereIsSaved = whereIsSaved;
    }

    public boolean getImageSelected() {
        return imageSelected;
    }

    public void setImageSelected(boolean imageSelected) {
        this.imageSelected = imageSelected;
    }

    public void setImageSelectedAtPreview(boolean imageSelectedAtPreview) {
        this.imageSelectedAtPreview = imageSelectedAtPreview;
    }

    public boolean isCropped() {
        return cropped;
    }

    public void setCropped(boolean cropped) {
        this.cropped = cropped;
    }

    public void setUpdateHapperned(boolean updateHapperned) {
        this.updateHapperned = updateHapperned;
    }
}
