/*
 * Declares the one method through which a QRCodeScanActivity receives its injected dependencies.
 */
package cn.garvevel.charger.app.ui.common;

public interface QRCodeScanActivity_GeneratedInjector {
  void injectQRCodeScanActivity(QRCodeScanActivity qRCodeScanActivity);
}
