/*
 * Declares the callbacks that report a download's life cycle, each keyed by the task id;
 * onDownloadProcess also carries the percent done and the length downloaded so far.
 */
package com.lorlelia.majid.report.listener;

/**
 * Callback interface to notify user about download life cycle
 */
public interface DownloadManagerListener {

    void OnDownloadStarted(long taskId);

    void OnDownloadPaused(long taskId);

    void onDownloadProcess(long taskId, double percent, long downloadedLength);

    void OnDownloadFinished(long taskId);

    void OnDownloadRebuildStart(long taskId);

    void OnDownloadRebuildFinished(long taskId);

    void OnDownloadCompleted(long taskId);

    void connectionLost(long taskId);

    void OnFailDownload(long taskId);

}
