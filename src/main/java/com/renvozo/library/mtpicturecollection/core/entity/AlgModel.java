/*
 * Carries two public, serializable string lists: virtualTypes and modelCodes.
 */
package com.renvozo.library.mtpicturecollection.core.entity;

import java.io.Serializable;
import java.util.List;

public class AlgModel implements Serializable {

    public List<String> virtualTypes;

    public List<String> modelCodes;

}
