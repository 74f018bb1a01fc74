package com.zennolix.appsecure.app.locksystem.lockpattern.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * A utility class with convenient methods for retrieving resources
 *
 */
public class ResourceUtils {

    /**
     * Private constructor to prevent instantiation of this class.
     */
    private ResourceUtils() {
    }

    /**
     * Convenient method to resolve a resource attribute
     *
     * @param context     The context
     * @param resourceAttribute The resource attribute to be resolved
     * @return resourceAttribute The resolved resoure attribute, or 0 if it could not be resolved
     */
    public static int resolveAttribute(Context context, int resourceAttribute) {
        return resolveAttribute(context, resourceAttribute, 0);
    }


    /**
     * Convenient method to resolve a resource attribute. If the resource attribute could not be resolved
     *
     * @param context      The context
     * @param resourceAttribute The resource attribute to be resolved
     * @param defaultResId The default resource if the attribute could not be resolved
     * @return resourceAttribute The resolved resoure attribute or <code>defaultResId</code> if the attribute could not be resolved.
     */
    public static int resolveAttribute(Context context, int resourceAttribute, int defaultResId) {
        TypedValue typedValue = new TypedValue();
        return context.getTheme().resolveAttribute(resourceAttribute, typedValue, true) ? typedValue.resourceId : defaultResId;
    }

}
