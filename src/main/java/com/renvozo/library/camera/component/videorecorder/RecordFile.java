/*
 * Holds one recording's result: the video path, a name the recorder sets to the audio path, the
 * separate-save flag as hasAudio, and the flag onRecordFinish passes to setFinished.
 */
package com.renvozo.library.camera.component.videorecorder;

public class RecordFile {
    private String path;
    private String name;
    private boolean hasAudio;
    private boolean finished;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }
}
