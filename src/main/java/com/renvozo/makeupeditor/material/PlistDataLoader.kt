package com.renvozo.makeupeditor.material

import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.ARPlistDataType
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.e
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.i
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.j
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.extra.a_2
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.subtype.ARMouthType
import com.renvozo.makeupeditor.configuration.MouthType

object PlistDataLoader {
    @JvmStatic
    fun loadColorData(colorAbsolutePath: String): a_2 {
        return e.a.a(colorAbsolutePath)
    }

    private fun <T : i> buildPlistData(
            type: ARPlistDataType, mouthType: ARMouthType?, path: String, basePath: String): T {
        val specBuilder = e.a_2.b_2()
                .a(type)
                .a(mouthType)
                .a(path)
                .b(basePath)
        // Unchecked cast: T is not verified here, so a mismatch with what e.a.a returns fails with
        // ClassCastException at the caller.
        return e.a.a(specBuilder.a()) as T
    }

    @JvmStatic
    fun loadPlistData(plistDataType: ARPlistDataType, absolutePath: String, basePath: String): i {
        // Non-mouth data carries no mouth subtype.
        return buildPlistData(plistDataType, null, absolutePath, basePath)
    }

    @JvmStatic
    fun loadMouthPlistData(mouthType: MouthType, absolutePath: String, basePath: String): j {
        // The type is always MOUTH here, paired with the caller's subtype, and the result is cast
        // to j.
        return buildPlistData(ARPlistDataType.MOUTH, mouthType.ARMouthType, absolutePath, basePath)
    }
}
