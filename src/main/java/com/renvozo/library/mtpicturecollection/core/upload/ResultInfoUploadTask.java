/*
 * Sends one prepared result list through UploadTask.uploadResultList with no listener, so the only
 * check that can stop it is the destroyed-manager check in start.
 */
package com.renvozo.library.mtpicturecollection.core.upload;

import com.renvozo.library.mtpicturecollection.core.entity.CollectionResultListInfo;

class ResultInfoUploadTask extends UploadTask {

    private final CollectionResultListInfo resultInfo;

    ResultInfoUploadTask(String type, String logTag, CollectionResultListInfo resultInfo) {
        super(type, logTag, null);
        this.resultInfo = resultInfo;
    }

    @Override
    public void execute() {
        uploadResultList(resultInfo);
    }
}
