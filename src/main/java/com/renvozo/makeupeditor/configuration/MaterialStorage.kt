/*
 * Maps material locations to paths. A storage root is joined with a module, a scene, a part
 * position and a material id to form a .mtdata path. isFileExist then checks that path against the
 * store that matches the root.
 */
package com.renvozo.makeupeditor.configuration

import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.file.FileUtils
import com.renvozo.library.util.io.StreamUtils
import com.renvozo.makeupcore.config.PathConstants

import java.io.IOException
import java.io.InputStream

enum class MaterialStorage(val rootPath: String) {

    EXTERNAL_FILES(PathConstants.defaultDir + "/"),
    /**
     * The root is empty, so ASSETS paths are relative to the assets folder, which is what
     * assets.open takes.
     */
    ASSETS(""),
    EXTERNAL_FILES_TRY_COLOR(PathConstants.defaultDir + "/trycolor/");

    enum class Module(val dirName: String) {
        DEFAULT("SmallPartPlist"), TRY_MAKEUP_MOUTH("TryMakeupPlist");

        enum class Scene(val dirName: String) {
            CAMERA("RealtimePart"), PICTURE("MakeUpPart");
        }
    }

    fun appendAbsolutePath(module: Module, scene: Module.Scene, partPosition: PartPosition, materialId: Long): String {
        return appendAbsolutePath(module, scene, partPosition, materialId.toString())
    }

    fun appendAbsolutePath(module: Module, scene: Module.Scene, partPosition: PartPosition, materialId: String): String {
        // For example, EXTERNAL_FILES with DEFAULT, CAMERA and id 12 gives defaultDir +
        // "/MakeUpMaterial/SmallPartPlist/RealtimePart/" + the part's dictName + "/12.mtdata".
        return rootPath + "MakeUpMaterial/" + module.dirName + "/" + scene.dirName + "/" + partPosition.dictName + "/" + materialId + ".mtdata"
    }

    fun isFileExist(path: String): Boolean {
        // ASSETS can only be probed by opening a stream: success means the file exists and
        // IOException means it does not. The stream is closed either way, and other roots use a
        // file-system check.
        return when (this) {
            MaterialStorage.ASSETS -> {
                var `is`: InputStream? = null
                try {
                    `is` = BaseApplication.getApplication().assets.open(path)
                    return true
                } catch (e: IOException) {
                    return false
                } finally {
                    StreamUtils.closeQuietly(`is`)
                }

            }
            else -> FileUtils.isFileExists(path)
        }
    }
}
