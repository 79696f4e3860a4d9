/*
 * Receives one export run's progress and outcome; ExportTask sends onCancel after each onComplete
 * or onError.
 */
package com.beldarex.sdk.export;

public interface ExportCallback
{
    void onComplete();

    void onProgress(float progress);

    void onError(String msg);

    void onCancel();
}
