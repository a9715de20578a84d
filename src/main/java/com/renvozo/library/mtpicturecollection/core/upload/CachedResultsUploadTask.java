/*
 * Carries a list of cached results so that UploadTask.start, after its manager check, sends them
 * through uploadResults, where the network and minimum-batch rules apply. The list is kept by
 * reference, and the listener is handed to the base class.
 */
package com.renvozo.library.mtpicturecollection.core.upload;

import com.renvozo.library.mtpicturecollection.core.entity.CollectionResultInfo;
import com.renvozo.library.mtpicturecollection.core.exception.CollectFailedException;
import com.renvozo.library.mtpicturecollection.core.listener.UploadListener;

import java.util.List;

class CachedResultsUploadTask extends UploadTask {

    private final List<CollectionResultInfo> results;

    CachedResultsUploadTask(String type, String logTag, List<CollectionResultInfo> results, UploadListener listener) {
        super(type, logTag, listener);
        this.results = results;
    }

    @Override
    public void execute() throws CollectFailedException {
        uploadResults(results);
    }
}
