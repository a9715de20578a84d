package com.renvozo.library.mtpicturecollection.job.strategy

/**
 * Marker for the strategy a business runs its detection jobs by.
 */
interface JobStrategy
