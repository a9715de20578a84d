package com.renvozo.makeup.library.arcorekit.edit.ar.plistdata;

/**
 * Supplies the public parameter configurations the kernel loads when it starts.
 */
public interface ParamConfigProvider {

    String[] getPublicParamConfigs();
}
