package com.renvozo.makeupeditor.material

import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.ARPlistDataType
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.PlistDataFactory
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.GenericPlistData
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.MouthPlistData
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.extra.ExtraPlistData
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.subtype.ARMouthType
import com.renvozo.makeupeditor.configuration.MouthType

object PlistDataLoader {
    @JvmStatic
    fun loadColorData(colorAbsolutePath: String): ExtraPlistData {
        return PlistDataFactory.FACTORY.createExtra(colorAbsolutePath)
    }

    private fun <T : GenericPlistData> buildPlistData(
            type: ARPlistDataType, mouthType: ARMouthType?, path: String, basePath: String): T {
        val specBuilder = PlistDataFactory.PlistDataSpec.PlistDataSpecBuilder()
                .setType(type)
                .setMouthType(mouthType)
                .setPath(path)
                .setBasePath(basePath)
        // Unchecked cast: T is not verified here, so a mismatch with what the factory returns fails with
        // ClassCastException at the caller.
        return PlistDataFactory.FACTORY.create<GenericPlistData>(specBuilder.build()) as T
    }

    @JvmStatic
    fun loadPlistData(plistDataType: ARPlistDataType, absolutePath: String, basePath: String): GenericPlistData {
        // Non-mouth data carries no mouth subtype.
        return buildPlistData(plistDataType, null, absolutePath, basePath)
    }

    @JvmStatic
    fun loadMouthPlistData(mouthType: MouthType, absolutePath: String, basePath: String): MouthPlistData {
        // The type is always MOUTH here, paired with the caller's subtype, and the result is cast
        // to MouthPlistData.
        return buildPlistData(ARPlistDataType.MOUTH, mouthType.arMouthType, absolutePath, basePath)
    }
}
