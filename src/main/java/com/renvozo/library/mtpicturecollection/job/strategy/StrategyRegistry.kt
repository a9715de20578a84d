/*
 * Declares a job strategy whose companion holds one private, lazily created map from string keys
 * to algorithm model lists, shared by all instances.
 */
package com.renvozo.library.mtpicturecollection.job.strategy

import com.renvozo.library.mtpicturecollection.core.entity.AlgModel

/**策略持有者
 */
internal class StrategyRegistry : JobStrategy {

    companion object {
        private val strategyCache: HashMap<String, ArrayList<AlgModel>> by lazy { hashMapOf<String, ArrayList<AlgModel>>() }
    }

}
