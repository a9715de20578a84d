package com.renvozo.library.mtpicturecollection.job.detect

/**
 * Detection jobs a fetched strategy asks for; basic face points always come first.
 */
enum class JobType {
    basicFacePoints,
    faceFeatures,
    skin,
    makeup,
    accessory,
    hair
}
