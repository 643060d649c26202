package com.midaza.anaventures.utils;

import android.content.Context;

import com.midaza.anaventures.models.Metadata;

/**
 * Reads back the metadata of the last final product chosen, which SubProductsActivity keeps in
 * TinyDB under "metadata".
 */
public class MetadataUtil {

    /**
     * Returns null when no product's metadata has been loaded yet.
     */
    public static Metadata getMetaData(Context context) {
        return new TinyDB(context).getObject("metadata", Metadata.class);
    }
}
