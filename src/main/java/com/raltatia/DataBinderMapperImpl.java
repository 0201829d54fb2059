/*
 * Maps three layouts to their generated data binding classes. getDataBinder turns a layout
 * resource id into an index through layoutIdMap, checks the root view's tag against the expected
 * layout/<name>_0 string and builds the matching binding; getLayoutId goes the other way, from tag
 * to resource id. collectDependencies adds the library's base-adapters mapper as the one other
 * mapper.
 */
package com.raltatia;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ui.binding.CheckableItemBindingImpl;
import ui.binding.DataBindingImpl;
import ui.binding.HeaderContentBindingImpl;

import com.raltatia.android.R;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are layout resource ids, values the indexes 1 to 3; SparseIntArray.get returns 0 for a
     * missing key, which is why callers test for a value above 0.
     */
    private static final SparseIntArray layoutIdMap;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray(3);
        layoutIdMap = sparseIntArray;
        sparseIntArray.put(R.layout.activity_end_trip, 1);
        sparseIntArray.put(R.layout.end_trip_bottomsheet, 2);
        sparseIntArray.put(R.layout.end_trip_checklist_item, 3);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Example: R.layout.end_trip_bottomsheet gives 2, an unrelated layout gives 0.
        int mappedLayout = layoutIdMap.get(layoutId);
        if (mappedLayout > 0) {
            Object tag = view.getTag();
            // A mapped layout must carry a tag, otherwise RuntimeException is thrown before any
            // index is compared.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Index 1 builds HeaderContentBindingImpl, 2 DataBindingImpl and 3
            // CheckableItemBindingImpl, each only if the tag names that same layout; a wrong tag
            // throws IllegalArgumentException quoting the tag received.
            if (mappedLayout != 1) {
                if (mappedLayout != 2) {
                    if (mappedLayout == 3) {
                        if (!"layout/end_trip_checklist_item_0".equals(tag)) {
                            throw new IllegalArgumentException("The tag for end_trip_checklist_item is invalid. Received: " + tag);
                        }
                        return new CheckableItemBindingImpl(component, view);
                    }
                } else if (!"layout/end_trip_bottomsheet_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for end_trip_bottomsheet is invalid. Received: " + tag);
                } else {
                    return new DataBindingImpl(component, view);
                }
            } else if (!"layout/activity_end_trip_0".equals(tag)) {
                throw new IllegalArgumentException("The tag for activity_end_trip is invalid. Received: " + tag);
            } else {
                return new HeaderContentBindingImpl(component, view);
            }
        }
        // Reached for ids absent from layoutIdMap.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array, or an unmapped id, gives null without touching any view.
        if (views == null || views.length == 0 || layoutIdMap.get(layoutId) <= 0) {
            return null;
        }
        // Only the first view's tag is checked; with a tag present the result is still null for
        // every mapped layout.
        if (views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // The tags the three mapped layouts carry on their root view.
        if ("layout/activity_end_trip_0".equals(tag)) {
            return R.layout.activity_end_trip;
        } else if ("layout/end_trip_bottomsheet_0".equals(tag)) {
            return R.layout.end_trip_bottomsheet;
        } else if ("layout/end_trip_checklist_item_0".equals(tag)) {
            return R.layout.end_trip_checklist_item;
        }
        // Any other tag, null included, gives 0, since equals on a literal returns false for null.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // The bindings here declare no variables, so no binding id has a name.
        return null;
    }
}
