/*
 * Stand-in for com.zomato.photofilters.FilterPack (the AndroidPhotoFilters library), which is
 * not served on Maven. A few named filters built from the stand-in sub-filters.
 */
package com.zomato.photofilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.SubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;

import java.util.ArrayList;
import java.util.List;

public class FilterPack {

    /**
     * The filters in display order. The context is not needed by these filters.
     */
    public static List<Filter> getFilterPack(Context context) {
        List<Filter> filters = new ArrayList<>();
        filters.add(filter("Bright", new BrightnessSubFilter(30), new ContrastSubFilter(1.1f)));
        filters.add(filter("Vivid", new SaturationSubfilter(1.5f), new ContrastSubFilter(1.2f)));
        filters.add(filter("Mono", new SaturationSubfilter(0f)));
        filters.add(filter("Warm", new ColorOverlaySubFilter(40, 0.8f, 0.4f, 0f)));
        filters.add(filter("Cool", new ColorOverlaySubFilter(40, 0f, 0.3f, 0.8f)));
        filters.add(filter("Fade", new ContrastSubFilter(0.7f), new SaturationSubfilter(0.6f)));
        return filters;
    }

    private static Filter filter(String name, SubFilter... subFilters) {
        Filter filter = new Filter();
        filter.setName(name);
        for (SubFilter subFilter : subFilters) {
            filter.addSubFilter(subFilter);
        }
        return filter;
    }
}
