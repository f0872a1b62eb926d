/*
 * Host callbacks for leaving the QR scanner for OCR or manual entry.
 */
package com.quamera.betalingsservice.modules.scanners;

public interface ScanActions {
    void onOcrRequested();
    void onManualEntry();
}
