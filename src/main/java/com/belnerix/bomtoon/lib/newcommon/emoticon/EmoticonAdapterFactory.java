/*
 * Builds callbacks that lazily create an emoticon grid for a page entity and keep it on the
 * entity, so later requests reuse it. The grid's adapter class is created by reflection through
 * its first public constructor. createAdapter is the shorthand for plain EmoticonsAdapter with no
 * click listener and an optional display listener.
 */
package com.belnerix.bomtoon.lib.newcommon.emoticon;

import android.view.View;
import android.view.ViewGroup;

import com.belnerix.bomtoon.lib.R;

import sj.keyboard.interfaces.PageViewInstantiateListener;

import java.lang.reflect.Constructor;

import sj.keyboard.adpater.EmoticonsAdapter;
import sj.keyboard.data.EmoticonPageEntity;

public class EmoticonAdapterFactory {
    public static PageViewInstantiateListener<EmoticonPageEntity> createAdapter(sj.keyboard.interfaces.EmoticonDisplayListener<Object> displayListener) {
        return createAdapterHolder(EmoticonsAdapter.class, null, displayListener);
    }

    /**
     * adapterClass must be EmoticonsAdapter or a subclass whose constructor at index 0 takes
     * (Context, page entity, clickListener); otherwise the grid gets no adapter.
     */
    public static PageViewInstantiateListener<EmoticonPageEntity> createAdapterHolder(final Class adapterClass, final sj.keyboard.interfaces.EmoticonClickListener clickListener, final sj.keyboard.interfaces.EmoticonDisplayListener<Object> displayListener) {
        return new PageViewInstantiateListener<EmoticonPageEntity>() {
            @SuppressWarnings("unchecked")
            @Override
            public View instantiateItem(ViewGroup parent,int position, EmoticonPageEntity pageEntity) {
                // A grid is built only while pageEntity.getRootView() is null. It is passed to pageEntity.setRootView
                // before the adapter is created, so a failure below leaves it without an adapter.
                if (pageEntity.getRootView()==null) {
                    sj.keyboard.widget.EmoticonPageView gridView = new sj.keyboard.widget.EmoticonPageView(parent.getContext());
                    // The entity's getRow value is used as the column count.
                    gridView.setNumColumns(pageEntity.getRow());
                    pageEntity.setRootView(gridView);

                    try {

                        sj.keyboard.adpater.EmoticonsAdapter adapter = (sj.keyboard.adpater.EmoticonsAdapter) newInstance2(adapterClass, parent.getContext(), pageEntity, clickListener);
                        // Each cell's height comes from the renewal_emoticon_height dimension,
                        // with a max height ratio of 1.5 handed to the adapter.
                        adapter.setItemHeight((int)gridView.getResources().getDimension(R.dimen.renewal_emoticon_height));
                        adapter.setItemHeightMaxRatio(1.5);
                        if (displayListener!=null) adapter.setOnDisPlayListener(displayListener);
                        gridView.getEmoticonsGridView().setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Later calls return the grid stored on the entity, so one entity always yields
                // the same view.
                return pageEntity.getRootView();
            }
        };
    }

    public static Object newInstanceAt(Class<?> classType, int index, Object... parameters) throws Exception{
        // Class.getConstructors returns only public constructors, in no guaranteed order. An index
        // past the end throws ArrayIndexOutOfBoundsException. newInstance throws if the parameter
        // count or types do not fit, and it wraps any exception from the constructor.
        Constructor<?> constructor  = classType.getConstructors()[index];
        return constructor.newInstance(parameters);
    }

    @SuppressWarnings("all")
    public static Object newInstance2(Class classType,Object... parameters) throws Exception{
        return newInstanceAt(classType,0, parameters);
    }

}
