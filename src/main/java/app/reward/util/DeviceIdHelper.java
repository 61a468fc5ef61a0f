/*
 * Asks MdidSdkHelper for the device's OAID and reports the outcome through a DeviceIdCallback.
 * requestOaid stores the callback and starts the SDK, passing this object as the
 * IIdentifierListener, so the SDK later calls OnSupport with the result. The stored callback is
 * shared by both paths and cleared before any error or OAID is delivered, so at most one final
 * result reaches a caller; onSupported may come earlier as an extra notice.
 */
package app.reward.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class DeviceIdHelper implements IIdentifierListener {

	public interface DeviceIdCallback {
		void onSupported();

		void onError(int code, String message);

		void onOaid(String oaid);
	}

	public DeviceIdCallback callback;


	private int initSdk(Context context) {
		return MdidSdkHelper.InitSdk(context, true, this);
	}

	public void requestOaid(Context context, DeviceIdCallback callback) {

		this.callback = callback;
		// Without a callback nothing would receive a result, so the SDK is not started at all.
		if (this.callback == null) return;
		try {
			int code = initSdk(context);
			// Only this exact return code is treated as supported and the callback kept for
			// OnSupport; every other code goes to onError with the message "unknown".
			if (1008614 == code) {
				// 这是 支持 的情况
				if (this.callback != null) this.callback.onSupported();
			} else {
				notifyError(code, "unknown");
			}
		} catch (Throwable throwable) {
			// Exceptions thrown while starting the SDK are reported with code 0 and their message.
			notifyError(0, throwable.getMessage());
		}
	}


	private void notifyError(int code, String message) {
		if (callback == null) return;
		// The callback is copied and the field nulled before the call, so a second result, for
		// example a late OnSupport after an error, finds no callback and is dropped.
		DeviceIdCallback callback = this.callback;
		this.callback = null;
		callback.onError(code, message);
	}

	private void notifySuccess(String oaid) {
		if (callback == null) return;
		DeviceIdCallback callback = this.callback;
		this.callback = null;
		callback.onOaid(oaid);
	}

	@Override
	public void OnSupport(boolean supported, IdSupplier idSupplier) {
		// A result arriving after the callback was cleared, or when none was set, is ignored.
		if (this.callback == null) return;
		if (supported) {
			if (idSupplier != null) {
				// 请求 oaid 的方式
				String oaid = idSupplier.getOAID();
				notifySuccess(oaid);
			} else {
				notifyError(0, "device info empty");
			}

		} else {
			notifyError(0, "device is not supported");
		}
	}
}
