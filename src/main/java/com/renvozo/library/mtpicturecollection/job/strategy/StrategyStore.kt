/*
 * Declares a job strategy whose companion holds a private class-wide map of model lists by string
 * key and a job type array; both are created empty when the class loads, and the array, built from
 * an empty list, has length zero.
 */
package com.renvozo.library.mtpicturecollection.job.strategy

import com.renvozo.library.mtpicturecollection.core.entity.AlgModel
import com.renvozo.library.mtpicturecollection.job.detect.JobType

internal class StrategyStore : JobStrategy {
    companion object {
        private val modelsByKey: HashMap<String, ArrayList<AlgModel>> = hashMapOf()
        private val jobTypes: Array<JobType> = arrayListOf<JobType>().toTypedArray()

    }
}
