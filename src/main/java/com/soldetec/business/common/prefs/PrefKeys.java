/*
 * Builds namespaced preference keys by putting a string-resource prefix before fixed suffixes; the
 * prefix is read once, when the class loads.
 */
package com.soldetec.business.common.prefs;

import com.soldetec.business.R;
import com.soldetec.business.util.ResourceUtils;

public class PrefKeys {

    private static final String namespacePrefix = ResourceUtils.getString(R.string.sp_namespace_prefix);

    public static final String h5ModuleKey = namespacePrefix + "h5_module";
    public static final String communityModuleKey = namespacePrefix + "community_module";
    public static final String fitnessModuleKey = namespacePrefix + "fitness_module";
}
